/*
 * Drives one plug-in call under Robolectric and prints its effects. run invokes the method named
 * by a property through reflection, lets settle run the looper and background threads, then builds
 * whatever activity was started, taps it by text through find and dumps it through print.
 * printDialog reports the latest showing dialog straight after the call and again at the end.
 */
package com.cytalix.lxjy;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetro.p2plive.BackendServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.dcloud.common.DHInterface.IWebview;

/**
 * Plays the uni-app runtime, the host that can't be had, for one call of the plug-in: it hands
 * DanaVideoPlayerPlugin an IWebview over an activity, calls the method -Dmethod with the JSON
 * array -Dargs, prints what the plug-in returned or called back, and opens the screen the plug-in
 * started as Android would, printing its class and the texts it shows. -Dtap="text,text" taps the
 * views with those texts in turn. The backend stand-in runs on the loopback port of danalib.baseUrl.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHost {
    @Test
    public void run() throws Exception {
        // Started first so the loopback backend can answer the plug-in during the call; its record
        // lists print at the end.
        BackendServer backend = BackendServer.start();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        IWebview webview = new IWebview() {
            @Override
            public Activity getActivity() {
                return page;
            }

            @Override
            public android.content.Context getContext() {
                return page;
            }

            @Override
            public void executeScript(String script) {
                System.out.println("callback: " + script);
            }
        };
        String method = System.getProperty("method", "getAppVersion");
        JSONArray args = new JSONArray(System.getProperty("args", "[]"));
        // The method must be public with exactly (IWebview, JSONArray) parameters; otherwise
        // getMethod throws and the test fails before anything is printed.
        Object result = DanaVideoPlayerPlugin.class.getMethod(method, IWebview.class, JSONArray.class)
                .invoke(new DanaVideoPlayerPlugin(), webview, args);
        System.out.println("returned: " + result);
        printDialog();
        settle();
        // Only the next started activity is examined; when the call started none, the run ends
        // after the first dialog check.
        Intent started = shadowOf(page).getNextStartedActivity();
        if (started == null) {
            return;
        }
        Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, started).setup().get();
        settle();
        // An unset tap property splits into one empty string, which is skipped below, as are empty
        // entries such as the middle of "a,,b".
        for (String text : System.getProperty("tap", "").split(",")) {
            if (!text.isEmpty()) {
                View view = find(activity.getWindow().getDecorView(), text);
                // The text may sit in a child of the clickable row, so the search climbs to the
                // nearest ancestor with a click listener.
                while (view != null && !view.hasOnClickListeners()) {
                    view = (View) view.getParent();
                }
                // Prints "tap X" when a listener ran, or "tap X: nothing to tap" when no clickable
                // view with that text was found.
                System.out.println("tap " + text + (view != null && view.performClick() ? "" : ": nothing to tap"));
                settle();
            }
        }
        System.out.println("screen: " + screen.getName());
        print(activity.getWindow().getDecorView(), "  ");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        printDialog();
        System.out.println("backend play logs: " + backend.playLogs);
        System.out.println("backend error logs: " + backend.errorLogs);
        System.out.println("backend patrol records: " + backend.patrolRecords);
    }

    /** Runs the main looper for a while, giving loopback HTTP calls time to answer. */
    private static void settle() throws InterruptedException {
        // Twenty rounds give 2 s of looper time and at least 1 s of real time: idleFor runs posted
        // work that is due, and the sleep lets HTTP threads finish and post results for a later
        // round.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void printDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog " + dialog.getClass().getSimpleName() + ":");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        // isShown is false when this view or any ancestor is hidden, so a whole hidden subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons are TextViews too, so their labels print; the indent never grows, so nesting is
        // flattened.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static View find(View view, String text) {
        // Depth-first in child order, so the first match wins; contentEquals compares characters,
        // so styled text matches its plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
