package com.velravik.sdk;

import android.text.TextUtils;

import com.velravik.sdk.device.constant.AuthType;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.constant.user.LoginDetect;
import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.result.v5.deviceinfo.GetWatchUrlResult;
import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;

import rx.Observable;

/**
 * Stand-in for the cloud-camera SDK's entry point (the platform that commands the cameras can't
 * be had). Its Observables answer at once on the calling thread, computed from their inputs. The
 * watch address base is the setting velravik.watchBase.
 */
public class Velravik {
    private static final Velravik INSTANCE = new Velravik();
    private SdkBuilder config;

    public static Velravik get() {
        return INSTANCE;
    }

    public void install(SdkBuilder builder) {
        config = builder;
    }

    public AccountServiceV5 getAccountServiceV5() {
        return new AccountServiceV5();
    }

    public DeviceInfoService getDeviceInfoService() {
        return new DeviceInfoService();
    }

    public DeviceSdk getDeviceSdk() {
        return new DeviceSdk();
    }

    public class AccountServiceV5 {
        public Observable<UserLoginResult> login(int appType, String accessToken, String tokenSecret,
                                                 UserType userType, String phone, String code,
                                                 String extra, LoginDetect detect, String pushId) {
            if (config == null) {
                return Observable.error(new IllegalStateException("sdk not installed"));
            }
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(tokenSecret)) {
                return Observable.error(new IllegalArgumentException("token and secret are required"));
            }
            UserCache.User user = new UserCache.User(accessToken, accessToken);
            UserCache.getCache().setUser(user);
            return Observable.just(new UserLoginResult(user));
        }
    }

    public class DeviceInfoService {
        public Observable<GetWatchUrlResult> getWatchUrl(int appType, String deviceId) {
            if (TextUtils.isEmpty(UserCache.getCache().getUser().getAccountName())) {
                return Observable.error(new IllegalStateException("not logged in"));
            }
            if (TextUtils.isEmpty(deviceId)) {
                return Observable.error(new IllegalArgumentException("no device id"));
            }
            String base = System.getProperty("velravik.watchBase", "rtmp://127.0.0.1:1935/live");
            return Observable.just(new GetWatchUrlResult(base + "/" + deviceId));
        }
    }

    public class DeviceSdk {
        public void setUser(String userId, String userName, String password, AuthType authType) {
            UserCache.getCache().setUser(new UserCache.User(userId, userName));
        }
    }
}
