/*
 * Robolectric tests for the DanaVideoPlayerPlugin calls made from a web page, given a real
 * activity and a webview stub.
 */
package com.cytalix.lxjy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import io.dcloud.common.DHInterface.IWebview;

@RunWith(RobolectricTestRunner.class)
public class DanaVideoPlayerPluginTest {
    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Only the activity, context and script hooks are implemented; executeScript drops whatever
     * the plugin sends back.
     */
    private final IWebview webview = new IWebview() {
        public Activity getActivity() {
            return page;
        }

        public Context getContext() {
            return page;
        }

        public void executeScript(String script) {
        }
    };

    @Test
    public void getAppVersionGivesLabelAndVersionName() {
        assertEquals("{\"appName\":\"大拿视频\",\"versionName\":\"3.0.6\"}",
                new DanaVideoPlayerPlugin().getAppVersion(webview, new JSONArray()));
    }

    @Test
    public void rtmpUrlNamesTheChannelAfterLoginAndIsEmptyWhenLoginFails() throws Exception {
        // User JSON whose access token is filled in by format; an empty token makes the login
        // fail.
        String user = "{\"uId\":\"u1\",\"accessToken\":\"%s\",\"tokenSecret\":\"sec\",\"schoolId\":\"s1\"}";
        // The arguments are a callback name, the user JSON and the channel; after a successful
        // login the channel ends the RTMP path.
        String url = new DanaVideoPlayerPlugin().DanaRtmpUrl(webview,
                new JSONArray().put("cb").put(String.format(user, "tok")).put("CH42"));
        assertEquals("rtmp://127.0.0.1:1935/live/CH42", url);
        assertEquals("", new DanaVideoPlayerPlugin().DanaRtmpUrl(webview,
                new JSONArray().put("cb").put(String.format(user, "")).put("CH42")));
    }

    @Test
    public void discussWithoutUserInfoTakesTheLoadingDialogDown() {
        // The third argument isn't user JSON, so the plugin must take down its loading dialog and
        // open no other screen.
        new DanaVideoPlayerPlugin().DanaVideoPlayWithDiscuss(webview, new JSONArray().put("cb").put("CAM001").put("no user"));
        // Half a second of main-looper time lets the posted dismissal run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
