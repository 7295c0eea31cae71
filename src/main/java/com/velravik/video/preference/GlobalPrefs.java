package com.velravik.video.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalPrefs {
    public static SharedPreferences getPreferences(Context context) { return null; }
}
