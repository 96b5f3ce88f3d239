/*
 * Thin writer over the app's default SharedPreferences.
 */
package com.fentetro.nastarecipe.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences.
 */
public class PreferenceHelper {

    private final SharedPreferences mSharedPreferences;

    private PreferenceHelper(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Builds a new helper on each call, but every helper writes to the same default preferences.
     */
    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public void setValue(String key, int value) {
        // apply writes to disk in the background, while reads through the same preferences see the
        // value at once.
        mSharedPreferences.edit().putInt(key, value).apply();
    }
}
