package com.velravik.video.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings file, such as each fisheye camera's install orientation.
 */
public class GlobalPrefs {
    private static final String PREFS_NAME = "global_prefs";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
