/*
 * Robolectric tests of FullVideoActivity against a local BackendServer, which collects play logs
 * and error logs. Each test opens the activity through open with device and account extras and
 * drives its buttons, lifecycle and permission results. It then checks the SPlayer, button
 * drawables, toasts, dialogs, device caches and the backend's logs. Backend answers come on other
 * threads, so checks on the logs use Waits.until rather than a single looper idle.
 */
package com.obvetro.danalib.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.cytalix.lxjy.testing.Waits;
import com.lzy.okgo.OkGo;
import com.obvetro.danalib.R;
import com.obvetro.danalib.ui.widget.colordialog.PromptDialog;
import com.obvetro.p2plive.BackendServer;
import com.velravik.player.SPlayer;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.constant.device.SuspendLevel;
import com.velravik.video.device.lowpower.SuspendManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class FullVideoActivityTest {
    /**
     * Each test instance starts its own backend; a failed start becomes an IllegalStateException
     * so that it can happen in a field initialiser.
     */
    private final BackendServer backend = start();

    private static BackendServer start() {
        try {
            return BackendServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * isRemind is added only when given, so tests can compare runs with and without it. setup runs
     * the activity up to resume, and then 10 ms of main-looper time lets posted work run.
     */
    private ActivityController<FullVideoActivity> open(String device, String account, String isRemind) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullVideoActivity.class)
                .putExtra("device_id", device).putExtra("device_name", "Gate " + device)
                .putExtra("userId", "u1").putExtra("userName", "Teacher").putExtra("psw", "p")
                .putExtra("loginName", account).putExtra("userInfo", "{\"schoolId\":\"s1\"}")
                .putExtra("isShowTalk", "0");
        if (isRemind != null) {
            intent.putExtra("isRemind", isRemind);
        }
        ActivityController<FullVideoActivity> controller = Robolectric.buildActivity(FullVideoActivity.class, intent).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        return controller;
    }

    /**
     * Counts the play logs whose account and device both match, going over an array copy of
     * playLogs.
     */
    private int logs(String account, String device) {
        int n = 0;
        for (Map<String, String> log : backend.playLogs.toArray(new Map[0])) {
            n += account.equals(log.get("userAccount")) && device.equals(log.get("deviceId")) ? 1 : 0;
        }
        return n;
    }

    private static SPlayer player(FullVideoActivity activity) {
        return activity.findViewById(R.id.splayer);
    }

    @Test
    public void openPlaysOnlineCameraAndLogsFailures() throws Exception {
        // Opening fills the device and user caches from the intent, titles the screen with the
        // device name, starts video, logs one play and sets fullscreen.
        FullVideoActivity activity = open("CAM001", "open", null).get();
        assertEquals("Gate CAM001", DeviceCache.getInstance().getDevice("CAM001").getAlias());
        assertEquals("Teacher", UserCache.getCache().getUser().getAccountName());
        assertEquals("Gate CAM001", ((android.widget.TextView) activity.findViewById(R.id.videoTitle)).getText());
        assertTrue(player(activity).isVideoRunning());
        Waits.until(() -> logs("open", "CAM001") == 1);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        int errors = backend.errorLogs.size();
        // CAM002 is offline and CAM404 fails to start; each adds one error log.
        open("CAM002", "open", null);
        open("CAM404", "open", null);
        Waits.until(() -> backend.errorLogs.size() == errors + 2);
        Map<String, String> offline = new HashMap<>(), failed = new HashMap<>();
        // The two new error logs may arrive in either order, so they are sorted by device id.
        for (Map<String, String> log : backend.errorLogs.subList(errors, errors + 2)) {
            (log.get("deviceId").equals("CAM002") ? offline : failed).putAll(log);
        }
        // Offline is logged as code 6 and a failed start as code 1.
        assertEquals("OFFLINE", offline.get("errorMsg"));
        assertEquals("6", offline.get("errorCode"));
        assertEquals("START_FAIL", failed.get("errorMsg"));
        assertEquals("1", failed.get("errorCode"));
    }

    @Test
    public void reminderShowsAtMaxConnectionsOnlyWhenAsked() throws Exception {
        // Five earlier plays put account tired on CAM001 at the connection limit.
        for (int i = 0; i < 5; i++) {
            Map<String, String> log = new HashMap<>();
            log.put("userAccount", "tired");
            log.put("deviceId", "CAM001");
            backend.playLogs.add(log);
        }
        // Without isRemind, reaching the limit shows no prompt.
        FullVideoActivity quiet = open("CAM001", "tired", null).get();
        Waits.until(() -> logs("tired", "CAM001") == 6);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PromptDialog);
        quiet.finish();

        // With isRemind set to 0, the same count brings up the PromptDialog.
        FullVideoActivity reminded = open("CAM001", "tired", "0").get();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The confirm button's text is matched exactly, spaces included.
        findButton((ViewGroup) prompt.getWindow().getDecorView(), "好 的").performClick();
        assertFalse(prompt.isShowing());
        // the click does not hold the main thread; the screen closes later
        assertFalse(reminded.isFinishing());
        // After three seconds of looper time the activity is finishing and the play's end has been
        // logged.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Waits.until(() -> reminded.isFinishing() && ended("tired"));
        // the 10 s shutdown is dropped: the play end is not logged again
        backend.playLogs.forEach(log -> log.remove("endTime"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Gives any backend request from a late shutdown time to land.
        Thread.sleep(300);
        assertFalse(ended("tired"));

        // An account with no earlier plays gets no prompt, and the screen stays open.
        FullVideoActivity few = open("CAM001", "fresh", "0").get();
        Waits.until(() -> logs("fresh", "CAM001") == 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(few.isFinishing());
    }

    /**
     * True if any play log of the account carries an end time.
     */
    private boolean ended(String account) {
        return backend.playLogs.stream().anyMatch(log -> account.equals(log.get("userAccount")) && log.get("endTime") != null);
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals the given text; returns
     * the first match, or null if none. A nested group that holds a match is searched twice, once
     * to test for it and once to return it.
     */
    private static Button findButton(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup && findButton((ViewGroup) child, text) != null) {
                return findButton((ViewGroup) child, text);
            }
        }
        return null;
    }

    @Test
    public void controlsToggleVolumeTalkCaptureAndBack() throws Exception {
        FullVideoActivity activity = open("CAM001", "controls", null).get();
        SPlayer player = player(activity);
        Button volume = activity.findViewById(R.id.volume);
        // Audio is running after opening, so the first click mutes it and the second turns it back
        // on.
        volume.performClick();
        assertEquals(R.drawable.volume_close, shadowOf(volume.getBackground()).getCreatedFromResId());
        assertFalse(player.isAudioRunning());
        volume.performClick();
        assertEquals(R.drawable.volume_open, shadowOf(volume.getBackground()).getCreatedFromResId());
        assertTrue(player.isAudioRunning());

        Button talk = activity.findViewById(R.id.audioBtn);
        // Without the microphone permission the talk button asks for it. A denied result with
        // request code 1008 shows the pleaseOpenRecordAudio toast.
        talk.performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(1008, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.pleaseOpenRecordAudio), ShadowToast.getTextOfLatestToast());
        // Granting the microphone and storage permissions lets talk and capture go ahead without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        talk.performClick();
        // With talk on, the button shows the selected drawable and the device's features include
        // TRANSMISSION_ADV; a second click turns talk off.
        assertEquals(R.drawable.audio_sel_btn, shadowOf(talk.getBackground()).getCreatedFromResId());
        assertTrue(DeviceCache.getInstance().getDevice("CAM001").getFeatures().contains(Feature.TRANSMISSION_ADV));
        talk.performClick();
        assertEquals(R.drawable.audio_unsel_btn, shadowOf(talk.getBackground()).getCreatedFromResId());

        // With storage granted, a capture shows the capSave toast.
        activity.findViewById(R.id.screenCap).performClick();
        assertEquals(activity.getString(R.string.capSave), ShadowToast.getTextOfLatestToast());

        // Back stops the video and finishes the activity.
        activity.onBackPressed();
        assertFalse(player.isVideoRunning());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseReleasesAndSuspendsRestartPlaysAgain() {
        ActivityController<FullVideoActivity> controller = open("CAM001", "pause", null);
        SPlayer player = player(controller.get());
        // With SUPPORT_SUSPEND added, stopping the activity stops the video and sets the device's
        // suspend level to SUSPEND.
        DeviceCache.getInstance().getDevice("CAM001").getFeatures().add(Feature.SUPPORT_SUSPEND);
        controller.pause().stop();
        assertFalse(player.isVideoRunning());
        assertSame(SuspendLevel.SUSPEND, SuspendManager.getInstance("CAM001").getSuspendLevel());
        // Coming back plays again, clears the suspend level and shows talk as off.
        controller.restart().resume();
        assertTrue(player.isVideoRunning());
        assertNull(SuspendManager.getInstance("CAM001").getSuspendLevel());
        assertEquals(R.drawable.audio_unsel_btn, shadowOf(controller.get().findViewById(R.id.audioBtn).getBackground()).getCreatedFromResId());
    }

    @Test
    public void destroyStopsPollsGivesBackAudioAndSparesOtherRequests() throws Exception {
        ActivityController<FullVideoActivity> controller = open("CAM001", "gone", null);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // While open, the activity holds the audio mode at MODE_IN_COMMUNICATION.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        // A loopback socket with a backlog of 1 that never accepts keeps the other request pending
        // through destroy.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Call other = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + silent.getLocalPort()).build());
            other.enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                }

                public void onResponse(Call call, Response response) {
                }
            });
            controller.pause().stop().destroy();
            // Destroy must leave this unrelated request on the shared OkGo client uncancelled; the
            // test cancels it itself.
            assertFalse(other.isCanceled());
            other.cancel();
        }
        // After destroy, the audio mode is back to normal and the speakerphone is off.
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        // java.util.Timer throws IllegalStateException on schedule once it has been cancelled,
        // which proves destroy cancelled the reckonTimer polls.
        Timer polls = ReflectionHelpers.getField(controller.get(), "reckonTimer");
        assertThrows(IllegalStateException.class, () -> polls.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void belowAndroid6TalkAndCaptureNeedNoRequest() {
        FullVideoActivity activity = open("CAM001", "old", null).get();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 22 by reflection for the two clicks only and restored in finally, so
        // other tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            activity.findViewById(R.id.audioBtn).performClick();
            activity.findViewById(R.id.screenCap).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Below Android 6, talk starts and capture saves with no permission request at all.
        assertEquals(R.drawable.audio_sel_btn, shadowOf(activity.findViewById(R.id.audioBtn).getBackground()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.capSave), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void baseActivityHandlersReachThePresenterAndSaveCaptures() {
        FullVideoActivity activity = open("CAM001", "base", null).get();
        SPlayer player = player(activity);
        // The handlers are called directly, with a null view.
        activity.onClickRecord(null);
        assertTrue(player.isRecording());
        activity.onClickRecord(null);
        assertFalse(player.isRecording());
        // Audio is running after opening, so this toggle stops it.
        activity.onClickAudio(null);
        assertFalse(player.isAudioRunning());
        activity.onClickResize(null);
        assertEquals(112, player.getLayoutParams().height);
        // In portrait the height is the width divided by 16/9, truncated: a width of 1080 gives
        // 607.
        Configuration portrait = new Configuration();
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        activity.onConfigurationChanged(portrait);
        int width = player.getLayoutParams().width;
        assertEquals((int) (width / (16.0f / 9.0f)), player.getLayoutParams().height);
        // With FISH_EYE set, the player becomes square, its height equal to its width.
        DeviceCache.getInstance().getDevice("CAM001").getFeatures().add(Feature.FISH_EYE);
        activity.onConfigurationChanged(portrait);
        assertEquals(width, player.getLayoutParams().height);

        // Captures are saved under DCIM, which is created first in case it is absent.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        // The unattached View leaves no file; only the title view's capture is saved, as a JPEG
        // whose name starts with the device name.
        activity.convertViewToBitmap(new View(activity));
        activity.convertViewToBitmap(activity.findViewById(R.id.videoTitle));
        String[] saved = dcim.list((dir, name) -> name.startsWith("Gate CAM001") && name.endsWith(".JPEG"));
        assertEquals(1, saved.length);
    }
}
