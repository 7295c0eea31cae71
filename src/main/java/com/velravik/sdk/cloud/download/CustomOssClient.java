/*
 * Adds nothing to OSSClient: the constructor passes context, endpoint, credential provider and
 * client configuration to it unchanged.
 */
package com.velravik.sdk.cloud.download;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;

public class CustomOssClient extends OSSClient {
    public CustomOssClient(Context context, String endpoint, OSSCredentialProvider provider, ClientConfiguration conf) {
        super(context, endpoint, provider, conf);
    }
}
