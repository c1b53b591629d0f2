// Stand-in for Play services' Fitness DataSet: a list of data points (empty, as Fit data cannot be had).
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public final class DataSet {

    private final List<DataPoint> dataPoints = new ArrayList<>();

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }
}
