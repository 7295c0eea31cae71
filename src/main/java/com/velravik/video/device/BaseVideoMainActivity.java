/*
 * Base activity for a device's video page. It sends the page's button clicks to an IVideoPresenter
 * and handles the lifecycle, screen rotation, runtime permissions, screenshots and play-log
 * requests. Subclasses must set videoPresenter, device and device_id, and must implement callTalk
 * and callCap; these two run only once the matching permission is held. On pause the presenter is
 * released, a suspend-capable device is suspended and the local receiver is unregistered, and the
 * next onResume registers it again. Landscape hides views and goes fullscreen, while portrait
 * restores them, and both then resize the player. Play-log requests are tagged with the page so
 * onDestroy can cancel them.
 */
package com.velravik.video.device;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velravik.player.listener.MediaState;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.constant.device.SuspendLevel;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.velravik.video.base.context.BaseActivity;
import com.velravik.video.base.context.BaseApplication;
import com.velravik.video.device.lowpower.SuspendManager;
import com.velravik.video.device.lowpower.presenter.IBatteryPresenter;
import com.velravik.video.device.presenter.IVideoPresenter;
import com.velravik.video.device.view.ILivePlayView;
import com.velravik.video.util.ToastUtil;
import com.google.gson.Gson;
import com.obvetro.danalib.R;
import com.obvetro.danalib.utils.Constant;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * des:播放器相关公共页面
 */
public abstract class BaseVideoMainActivity extends BaseActivity implements ILivePlayView {
    /**
     * Set by the subclass. The click handlers and onConfigurationChanged call it without a null
     * check, so it must exist before any of them runs; only onPause checks for null.
     */
    protected IVideoPresenter videoPresenter;
    protected IBatteryPresenter batteryPresenter;
    /**
     * Supplies the alias used in screenshot file names and the fish-device check on rotation, and
     * it is the device passed to SuspendManager in onPause.
     */
    protected Device device;
    /**
     * Key used to look up the cached device in onPause; showVideoState uses the id it is given
     * instead.
     */
    protected String device_id;
    protected String startTime, endTime;
    protected boolean IS_TALK = false;//是否正在说话
    protected boolean IS_VOLUME = false;//是否开启声音
    /**
     * Request codes that onRequestPermissionsResult matches to decide whether to run callTalk or
     * callCap.
     */
    protected static final int PERMISSIONS_RECORD_AUDIO = 1008;
    protected static final int PERMISSIONS_STORAGE = 1009;
    /**
     * Non-null exactly while registered with LocalBroadcastManager; registerReceiver and
     * unRegisterReceiver keep it that way.
     */
    CaptureBroadcastReceiver captureBroadcastReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unRegisterReceiver in onPause, so the receiver is only registered while the
        // page is in the foreground.
        registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter is released on every pause, so playback has to be started again after the
        // page resumes.
        if (videoPresenter != null) {
            videoPresenter.release();
        }
        // Looks up the cached entry by device_id rather than using the device field, but suspends
        // the device field itself.
        if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(device_id))) {
            SuspendManager.suspend(device, SuspendLevel.SUSPEND);
        }
        unRegisterReceiver();
    }

    //返回按钮
    public void onClickBack(View view) {
        onBackPressed();
    }

    //录制
    public void onClickRecord(View view) {
        videoPresenter.clickRecord();
    }

    public abstract void callCap();

    //拍照
    public void onClickSnapshot(View view) {
        videoPresenter.capture();
    }

    public abstract void callTalk();

    //对讲
    public void onClickTalk(View view) {
        videoPresenter.clickTalk();
    }

    //声音
    public void onClickAudio(View view) {
        videoPresenter.clickAudio();
    }

    //屏幕显示比例
    public void onClickResize(View view) {
        // Asks for a 16:9 ratio, about 1.778, the same ratio that portrait uses for non-fish
        // devices in onConfigurationChanged.
        videoPresenter.resize(200, (float) (16.0 / 9.0));
    }


    @Override
    @Deprecated
    public void showCaptureState(MediaState captureState, String filePath) {

    }

    @Override
    public void showRecordState(MediaState recordState, String deviceId, String filePath) {
        switch (recordState) {
            case STARTED:

                break;
            case FAILED:

                break;
            case STOPPED:
                break;
        }
    }

    @Override
    public void showTalkState(MediaState talkState) {
        switch (talkState) {
            case STARTED:

                break;
            case FAILED:

                break;
            case STOPPED:

                break;
        }
    }

    @Override
    public void showAudioState(MediaState audioState) {
        switch (audioState) {
            case STARTED:

                break;
            case FAILED:

                break;
            case STOPPED:

                break;
        }
    }

    @Override
    public void showVideoState(String deviceId, MediaState mediaState) {
        switch (mediaState) {
            case STARTED:
                // Once video actually starts on a suspend-capable device, the SuspendManager for
                // that id stops its timer.
                if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(deviceId))) {
                    SuspendManager.getInstance(deviceId).stopTime();
                }
                break;
            case FAILED:
                break;
            case STOPPED:
                break;
        }
    }

    private void registerReceiver() {
        // Guards against a second registration if onResume runs twice without an onPause between
        // them.
        if (captureBroadcastReceiver == null) {
            captureBroadcastReceiver = new CaptureBroadcastReceiver();
            IntentFilter filter = new IntentFilter("Action_Screent_Shot");
            // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
            LocalBroadcastManager.getInstance(this).registerReceiver(captureBroadcastReceiver, filter);
        }
    }

    private void unRegisterReceiver() {
        if (captureBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(captureBroadcastReceiver);
            // Cleared so the next onResume creates and registers a new receiver.
            captureBroadcastReceiver = null;
        }
    }

    class CaptureBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * 屏幕显示参数
     */
    protected DisplayMetrics getDisplayMetrics() {
        // The metrics are read after the rotation, so widthPixels is already the width in the new
        // orientation.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * 屏幕切换时候调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics displayMetrics = getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        float height;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setViewVisibility(View.GONE);
            // Holds a width-to-height ratio, not a pixel height: a 1920 by 1080 landscape screen
            // gives 1920 / 1080 ≈ 1.778, which becomes the second argument of resize.
            height = (float) displayMetrics.widthPixels / displayMetrics.heightPixels;
            setFullScreen(BaseVideoMainActivity.this);
        } else {
            setViewVisibility(View.VISIBLE);
            // Fish devices use a square 1:1 ratio in portrait; all other devices use 16:9.
            if (DeviceHelper.isFishDevice(device)) {
                height = 1.0f;
            } else {
                height = (float) (16.0 / 9.0);
            }
            cancelFullScreen(BaseVideoMainActivity.this);
        }
        // Width is always the current screen width in pixels, and the second value is the ratio
        // chosen above.
        videoPresenter.resize(width, height);
    }

    /**
     * Hook that does nothing here; subclasses override it to hide their controls in landscape
     * (GONE) and show them in portrait (VISIBLE).
     */
    protected void setViewVisibility(int visibility) {
    }


    protected void setFullScreen(Activity activity) {
        final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Passing the flag as both value and mask sets only FLAG_FULLSCREEN and leaves the other
        // window flags unchanged.
        activity.getWindow().setFlags(flag, flag);
    }

    protected void cancelFullScreen(Activity activity) {
        final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().clearFlags(flag);
    }

    @Override
    public void onBackPressed() {
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation;

        // In landscape, back rotates the page to portrait instead of closing it; a later back
        // press in portrait leaves the page. The requested orientation stays fixed to portrait
        // afterwards.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // 切换到竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    //申请Android6.0权限 录制声音
    protected void checkedPermissionRecord_audio() {
        // Below Android 6.0 the permission is granted at install, so callTalk runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {

                // The request is asynchronous: callTalk then runs from onRequestPermissionsResult,
                // and only if the user grants it.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                        PERMISSIONS_RECORD_AUDIO);
            } else {
                callTalk();
            }
        } else {
            callTalk();
        }
    }

    protected void checkedPermissionStorage() {
        // Below Android 6.0 the permission is granted at install, so callCap runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Same flow as for audio, but callCap runs once write access to external storage
                // is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_STORAGE);
            } else {
                callCap();
            }
        } else {
            callCap();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because each request asks for a single permission. An
        // empty result array, as when the dialog is cancelled, counts as a denial and shows the
        // toast.
        if (requestCode == PERMISSIONS_RECORD_AUDIO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 申请成功
                callTalk();
            } else {
                Toast.makeText(BaseApplication.mContext, getText(R.string.pleaseOpenRecordAudio), Toast.LENGTH_LONG).show();
            }
        }
        // Checked separately from the audio code, so each request code reaches its own callback.
        if (requestCode == PERMISSIONS_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 申请成功
                callCap();
            } else {
                Toast.makeText(BaseApplication.mContext, "截图需要访问存储卡，请开启权限!", Toast.LENGTH_LONG).show();
            }
        }
        // The superclass gets the result after the handling here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /***
     * 截图
     *
     */
    protected void captureScreen(Activity context) {
        // The decor view covers the whole window, so the capture holds everything drawn in the
        // window's views.
        View v = context.getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bmp = v.getDrawingCache();
        if (bmp != null) {
            // Alpha is dropped because the image is saved as JPEG, which has no transparency.
            bmp.setHasAlpha(false);
            bmp.prepareToDraw();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // The file name is the device alias, then a 14-digit timestamp in yyyyMMddHHmmss
            // order, then ".JPEG"; two captures in the same second get the same name.
            saveBitmap(bmp, device.getAlias() + sdf.format(new Date()) + ".JPEG");
        }
    }

    protected void saveBitmap(Bitmap bit, String fileName) {
        ToastUtil.showToast(this.getApplicationContext(), Build.BRAND);
        String realpath;
        // The comparison is exact and case-sensitive; any other brand string saves straight under
        // DCIM instead of DCIM/Camera.
        if (Build.BRAND.equals("xiaomi")) { // 小米手机
            realpath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else {
            realpath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }
        File file = new File(realpath);
        // A file with the same name is deleted first, so a new capture replaces it.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90. The stream is flushed and closed before a gallery entry is added,
            // both only when compression succeeds; the finally closes it on the other paths.
            if (bit.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                // The gallery entry is added only after compression succeeded and the stream was
                // closed.
                MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(),
                        fileName, null);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also closed when compression fails or flush throws; a second close does nothing.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The media-scanner broadcast is sent on every path, including when compression failed or
        // an exception was caught.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.parse("file://" + realpath);
        intent.setData(uri);
        this.sendBroadcast(intent);
    }

    /***
     *View 转换成Bitmap
     */
    public void convertViewToBitmap(View view) {
        // UNSPECIFIED specs let the view measure at its preferred size, and the layout then places
        // it at the origin, so the drawing cache matches that size even for a view not attached to
        // the screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        // A view of no size has no drawing cache, and nothing is saved.
        if (bitmap != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            saveBitmap(bitmap, device.getAlias() + sdf.format(new Date()) + ".JPEG");
        }
    }

    @Override
    protected void onDestroy() {
        // The superclass runs its destroy steps first, and the pending requests are cancelled
        // afterwards.
        super.onDestroy();
        // This cancels the pending requests tagged with this page, not those of other pages, so
        // an updatePlayLog still in flight never calls finish() once the page is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 保存播放日志
     */
    @Deprecated
    protected void addPlayLog(final String userAccount, final Device device, long time) {
        String deviceId = device.getDeviceId();
        String name = device.getAlias();
        // Duration in minutes: elapsed milliseconds divided by 60,000, then rounded away from zero
        // to 4 decimals. For example, 90,000 ms gives 1.5000 and 100,000 ms gives 1.66666… rounded
        // to 1.6667; it is sent as a float.
        BigDecimal bigDecimal = new BigDecimal((System.currentTimeMillis() - time) / (1 * 60 * 1000.0)).setScale(4, BigDecimal.ROUND_UP);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // createTime is the start time passed in, and the local endTime, which hides the field, is
        // the current time.
        String createTime = sdf.format(new Date(time));
        String endTime = sdf.format(new Date(System.currentTimeMillis()));
        // The tag ties this request to the page so onDestroy can cancel it.
        OkGo.<String>post(Constant.ADD_USER_PLAY_LOG)
                .params("userAccount", userAccount)
                .params("deviceId", deviceId)
                .params("deviceName", name)
                .params("createTime", createTime)
                .params("durTime", bigDecimal.floatValue())
                .params("endTime", endTime)
                .params("extremity", "1")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Map<String, String> map = (Map<String, String>) JSON.parse(response.body());
                        if (map.get("status").equals("0")) {
                        }
                    }
                });
    }

    /**
     * 保存播放日志
     */
    protected void addPlayLog(final String userAccount, final Device device, long time, String type) {
        // Same request as the older overload, plus a type parameter, and without the duration
        // parameter.
        String deviceId = device.getDeviceId();
        String name = device.getAlias();
        BigDecimal bigDecimal = new BigDecimal((System.currentTimeMillis() - time) / (1 * 60 * 1000.0)).setScale(4, BigDecimal.ROUND_UP);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createTime = sdf.format(new Date(time));
        String endTime = sdf.format(new Date(System.currentTimeMillis()));
        OkGo.<String>post(Constant.ADD_USER_PLAY_LOG)
                .params("userAccount", userAccount)
                .params("deviceId", deviceId)
                .params("deviceName", name)
                .params("createTime", createTime)
                .params("extremity", "1")
                .params("type", type)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        // Gson parses the body into a Map, and the status value is compared as the
                        // string "0".
                        Map<String, String> map = gson.fromJson(response.body(), Map.class);
                        if (map.get("status").equals("0")) {
                        }
                    }
                });
    }

    /**
     * 更新播放日志，成功后关闭页面
     */
    protected void updatePlayLog(final String userAccount, final Device device) {
        String deviceId = device.getDeviceId();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is formatted here and sent under the createTime key.
        String endTime = sdf.format(new Date(System.currentTimeMillis()));
        OkGo.<String>post(Constant.UPDATE_PLAY_LOG)
                .params("userAccount", userAccount)
                .params("deviceId", deviceId)
                .params("createTime", endTime)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        Map<String, String> map = gson.fromJson(response.body(), Map.class);
                        // The page closes only when the server returns status "0"; on any other
                        // status or a failed request it stays open.
                        if (map.get("status").equals("0")) {
                            finish();
                        }
                    }
                });
    }
}
