// Stand-in for Play services' Fitness DataSet: a list of data points (those of a stand-in Fit read, which a test hands Fitness.setDataPoints).
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public final class DataSet {

    private final List<DataPoint> dataPoints = new ArrayList<>();

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }
}
