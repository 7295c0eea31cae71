/*
 * Static helpers that classify a cached device by its fish-eye feature flags and read its saved
 * install orientation. getFishDisplayScene looks the device up in DeviceCache, tests it with
 * isCIRCUMCircle and reads a per-account, per-device preference whose default depends on that
 * test.
 */
package com.velravik.video.util;

import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.velravik.video.base.context.BaseApplication;
import com.velravik.video.preference.GlobalPrefs;
import com.zrk.fisheye.render.FishEyeRender;

public class FishUtil {

	public FishUtil() {
		super();
	}

	/**
	 * The key is account name + deviceId + "InstallOrientation". If it is unset, the result is 1
	 * for FISH_EYE_EXTERNAL devices and 0 otherwise, including devices missing from the cache.
	 */
	public static int getFishDisplayScene(String deviceId) {
		Device mDevice = DeviceCache.getInstance().getDevice(deviceId);
		if (isCIRCUMCircle(mDevice)) {
			return GlobalPrefs.getPreferences(BaseApplication.mContext).getInt(
					UserCache.getCache().getUser().getAccountName() + deviceId
							+ "InstallOrientation", 1);
		} else { 
			return GlobalPrefs.getPreferences(BaseApplication.mContext).getInt(
					UserCache.getCache().getUser().getAccountName() + deviceId
							+ "InstallOrientation", 0);
		}
	}
	
	public static boolean isInSCRIBCircle(Device mDevice){
		return mDevice != null && mDevice.getFeatures().contains(Feature.FISH_EYE);
	}
	
	public static boolean isCIRCUMCircle(Device mDevice){
		return mDevice != null &&  mDevice.getFeatures().contains(Feature.FISH_EYE_EXTERNAL);
	}
	
	/**
	 * Devices that DeviceHelper reports as external fish-eye get TYPE_100W; all others get
	 * TYPE_130W.
	 */
	public static FishEyeRender.CameraType getCameraType(Device mDevice){
		return DeviceHelper.isFishExternal(mDevice) ? FishEyeRender.CameraType.TYPE_100W : FishEyeRender.CameraType.TYPE_130W;
	}
}
