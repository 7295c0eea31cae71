/*
 * Drives HikVisionPreviewActivity the way a web page would, through
 * DanaVideoPlayerPlugin.HikVisionVideo with a fake IWebview. The test takes the Intent the plugin
 * started from the host activity and builds the preview activity from it under Robolectric.
 * Scripts the plugin sends back to the page go into one list that every open in a test shares. The
 * tests check the title, the status text and the talk button through playback, talk toggling and a
 * pause, stop and restart cycle.
 */
package com.obvetro.danalib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalix.lxjy.DanaVideoPlayerPlugin;
import com.obvetro.danalib.R;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HikVisionPreviewActivityTest {
    /**
     * Each executeScript call appends here. JUnit makes a new instance per test, so the list holds
     * only the scripts from the current test's opens.
     */
    private final List<String> scripts = new ArrayList<>();

    /**
     * The argument array is callback id, stream URI, title and talk URI, in that order. The
     * returned controller has already run setup, so the activity is created, started and resumed.
     */
    private ActivityController<HikVisionPreviewActivity> open(String uri, String title, String talk) {
        Activity host = Robolectric.setupActivity(Activity.class);
        IWebview webview = new IWebview() {
            public Activity getActivity() { return host; }
            public Context getContext() { return host; }
            public void executeScript(String script) { scripts.add(script); }
        };
        new DanaVideoPlayerPlugin().HikVisionVideo(webview, new JSONArray().put("cb").put(uri).put(title).put(talk));
        // getNextStartedActivity removes the Intent the plugin launched from the host. Building
        // from that Intent gives the activity the extras the plugin set.
        return Robolectric.buildActivity(HikVisionPreviewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pluginOpensPreviewThatPlaysOrShowsFailure() {
        HikVisionPreviewActivity a = open("rtsp://127.0.0.1/stream", "Gate", "").get();
        // Opening reports exactly one callback for id "cb", with the arguments 1, "yes" and false.
        assertEquals("[callback(\"cb\", 1, \"yes\", false)]", scripts.toString());
        assertEquals("Gate", text(a, R.id.hikTitle));
        assertEquals("正在播放", text(a, R.id.hikStatus));

        // An empty stream URI still opens the screen, but the status starts with the failure text
        // instead of the playing text.
        a = open("", "Gate", "").get();
        assertTrue(text(a, R.id.hikStatus).startsWith("播放失败"));
    }

    @Test
    public void talkButtonFollowsTalkUrl() {
        // With an empty talk URI the talk button is hidden.
        assertEquals(View.GONE, open("rtsp://127.0.0.1/stream", "Gate", "").get()
                .findViewById(R.id.hikTalk).getVisibility());

        HikVisionPreviewActivity a = open("rtsp://127.0.0.1/stream", "Gate", "rtsp://127.0.0.1/talk").get();
        View talk = a.findViewById(R.id.hikTalk);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // The first click starts talk and relabels the button; the second click returns the status
        // and label to plain playback.
        talk.performClick();
        assertEquals("正在对讲", text(a, R.id.hikStatus));
        assertEquals("结束对讲", text(a, R.id.hikTalk));
        talk.performClick();
        assertEquals("正在播放", text(a, R.id.hikStatus));
        assertEquals("对讲", text(a, R.id.hikTalk));

        // A talk value that is not a full stream URL still shows the button, but the click leaves
        // a status starting with "对讲失败".
        a = open("rtsp://127.0.0.1/stream", "Gate", "talk").get();
        a.findViewById(R.id.hikTalk).performClick();
        assertTrue(text(a, R.id.hikStatus).startsWith("对讲失败"));
    }

    @Test
    public void stopsWhenLeavingForegroundAndPlaysOnReturn() {
        ActivityController<HikVisionPreviewActivity> c = open("rtsp://127.0.0.1/stream", "Gate", "rtsp://127.0.0.1/talk");
        HikVisionPreviewActivity a = c.get();
        a.findViewById(R.id.hikTalk).performClick();
        // Leaving the foreground stops playback and also ends talk, because the button label is
        // back to "对讲".
        c.pause().stop();
        assertEquals("播放已停止", text(a, R.id.hikStatus));
        assertEquals("对讲", text(a, R.id.hikTalk));
        // Restart followed by resume plays again without reopening through the plugin.
        c.restart().resume();
        assertEquals("正在播放", text(a, R.id.hikStatus));
    }
}
