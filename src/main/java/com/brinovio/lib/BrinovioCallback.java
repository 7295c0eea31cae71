package com.brinovio.lib;

public class BrinovioCallback {
    public static BrinovioCallback getInstance() { return null; }
    public void setAutoCalibrateCallback(BrinovioAutoCalibrateCallback callback) { }
}
