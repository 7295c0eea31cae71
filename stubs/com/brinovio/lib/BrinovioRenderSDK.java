package com.brinovio.lib;

public class BrinovioRenderSDK {
    public static BrinovioRenderSDK getInstace() { return null; }
    public void renderBeginAutoCalibrate() { }
    public void renderAutoCalibrateTeminateProcess() { }
    public void renderEpAutoCalibrateTransData(byte[] data, int width, int height) { }
}
