package com.velravik.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Stand-in for the cloud-camera SDK: reads the SDK settings from the manifest's meta-data. */
public class MetaDataUtil {
    public static String getCoreCode(Context context) {
        return String.valueOf(metaData(context).get("VELRAVIK_CORE_CODE"));
    }

    public static String getClientId(Context context) {
        return String.valueOf(metaData(context).get("VELRAVIK_CLIENT_ID"));
    }

    public static int getApiType(Context context) {
        return Integer.parseInt(String.valueOf(metaData(context).get("VELRAVIK_API_TYPE")));
    }

    private static Bundle metaData(Context context) {
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return bundle != null ? bundle : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
