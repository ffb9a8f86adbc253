/*
 * Static getters and setters over the default SharedPreferences of the application that
 * BaseApplication holds. Each call fetches the preferences again, so they work only after the
 * application's onCreate.
 */
package com.belrito.commonlib.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belrito.commonlib.base.BaseApplication;

/**
 * The application's default SharedPreferences, read and written by key.
 */
public final class Prefs {

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
    }

    public static int getInt(String key, int defValue) {
        // Reading a key stored with another type throws ClassCastException; a missing key returns
        // defValue.
        return getPrefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    /** Returns null when the key is not set. */
    public static String getString(String key) {
        return getPrefs().getString(key, null);
    }

    public static void put(String key, int value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        getPrefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }
}
