/*
 * Drives the patrol-with-questions screen from the plugin's DanaVideoPlayWithDiscuss call. The
 * plugin shows a LoadingDialog, closes it within 500 ms of main-looper time and starts
 * VideoWithRoutingActivity with the device id as an extra; the test then builds that activity from
 * the Intent. Each question in the JSON string becomes a child of questionList holding a TextView.
 * That TextView is tagged with "Stu" (user type 0) or "Tea" (type 1) plus the question id, and its
 * text is the current answer record. Clicks check the single- and multiple-choice rules, and for
 * the student the submit path to a local BackendServer.
 */
package com.obvetro.danalib.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.lxjy.DanaVideoPlayerPlugin;
import com.cytalix.lxjy.testing.Waits;
import com.obvetro.danalib.R;
import com.obvetro.danalib.ui.widget.loadingdialog.LoadingDialog;
import com.obvetro.p2plive.BackendServer;
import com.velravik.player.SPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.dcloud.common.DHInterface.IWebview;

@RunWith(RobolectricTestRunner.class)
public class VideoWithRoutingActivityTest {
    /**
     * Written with single quotes and turned into valid JSON by the replace call in open. q1
     * behaves as single choice and q2 as multiple choice in the tests below.
     */
    private static final String QUESTIONS = "[{'quesitionId':'q1','content':'纪律','type':'0','answers':["
            + "{'answerId':'a1','answer_content':'好'},{'answerId':'a2','answer_content':'中'},{'answerId':'a3','answer_content':'差'}]},"
            + "{'quesitionId':'q2','content':'问题','type':'1','answers':[{'answerId':'b1','answer_content':'迟到'},{'answerId':'b2','answer_content':'手机'}]}]";

    /**
     * The device must come back unchanged as the "device" extra. type goes into the user object,
     * and isShowTalk is the fifth array element.
     */
    private Activity open(String device, int type, String isShowTalk) throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        IWebview webview = new IWebview() {
            public Activity getActivity() {
                return page;
            }

            public Context getContext() {
                return page;
            }

            public void executeScript(String script) {
            }
        };
        // org.json accepts the unquoted keys. The schoolId "sc9" is later expected in the
        // submitted record.
        JSONObject user = new JSONObject("{uId:'u7',accessToken:'t',tokenSecret:'s',schoolId:'sc9'}").put("type", type);
        new DanaVideoPlayerPlugin().DanaVideoPlayWithDiscuss(webview,
                new JSONArray().put("cb").put(device).put(user).put(QUESTIONS.replace('\'', '"')).put(isShowTalk));
        // The loading dialog must already be showing when the plugin call returns.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // Advancing the main looper 500 ms must dismiss the dialog before the screen is started.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(loading.isShowing());
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(device, intent.getStringExtra("device"));
        Activity screen = Robolectric.buildActivity(VideoWithRoutingActivity.class, intent).setup().get();
        // Idling 10 ms lets work posted during setup run before the caller inspects views.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        return screen;
    }

    /**
     * Both indexes are zero-based, in QUESTIONS order. The row view, not the list child, takes the
     * click.
     */
    private static View answer(Activity screen, int question, int answer) {
        ViewGroup questionView = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.questionList)).getChildAt(question);
        return ((ViewGroup) questionView.findViewById(R.id.answerList)).getChildAt(answer).findViewById(R.id.answerRow);
    }

    /**
     * Null means no record view carries that tag, as happens for the other user type's prefix.
     */
    private static String record(Activity screen, String tag) {
        TextView record = screen.findViewById(R.id.questionList).findViewWithTag(tag);
        return record == null ? null : record.getText().toString();
    }

    @Test
    public void studentAnswersAndSubmitsPatrolRecord() throws Exception {
        // The server has to be running before the screen opens. patrolRecords collects each posted
        // record.
        BackendServer backend = BackendServer.start();
        Activity screen = open("CAM001", 0, "1");
        assertTrue(((SPlayer) screen.findViewById(R.id.splayer)).isVideoRunning());
        assertEquals(View.GONE, screen.findViewById(R.id.audioBtn).getVisibility());

        // The second click replaces the first: the record holds a3 and not a2, and a2's image
        // returns to que_unsel.
        answer(screen, 0, 1).performClick();
        answer(screen, 0, 2).performClick();
        String single = record(screen, "Stuq1");
        assertTrue(single.contains("\"contenta3\":\"差\"") && !single.contains("contenta2"));
        assertEquals(R.mipmap.que_unsel, shadowOf(((android.widget.ImageView) answer(screen, 0, 1)
                .findViewById(R.id.answer_sel_img)).getDrawable()).getCreatedFromResId());

        // b1 on, b2 on, then b1 off again, so only b2 remains in the record.
        answer(screen, 1, 0).performClick();
        answer(screen, 1, 1).performClick();
        answer(screen, 1, 0).performClick();
        String multiple = record(screen, "Stuq2");
        assertTrue(multiple.contains("\"contentb2\":\"手机\"") && !multiple.contains("contentb1"));
        assertNull(record(screen, "Teaq2"));

        // The count is taken first so that only records from this submit are read. Submit
        // completes asynchronously, so Waits.until polls.
        int before = backend.patrolRecords.size();
        screen.findViewById(R.id.submitRouting).performClick();
        Waits.until(() -> backend.patrolRecords.size() > before);
        String content = backend.patrolRecords.get(before).get("content");
        assertTrue(content.contains("contenta3") && content.contains("contentb2") && !content.contains("contentb1"));
        assertEquals("sc9", backend.patrolRecords.get(before).get("schoolId"));
        // The save toast may appear after the record is stored, so it is awaited separately.
        Waits.until(() -> "巡课记录已保存".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void teacherRecordsUnderTeaAndTalkShowsWhenAsked() throws Exception {
        Activity screen = open("CAM001", 1, "0");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.audioBtn).getVisibility());
        answer(screen, 0, 0).performClick();
        // Clicking b2 twice removes it. Teaq2 stays present but holds no content key.
        answer(screen, 1, 1).performClick();
        answer(screen, 1, 1).performClick();
        assertTrue(record(screen, "Teaq1").contains("\"contenta1\":\"好\""));
        assertFalse(record(screen, "Teaq2").contains("content"));
        assertNull(record(screen, "Stuq1"));
    }
}
