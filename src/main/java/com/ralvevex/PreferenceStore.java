/*
 * Thin typed wrapper over one private SharedPreferences file. Each put commits with apply, which
 * updates memory at once and writes to disk in the background.
 */
package com.ralvevex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store over the app's one SharedPreferences file, which SessionManager shares.
 */
public class PreferenceStore {
    private static final String FILE_NAME = "com.ralvevex.preferences";

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void clear() {
        // Removes every key in the file, not only those written through this class.
        preferences.edit().clear().apply();
    }
}
