package com.velravik.sdk.platform.result.v5.deviceinfo;

/** Stand-in for the cloud-camera SDK: the answer to a watch-URL request. */
public class GetWatchUrlResult {
    private final String rtmpUrl;

    public GetWatchUrlResult(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }
}
