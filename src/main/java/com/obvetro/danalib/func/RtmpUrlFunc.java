package com.obvetro.danalib.func;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.constant.user.LoginDetect;
import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.result.v5.deviceinfo.GetWatchUrlResult;
import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.velravik.sdk.utils.LogUtil;
import com.obvetro.danalib.entry.UserInfo;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class RtmpUrlFunc {


    /**
     * Logs in with the user's stored access token and secret, then asks the platform for the watch
     * URL of device_id.
     */
    public static String getVelravikRtmp(UserInfo mUserInfo, String device_id) {


        // One-element array so the anonymous callbacks can write the URL; it starts as an empty
        // string.
        final String[] rtmpUrl = {""};


        Velravik.get().getAccountServiceV5().login(1,
                mUserInfo.getAccessToken(),
                mUserInfo.getTokenSecret(),
                UserType.PHONE,
                "",
                "",
                null,
                LoginDetect.CLOSE,
                "")
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })
                // A failed login ends here, leaving the address empty.
                .onErrorResumeNext(Observable.<UserLoginResult>empty())
                .subscribe(new Action1<UserLoginResult>() {
                    @Override
                    public void call(UserLoginResult userLoginResult) {

                        // The watch URL is requested only inside the login's success callback, so
                        // it is never asked for without a completed login.
                        // Delivered on the subscribing thread: the URL is read right after
                        // subscribe returns, so it must not be posted to a later loop pass.
                        Velravik.get().getDeviceInfoService().getWatchUrl(1, device_id)
                                .subscribe(new Subscriber<GetWatchUrlResult>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(GetWatchUrlResult result) {
                                        LogUtil.d("大拿直播地址："+result.getRtmpUrl());
                                        rtmpUrl[0] = result.getRtmpUrl();
                                    }
                                });
                    }
                });


        return rtmpUrl[0];

    }
}
