package com.brinovio.lib;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class BrinovioFirmwareUtils {
    /** Parses json into cls; null when it does not parse. */
    public static <T> T castToObject(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
