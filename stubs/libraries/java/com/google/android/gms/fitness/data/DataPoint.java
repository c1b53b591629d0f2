// Stand-in for Play services' Fitness DataPoint: field values from one data source (the stand-in Fit reads return none).
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;

public final class DataPoint {

    private final DataSource originalDataSource;
    private final Map<Field, Value> values = new HashMap<>();

    DataPoint(DataSource originalDataSource) {
        this.originalDataSource = originalDataSource;
    }

    public DataType getDataType() {
        return originalDataSource.getDataType();
    }

    public DataSource getOriginalDataSource() {
        return originalDataSource;
    }

    public Value getValue(Field field) {
        return values.get(field);
    }
}
