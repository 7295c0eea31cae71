/*
 * Checks FishUtil's device-id lookups against devices placed in DeviceCache. The display scene
 * defaults from the feature: 1 for FISH_EYE_EXTERNAL, and 0 for FISH_EYE or an uncached id. An int
 * preference keyed by user name, device id and "InstallOrientation" overrides that default. Camera
 * type and the circle checks follow the feature, and a null device gives false.
 */
package com.velravik.video.util;

import static com.zrk.fisheye.render.FishEyeRender.CameraType.*;
import static org.junit.Assert.*;

import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.video.preference.GlobalPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;

@RunWith(RobolectricTestRunner.class)
public class FishUtilTest {
    private static Device cache(String id, Feature feature) {
        Device device = new Device();
        device.setDeviceId(id);
        device.setFeatures(EnumSet.of(feature));
        DeviceCache.getInstance().updateDevice(device);
        return device;
    }

    @Test
    public void installOrientationAndCameraType() {
        // UserCache is global, so the previous user is restored once the preference-dependent
        // checks are done.
        UserCache.User before = UserCache.getCache().getUser();
        UserCache.getCache().setUser(new UserCache.User("u1", "amy"));
        Device ext = cache("EXT", Feature.FISH_EYE_EXTERNAL), in = cache("IN", Feature.FISH_EYE);
        assertEquals(1, FishUtil.getFishDisplayScene("EXT"));
        assertEquals(0, FishUtil.getFishDisplayScene("IN"));
        assertEquals(0, FishUtil.getFishDisplayScene("NONE"));
        // The key joins the user name "amy", the id "EXT" and the suffix. commit writes
        // synchronously, so the next lookup reads 3.
        GlobalPrefs.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("amyEXTInstallOrientation", 3).commit();
        assertEquals(3, FishUtil.getFishDisplayScene("EXT"));
        UserCache.getCache().setUser(before);
        assertEquals(TYPE_100W, FishUtil.getCameraType(ext));
        assertEquals(TYPE_130W, FishUtil.getCameraType(in));
        assertTrue(FishUtil.isCIRCUMCircle(ext) && FishUtil.isInSCRIBCircle(in));
        assertFalse(FishUtil.isCIRCUMCircle(in) || FishUtil.isInSCRIBCircle(ext));
        assertFalse(FishUtil.isCIRCUMCircle(null) || FishUtil.isInSCRIBCircle(null));
    }
}
