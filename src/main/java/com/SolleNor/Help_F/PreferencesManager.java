/*
 * Wraps one private SharedPreferences file behind a shared instance that is made on first use;
 * callers read, write and test string values by key through it.
 */
package com.SolleNor.Help_F;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in the app's SharedPreferences.
 */
public class PreferencesManager {
    private static final String PREFERENCES_NAME = "EditorPreferences";

    private static PreferencesManager instance;

    private final Context context;
    private final SharedPreferences preferences;

    private PreferencesManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context; a new application gets a new one.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        // Keeps the application context rather than the caller's, so the instance does not hold on
        // to a screen; the passed context is used only when it has no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Contexts are compared by identity, so a different application context gets a new
        // instance.
        if (instance == null || instance.context != appContext) {
            instance = new PreferencesManager(appContext);
        }
        return instance;
    }

    public void setStringValue(String key, String value) {
        // apply writes to disk in the background, but getStringValue sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public String getStringValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean isContain(String key) {
        return preferences.contains(key);
    }
}
