/*
 * Keeps one private SharedPreferences file behind a process-wide singleton, which the rest of the
 * app reads and writes through typed key/value calls. getInstance hands out that single instance,
 * built lazily from the Application instance the first time it is needed. Each set writes one key
 * and commits synchronously, returning whether the write reached storage. clear removes a fixed
 * list of named keys in one batch, applied in the background. The application id and version code
 * have their own accessors, and clear leaves both in place.
 */
package com.ixvavel.IxvavelMobileApp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elravex.android.Application;

public final class WCPreferencesManager {

    public static final String	KEY_APPLICATION_ID			= "KEY_APPLICATION_ID";
    public static final String	KEY_APPLICATION_VERSION_CODE	= "KEY_APPLICATION_VERSION_CODE";

    /**
     * Opened once in the constructor and shared by every getter, setter and clear, so all of them
     * see the same file.
     */
    private final SharedPreferences				mPreferences;

    private WCPreferencesManager() {
        final Application application = Application.getInstance();

        // The file is named after application.packageName, so every caller shares this one file.
        mPreferences = application.getSharedPreferences(application.packageName, Context.MODE_PRIVATE);
    }

    /**
     * The JVM initializes SingletonHolder only on the first call here, so the instance and its
     * preferences file are created then and the same object is returned on every later call.
     */
    public static final WCPreferencesManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each get overload returns defValue when the key is absent; a key that was stored with a
     * different type through another set overload makes SharedPreferences throw
     * ClassCastException.
     */
    public final String get(final String key, final String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public final int get(final String key, final int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public final long get(final String key, final long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public final float get(final String key, final float defValue) {
        return mPreferences.getFloat(key, defValue);
    }

    public final boolean get(final String key, final boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * Each set overload opens a fresh editor and calls commit, which writes to disk on the calling
     * thread and returns false if the write failed.
     */
    public final boolean set(final String key, final String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    public final boolean set(final String key, final int value) {
        return mPreferences.edit().putInt(key, value).commit();
    }

    public final boolean set(final String key, final long value) {
        return mPreferences.edit().putLong(key, value).commit();
    }

    public final boolean set(final String key, final float value) {
        return mPreferences.edit().putFloat(key, value).commit();
    }

    public final boolean set(final String key, final boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    public final String getApplicationId() {
        // The cast selects the String overload; null comes back when no id has been stored yet.
        return get(KEY_APPLICATION_ID, (String) null);
    }

    public final boolean setApplicationId(final String applicationId) {
        return set(KEY_APPLICATION_ID, applicationId);
    }

    public final int getApplicationVersionCode() {
        // Integer.MIN_VALUE is returned when no version code has been saved, so a caller can
        // compare against it to detect that case.
        return get(KEY_APPLICATION_VERSION_CODE, Integer.MIN_VALUE);
    }

    public final boolean setApplicationVersionCode(final int applicationVersionCode) {
        return set(KEY_APPLICATION_VERSION_CODE, applicationVersionCode);
    }

    public final void clear(){
        // All removals queue on one editor and take effect together at apply; keys not listed
        // here, including KEY_APPLICATION_ID and KEY_APPLICATION_VERSION_CODE, are kept.
        SharedPreferences.Editor editor = mPreferences.edit();

        editor.remove("token");
        editor.remove("username");
        editor.remove("password");
        editor.remove("isSignedUp");
        editor.remove("userId");
        editor.remove("timezone");
        editor.remove("isDefaultToComunityVerification");
        editor.remove("isKeepCopiesOfPhotos");
        editor.remove("isFBRegistered");
        editor.remove("storedAccountCredentialsTimestamp");
        editor.remove("storedAccountCredentialsPhoto");
        editor.remove("isInstagramMessageViewed");
        editor.remove("lastSyncDateTyme");
        editor.remove("userMadeClaimWithPhoto");
        editor.remove("facebookToken");
        editor.remove("forsquareToken");
        editor.remove("instagramToken");
        editor.remove("twitterToken");
        editor.remove("sharePurchasedRewardWithFacebook");
        editor.remove("sharePurchasedRewardWithTwitter");
        editor.remove("shareStatusUpdateWithFacebook");
        editor.remove("shareStatusUpdateWithTwitter");
        editor.remove("shareWithFacebook");
        editor.remove("shareWithFoursquare");
        editor.remove("shareWithTwitter");
        editor.remove("sharedPreferencesLocationLatitude");
        editor.remove("sharedPreferencesLocationLongitude");
        editor.remove("sharedPreferencesLastLocationTime");
        editor.remove("followingNumber");
        editor.remove("sharedPreferencesEmployerCode");
        editor.remove("isPrivate");
        editor.remove("updateDialogTime");
        editor.remove("mobileUser");
        editor.remove("shared_preferences_facebook_identifier");
        editor.remove("sharedPrefferencesEmaployerTypeOfReward");
        editor.remove("sharedPrefferencesEmployerTypeOfActivities");
        editor.remove("isGoogleFitConnected");

        // apply updates the in-memory values at once and writes to disk asynchronously with no
        // result, unlike the commit used by the set methods.
        editor.apply();
    }

    private static final class SingletonHolder {

        /**
         * Created when SingletonHolder is first loaded, which happens inside getInstance.
         */
        private static final WCPreferencesManager INSTANCE	= new WCPreferencesManager();
    }
}
