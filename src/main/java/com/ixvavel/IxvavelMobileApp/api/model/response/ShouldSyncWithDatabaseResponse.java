/*
 * Reads one boolean reply under the ShouldSyncWithDatabaseResult key into a field with a getter
 * and setter.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShouldSyncWithDatabaseResponse {
    /**
     * Primitive, so an absent or null key reads as false rather than failing.
     */
    @SerializedName("ShouldSyncWithDatabaseResult")
    @Expose
    private boolean shouldSyncWithDatabaseResult;

    /**
     * @return ShouldSyncWithDatabaseResult
     */
    public boolean isShouldSyncWithDatabaseResult() {
        return shouldSyncWithDatabaseResult;
    }

    /**
     * @param shouldSyncWithDatabaseResult ShouldSyncWithDatabaseResult
     */
    public void setShouldSyncWithDatabaseResult(boolean shouldSyncWithDatabaseResult) {
        this.shouldSyncWithDatabaseResult = shouldSyncWithDatabaseResult;
    }


}
