/*
 * Reads and writes boolean flags in the app's default shared preferences; putBoolean uses apply,
 * so the disk write happens asynchronously, while later reads see the new value at once.
 */
package com.almeza.app.provider;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceStore {

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
