package com.velravik.sdk.utils;

import android.util.Log;

/** Stand-in for the cloud-camera SDK's logger: writes to android.util.Log. */
public class LogUtil {
    public static void d(String msg) {
        Log.d("Velravik", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
