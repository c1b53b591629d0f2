/*
 * Reads and writes typed values in one private SharedPreferences file named after the app's
 * package name. Each get returns the stored value or the given default. Each set opens an editor,
 * stores one key and commits, returning whether the write reached storage. Two pairs of helpers
 * keep an application id and a version code under fixed keys.
 */
package com.elravex.android.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.elravex.android.Application;

public final class PreferencesManager {
	
	private static final class SingletonHolder {
		private static final PreferencesManager INSTANCE = new PreferencesManager();
	}
	
	public static final PreferencesManager getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	public static final String KEY_APPLICATION_VERSION_CODE = "KEY_APPLICATION_VERSION_CODE";
	public static final String KEY_APPLICATION_ID = "KEY_APPLICATION_ID";
	
	private final SharedPreferences mPreferences;
	
	private PreferencesManager() {
		Application app = Application.getInstance();
		// Only this app can read the file.
		mPreferences = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE);
	}
	
	public final String get(String key, String defValue) {
		// A key stored with another type makes SharedPreferences throw ClassCastException instead
		// of returning the default.
		return mPreferences.getString(key, defValue);
	}
	
	public final int get(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}
	
	public final long get(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}
	
	public final float get(String key, float defValue) {
		return mPreferences.getFloat(key, defValue);
	}
	
	public final boolean get(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}
	
	public final boolean set(String key, String value) {
		// commit writes before returning, and its boolean tells the caller whether saving
		// succeeded.
		return mPreferences.edit().putString(key, value).commit();
	}
	
	public final boolean set(String key, int value) {
		return mPreferences.edit().putInt(key, value).commit();
	}
	
	public final boolean set(String key, long value) {
		return mPreferences.edit().putLong(key, value).commit();
	}
	
	public final boolean set(String key, float value) {
		return mPreferences.edit().putFloat(key, value).commit();
	}
	
	public final boolean set(String key, boolean value) {
		return mPreferences.edit().putBoolean(key, value).commit();
	}
	
	public final String getApplicationId() {
		// null means no id has been saved yet.
		return get(KEY_APPLICATION_ID, null);
	}

	public final boolean setApplicationId(String id) {
		return set(KEY_APPLICATION_ID, id);
	}

	public final int getApplicationVersionCode() {
		// Integer.MIN_VALUE is returned when no version code has been saved.
		return get(KEY_APPLICATION_VERSION_CODE, Integer.MIN_VALUE);
	}

	public final boolean setApplicationVersionCode(int code) {
		return set(KEY_APPLICATION_VERSION_CODE, code);
	}
}
