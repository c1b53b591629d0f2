// Stand-in for Play services' Fitness HistoryApi: reads of the Fit history, used through Fitness.HistoryApi.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

public interface HistoryApi {

    PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request);
}
