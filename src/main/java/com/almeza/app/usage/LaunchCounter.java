package com.almeza.app.usage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LaunchCounter {

    /**
     * Counts this launch and returns the count, 1 on the first launch.
     */
    public static int getLaunchCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key counts as 0, so the first call stores and returns 1. Every call adds one,
        // so call it once per launch.
        int count = preferences.getInt("launch_count", 0) + 1;
        preferences.edit().putInt("launch_count", count).apply();
        return count;
    }
}
