/*
 * Checks that Robolectric starts the app as MainApplication, that Options holds that same
 * application, and that OkGo's HTTP client keeps its cookies in a BaseCookieStore.
 */
package com.cytalix.lxjy;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lzy.okgo.OkGo;
import com.obvetro.danalib.app.Options;
import com.obvetro.danalib.cookies.BaseCookieStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void mainApplicationRunsOptionsInit() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertSame(RuntimeEnvironment.getApplication(), Options.getApplication());
        assertTrue(OkGo.getInstance().getOkHttpClient().cookieJar() instanceof BaseCookieStore);
    }
}
