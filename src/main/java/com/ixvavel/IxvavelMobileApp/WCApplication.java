/*
 * Application entry point. At attach it installs MultiDex. In onCreate it starts Crashlytics
 * through Fabric, sends AppsFlyer tracking and initialises Joda-Time time-zone support.
 */
package com.ixvavel.IxvavelMobileApp;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.elravex.android.Application;

import io.fabric.sdk.android.Fabric;

import net.danlew.android.joda.JodaTimeAndroid;

public class WCApplication extends Application {

    public final static String LOG_TAG = "WCApplication";

    public final static boolean DEBUG = false;
    private final static boolean FORCE_CRASHLYTICS = true;

    @Override
    public void onCreate() {
        super.onCreate();

        // FORCE_CRASHLYTICS is true, so this runs whatever DEBUG is.
        if (!DEBUG || FORCE_CRASHLYTICS) {
            Fabric.with(this, new Crashlytics());
        }

        AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.sendTracking(getApplicationContext());

        JodaTimeAndroid.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed in attachBaseContext so the secondary dex files are loaded before onCreate
        // touches any class.
        MultiDex.install(this);
    }
}
