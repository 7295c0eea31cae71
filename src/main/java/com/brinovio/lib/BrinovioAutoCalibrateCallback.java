/*
 * Receives an auto-calibration's JSON result, a failure, the template save outcome or key expiry.
 */
package com.brinovio.lib;

public interface BrinovioAutoCalibrateCallback {
    void onAutoCalibrateSuccess(String jsonString);

    void onAutoCalibrateFailed();

    void onAutoCalibrateSaveTemplate(boolean isSucceed);

    void onAppKeyExpire();
}
