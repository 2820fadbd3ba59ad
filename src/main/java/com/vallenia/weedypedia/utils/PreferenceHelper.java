/*
 * Stores and reads the purchased-pro flag in the app's default shared preferences under one key.
 */
package com.vallenia.weedypedia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setProVersion(boolean set) {
        // commit writes synchronously, so the value is on disk before this returns.
        preferences.edit().putBoolean("is_pro_version", set).commit();
    }

    public boolean isProVersion() {
        // Returns false until a value has been written.
        return preferences.getBoolean("is_pro_version", false);
    }

}
