/*
 * Robolectric tests for the BrinovioAutoCalibrate singleton. Each callback is logged as a string
 * in calls, and the shared render SDK's counters show whether begin, terminate or frame data
 * reached it. Results are posted from a looper thread named after the calibrator class to the main
 * looper, so the tests drain those loopers or poll with await.
 */
package com.brinovio.lib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BrinovioAutoCalibrateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BrinovioAutoCalibrate calibrate = BrinovioAutoCalibrate.getInstance();
    private final BrinovioRenderSDK sdk = BrinovioRenderSDK.getInstace();
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        calibrate.renderSetAutoCalibrateCallback(new BrinovioAutoCalibrateCallback() {
            public void onAutoCalibrateSuccess(String json) { calls.add("success"); }
            public void onAutoCalibrateFailed() { calls.add("failed"); }
            public void onAutoCalibrateSaveTemplate(boolean ok) { calls.add("save " + ok); }
            // Records whether the expiry callback arrived on the main looper.
            public void onAppKeyExpire() { calls.add("expire " + Looper.myLooper().equals(getMainLooper())); }
        });
    }

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 10 ms each time, which is about
     * ten seconds. It then fails if the condition still doesn't hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs what is queued on the calibration thread, then what it posted to the main thread. */
    private static void drain() {
        // The calibration looper is found by its thread name, the calibrator class's full name;
        // get() throws if no such looper exists yet.
        shadowOf(ShadowLooper.getAllLoopers().stream()
                .filter(l -> l.getThread().getName().equals(BrinovioAutoCalibrate.class.getName()))
                .findFirst().get()).idle();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void beginIsRefusedWithoutAGrantedLicence() throws Exception {
        // A null context and a context with no stored cookie are each refused at once, with an
        // expiry callback on the main thread.
        calibrate.renderAutoBeginProcess("E1", null);
        calibrate.renderAutoBeginProcess("E1", context);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("expire true", "expire true"), calls);

        // With a cookie stored, a begin sends an authorisation request on the
        // HttpUtils-AuthAutoCalibrate thread.
        context.getSharedPreferences("EPCookies", Context.MODE_PRIVATE).edit()
                .putString("BrinovioCookie", "caller-session").commit();
        calibrate.renderAutoBeginProcess("E1", context);
        // a begin while the request is in flight asks nothing more
        calibrate.renderAutoBeginProcess("E1", context);
        // Waits for that request thread to end before the queued results are run.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("HttpUtils-AuthAutoCalibrate")) t.join();
        }
        drain();
        // The refused licence request added one expiry, not two.
        assertEquals(List.of("expire true", "expire true", "expire true"), calls);
        // once refused, a begin asks again
        calibrate.renderAutoBeginProcess("E1", context);
        await(() -> calls.size() == 4);
        // After four refusals the SDK's begin count is still zero.
        assertEquals(0, sdk.begun.get());
    }

    @Test
    public void authResultParsing() {
        // A non-JSON body parses to null, a code is read as given, and an empty object must not
        // come out as code 0.
        assertNull(BrinovioFirmwareUtils.castToObject("<html>denied</html>", BrinovioAuthResultDao.class));
        assertEquals(403, BrinovioFirmwareUtils.castToObject("{\"code\":403}", BrinovioAuthResultDao.class).getCode());
        assertNotEquals(0, BrinovioFirmwareUtils.castToObject("{}", BrinovioAuthResultDao.class).getCode());
    }

    @Test
    public void templateIsSavedToTheCamera() throws Exception {
        // Local HTTP server that takes the camera's CGI requests, keeping the last template, a
        // request count and a refuse switch.
        CameraCgiServer camera = new CameraCgiServer();
        try {
            calibrate.renderProgramTemplateToCamera(context, camera.domain(), "E1", "{\"k\":[1,2]}");
            await(() -> calls.size() == 1);
            assertEquals("{\"k\":[1,2]}", camera.template);

            camera.refuse = true;
            calibrate.renderProgramTemplateToCamera(context, camera.domain(), "E1", "{\"k\":[3]}");
            await(() -> calls.size() == 2);
            // A refused save reports false and leaves the first template in place.
            assertEquals("{\"k\":[1,2]}", camera.template);

            // An empty template or an empty domain fails without any request, so only the first
            // two saves reached the server.
            calibrate.renderProgramTemplateToCamera(context, camera.domain(), "E1", "");
            calibrate.renderProgramTemplateToCamera(context, "", "E1", "{}");
            shadowOf(getMainLooper()).idle();
            assertEquals(List.of("save true", "save false", "save false", "save false"), calls);
            assertEquals(2, camera.requests.get());
        } finally {
            camera.stop();
        }
    }

    @Test
    public void terminateAndFramesWithoutARun() {
        // With no run begun, terminate and frame data never reach the SDK and raise no callback; a
        // null context still throws.
        calibrate.renderAutoCalibrateTeminateProcess(context);
        calibrate.renderAutoCalibrateTransData(new byte[6], 2, 2);
        drain();
        assertEquals(0, sdk.terminated.get());
        assertEquals(0, sdk.frames.get());
        assertTrue(calls.isEmpty());
        assertThrows(NullPointerException.class, () -> calibrate.renderAutoCalibrateTeminateProcess(null));
    }
}
