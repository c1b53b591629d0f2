// Stand-in for Play services' Fitness DataPoint: field values from one data source and when they were recorded (the stand-in Fit reads return those a test hands Fitness.setDataPoints).
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final DataSource originalDataSource;
    private final Map<Field, Value> values = new HashMap<>();
    private long timestampMillis;

    private DataPoint(DataSource originalDataSource) {
        this.originalDataSource = originalDataSource;
    }

    public static DataPoint create(DataSource dataSource) {
        return new DataPoint(dataSource);
    }

    /** Sets the values of the data type's fields, in their order. */
    public DataPoint setIntValues(int... values) {
        for (int i = 0; i < values.length; i++) {
            this.values.put(getDataType().getFields().get(i), new Value(values[i]));
        }
        return this;
    }

    /** When the point was recorded. */
    public DataPoint setTimestamp(long timestamp, TimeUnit timeUnit) {
        timestampMillis = timeUnit.toMillis(timestamp);
        return this;
    }

    public long getTimestamp(TimeUnit timeUnit) {
        return timeUnit.convert(timestampMillis, TimeUnit.MILLISECONDS);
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
