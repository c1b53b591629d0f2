// Stand-in for Play services' Fitness: Fit data cannot be had, so history reads answer with no buckets and no data sets, and disableFit only logs.
package com.google.android.gms.fitness;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;

public final class Fitness {

    private static final String TAG = "Fitness";

    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
    public static final Api CONFIG_API = new Api("Fitness.CONFIG_API");

    public static final HistoryApi HistoryApi = new HistoryApi() {
        @Override
        public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
            Log.i(TAG, "readData (no Fit data): " + request);
            return new PendingResult<>(new DataReadResult(new ArrayList<Bucket>(), new ArrayList<DataSet>()));
        }
    };

    public static final ConfigApi ConfigApi = new ConfigApi() {
        @Override
        public void disableFit(GoogleApiClient client) {
            Log.i(TAG, "disableFit");
        }
    };

    private Fitness() {
    }
}
