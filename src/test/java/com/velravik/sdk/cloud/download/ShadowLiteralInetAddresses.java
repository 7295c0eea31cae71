package com.velravik.sdk.cloud.download;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Literal check only, as on Android (Robolectric's resolves names). */
@Implements(InetAddresses.class)
public class ShadowLiteralInetAddresses {
    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("\\d+(\\.\\d+){3}|.*:.*");
    }
}
