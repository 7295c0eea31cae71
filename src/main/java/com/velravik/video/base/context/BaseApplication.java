package com.velravik.video.base.context;

import android.content.Context;

/** Holds the application context for code that has none at hand; Options sets it. */
public class BaseApplication {
    public static Context mContext;
}
