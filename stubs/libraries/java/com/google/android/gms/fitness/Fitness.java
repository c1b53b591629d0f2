// Stand-in for Play services' Fitness: Fit data cannot be had, so history reads answer only the data points that a test hands it through setDataPoints (none by default) within the read's time range, and disableFit only logs.
package com.google.android.gms.fitness;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Fitness {

    private static final String TAG = "Fitness";

    public static final Api HISTORY_API = new Api();
    public static final Api CONFIG_API = new Api();

    private static List<DataPoint> sDataPoints = new ArrayList<>();

    /**
     * A read answers the points of the types it asks for, recorded within its time range, in one
     * data set: in one bucket when it aggregates, else as it is; with none, no buckets and no data
     * sets.
     */
    public static final HistoryApi HistoryApi = new HistoryApi() {
        @Override
        public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
            Log.i(TAG, "readData");
            List<DataType> types = new ArrayList<>(request.getAggregatedDataTypes());
            for (DataSource dataSource : request.getDataSources()) {
                types.add(dataSource.getDataType());
            }
            DataSet dataSet = new DataSet();
            synchronized (Fitness.class) {
                for (DataPoint dataPoint : sDataPoints) {
                    long time = dataPoint.getTimestamp(TimeUnit.MILLISECONDS);
                    if (types.contains(dataPoint.getDataType()) && time >= request.getStartTime(TimeUnit.MILLISECONDS)
                            && time <= request.getEndTime(TimeUnit.MILLISECONDS)) {
                        dataSet.getDataPoints().add(dataPoint);
                    }
                }
            }
            List<Bucket> buckets = new ArrayList<>();
            List<DataSet> dataSets = new ArrayList<>();
            if (!dataSet.getDataPoints().isEmpty()) {
                if (request.getAggregatedDataTypes().isEmpty()) {
                    dataSets.add(dataSet);
                } else {
                    Bucket bucket = new Bucket();
                    bucket.getDataSets().add(dataSet);
                    buckets.add(bucket);
                }
            }
            return new PendingResult<>(new DataReadResult(buckets, dataSets));
        }
    };

    /** Sets the data points that the Fit history holds from now on (for a test; none by default). */
    public static synchronized void setDataPoints(List<DataPoint> dataPoints) {
        sDataPoints = new ArrayList<>(dataPoints);
    }

    public static final ConfigApi ConfigApi = new ConfigApi() {
        @Override
        public void disableFit(GoogleApiClient client) {
            Log.i(TAG, "disableFit");
        }
    };

    private Fitness() {
    }
}
