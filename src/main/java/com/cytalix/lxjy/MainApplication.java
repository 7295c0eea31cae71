/*
 * Application subclass that runs DCloud's startup and then initializes the danalib Options with
 * this application instance.
 */
package com.cytalix.lxjy;

import android.content.Context;

import com.obvetro.danalib.app.Options;

import io.dcloud.application.DCloudApplication;

public class MainApplication extends DCloudApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        Options.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
