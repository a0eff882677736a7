/*
 * Robolectric tests of the launch path: the game starts and logs in through the test server, the
 * splash screen shows for two seconds or is skipped by config, and a missing platform plugin stops
 * the launch before any activity is started. The test server is started and stopped around each
 * test.
 */
package com.talratro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.fendaria.AircraftTower.StarWarsDefense;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.plugin.PluginManager;

import hgod.host.Host;
import hgod.host.Sdk;
import hgod.server.PlatformServer;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startsTheGameInitializesAndLogsThePlayerIn() throws Exception {
        // The launched activity is the game itself, not the splash screen.
        Activity game = Host.launch();

        assertTrue(game instanceof StarWarsDefense);
        Host.waitFor(Host.gameLogged("CODE_INIT_FINISHED"));
        // Login has finished once the game logs the open id that SdkContext holds.
        Host.waitFor(Host.gameLogged("openid=" + SdkContext.getInstance().getOpenId()));
        // A complete start sends exactly one third_login request.
        assertEquals(1, server.requestCount("v1/user/third_login"));
    }

    @Test
    public void splashShowsTwoSecondsBeforeTheGame() throws Exception {
        // setup() runs the activity through create, start and resume, so the splash timer is
        // running.
        HgodSplashActivity splash = Robolectric.buildActivity(HgodSplashActivity.class).setup().get();
        // 1900 ms is just under the two-second splash, so no activity may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        // The splash image is the first child of the animator.
        ImageView image = (ImageView) ((ViewAnimator) splash.mAnimator).getChildAt(0);

        assertNotNull(image.getBackground());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The extra 200 ms brings the total to 2100 ms, which passes the two-second mark and
        // starts the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StarWarsDefense.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutSplashTheGameStartsAtOnce() throws Exception {
        Sdk.setConfig("needSplash", "false");
        try {
            // create() alone is enough, because without the splash the game is started from
            // onCreate.
            HgodSplashActivity splash = Robolectric.buildActivity(HgodSplashActivity.class).create().get();

            assertNull(splash.mAnimator);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(StarWarsDefense.class.getName(), next.getComponent().getClassName());
        } finally {
            // needSplash is restored in finally because the config is shared with other tests.
            Sdk.setConfig("needSplash", "true");
        }
    }

    @Test
    public void aMissingPlatformPluginStopsTheLaunch() throws Exception {
        // The plugin map is read through reflection so the platform plugin can be removed and
        // later put back.
        Map<String, Object> plugins = (Map<String, Object>) Sdk.field(PluginManager.class, "plugins")
                .get(PluginManager.getInstance(null));
        // In this setup the platform plugin is registered under "hgod".
        Object platform = plugins.remove("hgod");
        try {
            Robolectric.buildActivity(HgodSplashActivity.class).create();
            fail("the launch went on");
        } catch (RuntimeException e) {
            // The launch fails with this message, which points to the errors logged just before
            // it.
            assertEquals("See logs above", e.getMessage());
        } finally {
            // The plugin is put back even if the assertions fail, so later tests still find it.
            plugins.put("hgod", platform);
        }
        // No activity was started after the failed create.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
