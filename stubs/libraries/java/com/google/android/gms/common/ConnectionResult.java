// Stand-in for Play services' ConnectionResult: the outcome of a GoogleApiClient connection (the stand-in client always connects, so none is made, and none has a resolution).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SIGN_IN_REQUIRED = 4;
    public static final int SERVICE_MISSING_PERMISSION = 19;

    private int statusCode;

    public int getErrorCode() {
        return statusCode;
    }

    public boolean hasResolution() {
        return false;
    }

    /**
     * Does nothing, as there is no resolution to start.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + "}";
    }
}
