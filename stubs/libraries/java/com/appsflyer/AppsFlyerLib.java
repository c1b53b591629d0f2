// Stand-in for the AppsFlyer SDK: keeps the dev key and logs the tracking call; nothing is sent.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";

    private static String appsFlyerKey;

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    public static void sendTracking(Context context) {
        Log.i(TAG, "sendTracking (not sent) for " + context.getPackageName() + " with key " + appsFlyerKey);
    }
}
