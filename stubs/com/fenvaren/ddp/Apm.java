/*
 * Every method body is empty. apmEnabled always returns false and VADHasVoice always returns true.
 */
package com.fenvaren.ddp;

import android.content.Context;

/** Stand-in for the native audio processing library (echo cancel, noise, AGC, VAD); it is absent, so disabled. */
public class Apm {
    public enum AECM_RoutingMode { Speakerphone }
    public enum NS_Level { High }
    public enum AGC_Mode { FixedDigital }
    public enum VAD_Likelihood { LowLikelihood }
    public Apm(Context context, boolean a, boolean b, boolean c, boolean d, boolean e, boolean f, boolean g) { }
    public boolean apmEnabled() { return false; }
    public void HighPassFilter(boolean on) { }
    public void AECMSetSuppressionLevel(AECM_RoutingMode mode) { }
    public void AECM(boolean on) { }
    public void NSSetLevel(NS_Level level) { }
    public void NS(boolean on) { }
    public void AGCSetAnalogLevelLimits(int min, int max) { }
    public void AGCSetMode(AGC_Mode mode) { }
    public void AGCSetTargetLevelDbfs(int level) { }
    public void AGCSetcompressionGainDb(int gain) { }
    public void AGCEnableLimiter(boolean on) { }
    public void AGC(boolean on) { }
    public void VADSetLikeHood(VAD_Likelihood likelihood) { }
    public void VAD(boolean on) { }
    public void SetStreamDelay(int ms) { }
    public void ProcessCaptureStream(short[] data, int offset) { }
    public void ProcessRenderStream(short[] data, int offset) { }
    public boolean VADHasVoice() { return true; }
    public void close() { }
}
