/*
 * Shows one camera's live video full screen and keeps the session in step with a school server.
 * onCreate sets up the window, a wake lock and speaker audio, then initData builds a Device from
 * the intent extras, caches it, creates the presenters, and initPlayer lays out the player and
 * starts video. A Timer polls the server each minute and, when the reminder is on and the returned
 * count reaches the limit, shows a dialog that ends in logging the play end and closing. onStart
 * watches player states to log play starts and upload failures. The buttons toggle sound and talk,
 * take captures or leave, and onDestroy undoes the setup.
 */
package com.obvetro.danalib.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velravik.player.SPlayer;
import com.velravik.player.content.UniqueId;
import com.velravik.player.listener.MediaState;
import com.velravik.player.listener.OnMediaStateChangedListener;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.constant.AuthType;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.result.v5.deviceinfo.GetWatchUrlResult;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.velravik.video.cache.DeviceCache;
import com.velravik.video.device.BaseVideoMainActivity;
import com.velravik.video.device.constant.VideoDataType;
import com.velravik.video.device.lowpower.presenter.impl.BatteryPresenter;
import com.velravik.video.device.presenter.impl.VideoPresenter;
import com.velravik.video.device.zoom.PtzCtrlPreImpl;
import com.velravik.video.device.zoom.PtzCtrlPresenter;
import com.velravik.video.device.zoom.PtzCtrlView;
import com.velravik.video.util.ToastUtil;
import com.google.gson.Gson;
import com.obvetro.danalib.R;
import com.obvetro.danalib.app.Options;
import com.obvetro.danalib.entry.UserInfo;
import com.obvetro.danalib.ui.widget.colordialog.PromptDialog;
import com.obvetro.danalib.utils.Constant;
import com.obvetro.danalib.utils.PhoneScreenUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FullVideoActivity extends BaseVideoMainActivity implements PtzCtrlView, View.OnClickListener {
    /**
     * Also used as the wake lock's tag.
     */
    private String TAG = FullVideoActivity.class.getName();
    /**
     * Acquired in onCreate without a timeout, so it is held until onDestroy releases it.
     */
    private PowerManager.WakeLock wakeLock;
    private PtzCtrlPresenter ptzCtrlPresenter;
    /**
     * Fires the connection poll; cancelled by the reminder's shutdown and by onDestroy.
     */
    private Timer reckonTimer;
    /** Runs the reminder's shutdown steps; onDestroy drops what is still queued. */
    private final Handler remindHandler = new Handler();

    AudioManager audioManager;
    /**
     * Intent extra "isRemind"; only "0" turns the rest reminder on, and a missing extra becomes
     * "1" in initData, so the check in the poll can't meet null.
     */
    String isRemind;
    /**
     * Wall-clock time of the latest RUNNING video state, passed to addPlayLog.
     */
    long startMillis;
    /**
     * Taken from the "loginName" extra inside initData and sent with every server request.
     */
    String userAccount;
    String userId;
    UserInfo userInfo;

    Button backBtn;
    Button audioBtn;
    Button screenCap;
    Button volumeBtn;
    SPlayer splayer;
    TextView title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_video);

        findAllViews();

        final Window window = getWindow();

        // From API 21 the content is laid out behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams
                    .FLAG_HARDWARE_ACCELERATED);
        }
        getSupportActionBar().hide();

        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard lit, and ACQUIRE_CAUSES_WAKEUP turns the
        // screen on at acquire time.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        wakeLock.acquire();

        audioManager = (AudioManager) Options.getApplication().getSystemService(Context.AUDIO_SERVICE);

        // Audio is routed in communication mode through the speaker, so two-way talk plays out
        // loud; onDestroy sets the normal routing back.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);


        // The "isShowTalk" extra is required here: "1" hides the talk button and any other value
        // shows it.
        if (getIntent().getStringExtra("isShowTalk").equals("1")) {
            audioBtn.setVisibility(View.GONE);
        } else {
            audioBtn.setVisibility(View.VISIBLE);
        }

        // Runs before the timer is created, so userAccount, device_id and userInfo are set when
        // the first poll reads them.
        initData();

        DisplayMetrics displayMetrics = getDisplayMetrics();

        // Width over height as text, e.g. 2340 by 1080 gives "2.1666667"; it is only logged.
        String scale = (float) displayMetrics.widthPixels / displayMetrics.heightPixels + "";

        LogUtil.d("比例：" + scale);


        reckonTimer = new Timer();

        // Runs on the Timer's own thread; the request itself is sent by OkGo and answered in the
        // callback.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {


                // The server expects the poll time as "yyyy-MM-dd HH:mm:ss".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                String start = sdf.format(new Date(System.currentTimeMillis()));

                // Tagged with the activity so the request can be looked up by that tag.
                OkGo.<String>post(Constant.GET_DEVICE_CONNECTION).tag(FullVideoActivity.this)
                        .params("userAccount", userAccount)
                        .params("deviceId", device_id)
                        .params("createTime", start)
                        .params("schoolId", userInfo.getSchoolId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String dataJson = response.body();

                                Gson gson = new Gson();

                                // Gson reads untyped JSON numbers as Double, so "num" is cast to
                                // Double below.
                                Map<String, Object> paramMap = gson.fromJson(dataJson, Map.class);

                                //0是成功
                                String status = (String) paramMap.get("status");

                                if (status != null && status.equals("0")) {

                                    // A missing "num" counts as 0; otherwise it is truncated, so
                                    // 3.0 becomes 3.
                                    Double countDouble = (Double) paramMap.get("num");

                                    int countInt = 0;

                                    if (countDouble == null) {
                                        countInt = 0;
                                    } else {
                                        countInt = countDouble.intValue();
                                    }

                                    // The dialog only appears when the reminder is on and the
                                    // count has reached Constant.MAX_DEVICE_CONNECTION.
                                    if (isRemind.equals("0") && countInt >= Constant.MAX_DEVICE_CONNECTION) {
                                        PromptDialog promptDialog = new PromptDialog(FullVideoActivity.this)
                                                .setDialogType(0)
                                                .setAnimationEnable(true)
                                                .setContentText("您已经观看很长时间了，休息一会儿吧~")
                                                .setTitleText("系统提示")
                                                .setPositiveListener("好 的", dialog -> {
                                                    dialog.dismiss();
                                                    // The 10 s shutdown below is dropped, so the
                                                    // play end is logged once.
                                                    remindHandler.removeCallbacksAndMessages(null);

                                                    reckonTimer.cancel();

                                                    updatePlayLog(userAccount, device);


                                                    // Closes 3 s later without holding the main
                                                    // thread.
                                                    remindHandler.postDelayed(FullVideoActivity.this::finish, 3000);
                                                });
                                        // Only the button or the timeout below can close the
                                        // dialog.
                                        promptDialog.setCanceledOnTouchOutside(false);
                                        promptDialog.show();


                                        // If the user doesn't answer within 10 s, the same steps
                                        // as the button run: dismiss, stop the polls, log the play
                                        // end and finish 3 s later, so the activity closes about
                                        // 13 s after the dialog appears.
                                        remindHandler.postDelayed(() -> {
                                            promptDialog.dismiss();
                                            reckonTimer.cancel();
                                            updatePlayLog(userAccount, device);
                                            remindHandler.postDelayed(FullVideoActivity.this::finish, 3000);
                                        }, 1000 * 10);

                                    }
                                }
                            }
                        });

            }
        };

        // The first poll runs at once, then one every 60,000 ms until cancel.
        reckonTimer.schedule(task, 0L, 60000L);
    }
    /**
     * Coming back restarts video and ends any talk, and the button states are reset to match
     * IS_TALK false and IS_VOLUME false (sound on, as the restarted video starts audio).
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        videoPresenter.startVideo();
        videoPresenter.stopTalk();

        audioBtn.setBackgroundResource(R.drawable.audio_unsel_btn);
        IS_TALK = false;
        volumeBtn.setBackgroundResource(R.drawable.volume_open);
        IS_VOLUME = false;

    }

    /**
     * Must run before anything touches the buttons, title or player, since these fields are read
     * later in onCreate.
     */
    private void findAllViews() {
        backBtn = findViewById(R.id.videoBack);
        audioBtn = findViewById(R.id.audioBtn);
        screenCap = findViewById(R.id.screenCap);
        volumeBtn = findViewById(R.id.volume);
        splayer = findViewById(R.id.splayer);
        title = this.findViewById(R.id.videoTitle);
    }

    private void initData() {
        // device and device_id are inherited from BaseVideoMainActivity and filled here from the
        // extras.
        device = new Device();


        device_id = getIntent().getStringExtra("device_id");
        userId = getIntent().getStringExtra("userId");
        String userName = getIntent().getStringExtra("userName");

        // The "userInfo" extra holds UserInfo as JSON and is parsed with fastjson; the poll reads
        // its school id.
        userInfo = JSON.parseObject(getIntent().getStringExtra("userInfo"), UserInfo.class);

        isRemind = getIntent().getStringExtra("isRemind");

        if (isRemind == null) {
            isRemind = "1";
        }


        String psw = getIntent().getStringExtra("psw");


        // onCreate runs on the main thread, so this block runs at once, before initData returns,
        // and the player is set up before the timer starts.
        runOnUiThread(() -> {
            String loginName = getIntent().getStringExtra("loginName");
            userAccount = getIntent().getStringExtra("loginName");

            LogUtil.d("device_id:" + device_id + "\t userId:" + userId + "\t userName:" + userName +
                    "\t loginName:" + loginName);

            // The SDK user is set with the password from the "psw" extra before the presenters are
            // created.
            Velravik.get().getDeviceSdk().setUser(userId, userName, psw, AuthType.PASSWORD);

            device.setOwnerAccount(loginName);

            device.setAccessAuth(userId, loginName);

            List<ProductType> productTypes = new ArrayList<>();
            productTypes.add(ProductType.IPC);
            // The Device is filled from the extras rather than fetched: one IPC product type,
            // online, 16 channels and a fixed feature set.
            device.setDeviceId(device_id);

            device.setDeviceType(DeviceType.IPC);
            // Because it is marked ONLINE here, initPlayer always takes its prepare-and-start
            // branch.
            device.setOnlineType(OnlineType.ONLINE);
            device.setAlias(getIntent().getStringExtra("device_name"));


            device.setOwnerAlias("sample");
            device.setProductTypes(productTypes);
            device.setChannelNum(16);

            Set<Feature> features = new HashSet<>();

            DeviceCache deviceCache = DeviceCache.getInstance();

            // These features are the ones the player may use, among them PTZ moves, microphone,
            // speaker and two-way talk with G711A or PCM audio.
            features.add(Feature.SUPPORT_PTZ_L_R_U_D);
            features.add(Feature.SUPPORT_MIC);
            features.add(Feature.SUPPORT_SPEAKER);
            features.add(Feature.SUPPORT_SD);
            features.add(Feature.SUPPORT_CLOUD_STORAGE);
            features.add(Feature.ENLARGE);
            features.add(Feature.TALK_CODE_G711A);
            features.add(Feature.TALK_CODE_PCM);
            features.add(Feature.SUPPORT_TWO_WAY_TALK);

            device.setFeatures(features);

            // The device goes into DeviceCache before the presenters are built.
            deviceCache.updateDevice(device);
            // productTypes holds only IPC, so the HUB, garage and doorbell branches can't match;
            // the type stays ONLINE_IPC unless DeviceHelper.isDvrOrNvr reports a DVR or NVR.
            VideoDataType videoDataType = VideoDataType.ONLINE_IPC;
            if (DeviceHelper.isDvrOrNvr(device)) {
                videoDataType = VideoDataType.ONLINE_NVR;
            } else if (device.getProductTypes().contains(ProductType.IPC) && device.getProductTypes().contains
                    (ProductType.HUB)) {
                videoDataType = VideoDataType.IPC_HUB;
            } else if (device.getProductTypes().contains(ProductType.VISUAL_GARAGE_DOOR)) {
                videoDataType = VideoDataType.GARAGE;
            } else if (device.getProductTypes().contains(ProductType.DOORBELL)) {
                videoDataType = VideoDataType.DOORBELL;
            }

            // videoPresenter and batteryPresenter are inherited fields; the lifecycle methods
            // check batteryPresenter for null before use.
            videoPresenter = new VideoPresenter(this, videoDataType, splayer);
            batteryPresenter = new BatteryPresenter(this);
            ptzCtrlPresenter = new PtzCtrlPreImpl(this);
            initPlayer();
        });

    }

    /**
     * Called at the end of initPlayer, so clicks are only wired once the presenters exist.
     */
    private void initView() {
        title.setText(device.getAlias());

        screenCap.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        volumeBtn.setOnClickListener(this);
        audioBtn.setOnClickListener(this);
    }

    private void initPlayer() {

        synchronized (device) {

            // Only all-screen devices get the narrowed 16:9 player box; other devices keep the
            // layout's size.
            if (PhoneScreenUtils.isAllScreenDevice(getApplicationContext())) {

                DisplayMetrics outMetrics = new DisplayMetrics();
                // Real metrics include the system bar areas, so the sizes match the whole physical
                // screen.
                getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);


                int localScreenWidth = outMetrics.widthPixels;
                int localScreenHeight = outMetrics.heightPixels;


                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                //假设用户的视频比例是16：9
                //先获取到高度，并算出对应的宽度
                int videoHeight = localScreenHeight;
                // 1.7777778 is 16/9. For a real height of 1080: videoWidth 607, removeWidth 473,
                // player left margin 236 - 20 = 216, back button left margin and title right
                // margin 236 + 10 = 246.
                int videoWidth = (int) (videoHeight / 1.7777778F);

                int removeWidth = localScreenHeight - videoWidth;

                params.leftMargin = removeWidth / 2 - 20;


                // The null check covers only the layout changes; the later player calls still use
                // splayer.
                if (splayer != null) {
                    splayer.setLayoutParams(params);

                    Button back = this.findViewById(R.id.videoBack);
                    FrameLayout.LayoutParams btnParams = (FrameLayout.LayoutParams) back.getLayoutParams();
                    btnParams.leftMargin = removeWidth / 2 + 10;
                    back.setLayoutParams(btnParams);

                    TextView title = this.findViewById(R.id.videoTitle);
                    FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) title.getLayoutParams();
                    titleParams.rightMargin = removeWidth / 2 + 10;
                    title.setLayoutParams(titleParams);
                }
            }

            // init window
            DisplayMetrics displayMetrics = getDisplayMetrics();

            // The player window is sized from the current width at a 16:9 ratio with a single
            // screen.
            videoPresenter.initPlay(displayMetrics.widthPixels, 1.7777778F, ScreenType.One);

            // The presenter takes the device id before prepare and startVideo.
            videoPresenter.setData(device_id);

            if (device.getOnlineType() != OnlineType.OFFLINE) {
                videoPresenter.prepare();

                // Posted on the main looper, so video starts only after initPlayer and the rest of
                // onCreate have returned.
                new Handler().postDelayed(() -> videoPresenter.startVideo(), 5);

            }
            // Binds the player view to this device's id.
            splayer.integrate(new UniqueId.DeviceId(device_id));

            initView();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The listener is set on every onStart, so it is in place when video reaches RUNNING.
        splayer.setOnMediaStateChangedListener(new OnMediaStateChangedListener() {
            @Override
            public void OnVideoStateChanged(UniqueId uniqueId, MediaState state) {


                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


                // Every RUNNING state, including the one after onRestart's startVideo, records a
                // new start time, starts audio and adds a play log with "0".
                if (state.equals(MediaState.RUNNING)) {


                    startTime = sdf.format(new Date(System.currentTimeMillis()));

                    startMillis = System.currentTimeMillis();

                    videoPresenter.startAudio();
                    addPlayLog(userAccount, device, startMillis, "0");

                    // A landscape Configuration is built and handed to onConfigurationChanged on
                    // the main thread, as if the device had rotated.
                    runOnUiThread(() -> {
                        Configuration config = new Configuration();
                        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
                        onConfigurationChanged(config);
                    });
                } else if (state == MediaState.START_FAIL || state == MediaState.STOP_FAIL || state == MediaState
                        .TIME_OUT || state == MediaState.DIS_CONNECTED || state == MediaState.OTHER_ERROR ||
                        state == MediaState.OFFLINE) {
                    //上传一条日志到自己的服务器
                    String msg = state.name();

                    // The error code is the state's position in the MediaState enum, so it changes
                    // if that enum's order changes.
                    int code = state.ordinal();

                    String errorTime = sdf.format(new Date(System.currentTimeMillis()));


                    // Each failure is posted with the device, user ids, deviceFrom 0, app 1 and
                    // the time it happened.
                    OkGo.<String>post(Constant.ADD_USER_PLAY_ERROR_LOG)
                            .params("deviceId", device.getDeviceId())
                            .params("errorCode", code)
                            .params("errorMsg", msg)
                            .params("danaUid", userId)
                            .params("userAccount", userAccount)
                            .params("deviceFrom", 0)
                            .params("createTime", errorTime)
                            .params("app", 1)
                            .tag(FullVideoActivity.this).execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {

                            Map<String, Object> paramMap = (Map<String, Object>) JSON.parse(response.body());

                            Object status = paramMap.get("status");

                            if (status.equals("0")) {
                                return;
                            } else {
                                return;
                            }
                        }
                    });
                }


            }

            @Override
            public void OnAudioStateChanged(UniqueId uniqueId, MediaState state) {


            }

            @Override
            public void OnTalkStateChanged(UniqueId uniqueId, MediaState state) {

            }

            @Override
            public void OnCaptureStateChanged(UniqueId uniqueId, MediaState state) {

            }

            @Override
            public void OnVideoRecordStateChanged(UniqueId uniqueId, MediaState state) {

            }
        });
    }

    /**
     * The battery presenter follows the activity's resume and pause and may still be null if
     * initData has not set it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (batteryPresenter != null) {
            batteryPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (batteryPresenter != null) {
            batteryPresenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Each release is null-checked except the timer and the audio manager, which onCreate
        // always sets.
        super.onDestroy();
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (batteryPresenter != null) {
            batteryPresenter.release();
        }
        if (videoPresenter != null) {
            videoPresenter.release();
        }
        // Clears the device cache filled in initData.
        DeviceCache.getInstance().release();
        // Stops the polls and a pending reminder shutdown, and gives back the normal audio
        // routing.
        reckonTimer.cancel();
        remindHandler.removeCallbacksAndMessages(null);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * Requests the device's RTMP watch URL and only logs it, or logs a failure, on the main
     * thread.
     */
    public void getRtmpWatchUrl() {
        Velravik.get().getDeviceInfoService().getWatchUrl(1, device_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetWatchUrlResult>() {
                               @Override
                               public void call(GetWatchUrlResult result) {
                                   Log.d("velravikLive", "rtmpUrl = " + result.getRtmpUrl());
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.d("velravikLive", "rtmpUrl error ");
                            }
                        });
    }

    @Override
    public void onClick(View v) {
        // IS_VOLUME true means sound is off: the first tap mutes and shows volume_close, the next
        // one restores audio.
        if (v.getId() == R.id.volume) {
            if (!IS_VOLUME) {
                volumeBtn.setBackgroundResource(R.drawable.volume_close);
                videoPresenter.stopAudio();
                IS_VOLUME = true;
            } else {
                volumeBtn.setBackgroundResource(R.drawable.volume_open);
                videoPresenter.startAudio();

                IS_VOLUME = false;
            }
        }
        // Leaving by the back button logs the play end before closing.
        if (v.getId() == R.id.videoBack) {
            updatePlayLog(userAccount, device);

            finish();
        }
        // Only a permission check runs here; callCap takes the picture.
        if (v.getId() == R.id.screenCap) {
            checkedPermissionStorage();
        }
        // Only a permission check runs here; the talk toggle itself is in callTalk.
        if (v.getId() == R.id.audioBtn) {
            checkedPermissionRecord_audio();
        }
    }

    @Override
    public void onBackPressed() {
        // Talk, audio and video are stopped before the play end is logged and the activity closes.
        videoPresenter.stopTalk();
        videoPresenter.stopAudio();
        videoPresenter.stopVideo();

        //记录一条播放日志

        updatePlayLog(userAccount, device);


        finish();
        super.onBackPressed();
    }

    @Override
    public void ptzCtrlFail() {

    }

    @Override
    public void ptzCtrlSucess() {
    }

    @Override
    public void callTalk() {
        // IS_TALK false starts talk, adds TRANSMISSION_ADV to the features and mutes the device's
        // sound while talking; the next call undoes all three and turns audio back on.
        if (!IS_TALK) {

            device.getFeatures().add(Feature.TRANSMISSION_ADV);
            videoPresenter.startTalk();
            videoPresenter.stopAudio();
            audioBtn.setBackgroundResource(R.drawable.audio_sel_btn);
            IS_TALK = true;
        } else {

            device.getFeatures().remove(Feature.TRANSMISSION_ADV);
            videoPresenter.stopTalk();
            videoPresenter.startAudio();

            audioBtn.setBackgroundResource(R.drawable.audio_unsel_btn);
            IS_TALK = false;
        }


    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void callCap() {
        // The toast is shown right after the capture call, without waiting for a result.
        videoPresenter.capture();
        ToastUtil.showToast(Options.getApplication(), getResources().getString(R.string.capSave));
    }
}
