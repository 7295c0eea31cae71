/*
 * Sets up app-wide services at startup. It stores the Application, installs the Velravik SDK from
 * manifest metadata and initialises the video player and utility libraries. It then builds one
 * OkHttp client with logging, a cookie store and 60-second timeouts, and hands it to OkGo with no
 * cache, no retries and common headers. init must run first, because getApplication returns null
 * until the app is stored, and both initSdk and initCookies read it. Debug builds also install the
 * crash handler, and on Android P and later reflection sets the hidden-API warning flag.
 */
package com.obvetro.danalib.app;

import android.app.Application;
import android.os.Build;

import com.blankj.utilcode.util.Utils;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.SdkBuilder;
import com.velravik.sdk.platform.constant.base.ApiType;
import com.velravik.sdk.utils.MetaDataUtil;
import com.velravik.video.base.context.BaseApplication;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.obvetro.danalib.cookies.BaseCookieStore;
import com.obvetro.danalib.utils.Constant;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class Options {
    private static Application app;
    /**
     * Copied from Constant.IS_DEBUG inside init; it stays null until init runs.
     */
    public static Boolean isCatchCrash;

    public static void init(Application app) {
        Options.app = app;
        // Must come after the assignment above, because initSdk reads the app through
        // getApplication.
        initSdk();
        HikVideoPlayerFactory.initLib(null, true);
        Utils.init(app);
        // The builder gets logging, cookies and timeouts before build, so the client OkGo receives
        // already has all three.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        initLog(builder);
        initCookies(builder);
        initTimeOut(builder);
        OkGo.getInstance().setOkHttpClient(builder.build()).init(app)
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(0)
                .addCommonHeaders(initHeaders());
        isCatchCrash = Constant.IS_DEBUG;
        // The log path is built from the package name, so a package a.b gives "/a.b/logs/".
        if (isCatchCrash)
            CrashHandler.getInstance().init(app, "/"+app.getPackageName()+"/logs/");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            closeAndroidPDialog();
    }

    /**
     * Each call also refreshes BaseApplication.mContext with the application context.
     */
    public static Application getApplication() {
        if (app != null) {
            BaseApplication.mContext = app.getApplicationContext();
            return app;
        }
        return null;
    }

    /**
     * The first block only looks up a PackageParser$Package constructor and makes it accessible.
     * The second sets mHiddenApiWarningShown on the current ActivityThread. Each block catches its
     * own failure, so one failing does not stop the other.
     */
    private static void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enterprise code, client id and API type are all read from manifest metadata through
     * MetaDataUtil.
     */
    private static void initSdk() {
        SdkBuilder sdkInstallConfig = SdkBuilder.build(getApplication());
        sdkInstallConfig.enterpriseCode(MetaDataUtil.getCoreCode(getApplication()));
        sdkInstallConfig.clientId(MetaDataUtil.getClientId(getApplication()));
        sdkInstallConfig.apiType(ApiType.getApiType(MetaDataUtil.getApiType(getApplication())));
        Velravik.get().install(sdkInstallConfig);
    }

    private static void initLog(OkHttpClient.Builder builder) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OKGO");
        // Debug builds log full request and response bodies; other builds log nothing.
        if (Constant.IS_DEBUG) {
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
            loggingInterceptor.setColorLevel(Level.INFO);                               //log颜色级别，决定了log在控制台显示的颜色
        } else {
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);        //log打印级别，决定了log显示的详细程度
            loggingInterceptor.setColorLevel(Level.OFF);                               //log颜色级别，决定了log在控制台显示的颜色
        }
        builder.addInterceptor(loggingInterceptor);                                 //添加OkGo默认debug日志
    }

    private static void initTimeOut(OkHttpClient.Builder builder) {
        //全局的读取超时时间
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);
    }

    private static void initCookies(OkHttpClient.Builder builder) {
        builder.cookieJar(new BaseCookieStore(getApplication()));
    }

    /**
     * Accept-Language is taken from the default locale at init time, for example "en_US", and is
     * sent on every OkGo request together with Keep-Alive.
     */
    private static HttpHeaders initHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.put(HttpHeaders.HEAD_KEY_ACCEPT_LANGUAGE, Locale.getDefault().toString());
        headers.put(HttpHeaders.HEAD_KEY_CONNECTION,"Keep-Alive");
        return headers;
    }
}
