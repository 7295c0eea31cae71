package com.brinovio.lib;

public class BrinovioFirmwareUtils {
    public static Object castToObject(String json, Class<?> cls) { return null; }
}
