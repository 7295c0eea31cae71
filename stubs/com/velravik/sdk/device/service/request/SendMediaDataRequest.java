package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.bean.AvData;

/** Stand-in for the cloud-camera SDK: a request that carries one media packet. */
public class SendMediaDataRequest {
    private AvData data;

    public AvData getData() {
        return data;
    }

    public void setData(AvData data) {
        this.data = data;
    }
}
