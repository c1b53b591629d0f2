// Stand-in for Play services' Fitness ConfigApi: Fit settings, used through Fitness.ConfigApi.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;

public interface ConfigApi {

    void disableFit(GoogleApiClient client);
}
