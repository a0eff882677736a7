/*
 * Robolectric tests of the update check that BasicPlugin.initialize runs, plus the version
 * comparison it relies on. Each test sets the server to report a forced 2.0 game version and
 * clears the cached answer. The tests check that the blocking dialog appears, that a second check
 * is answered from the cache, and that nothing is sent without a network.
 */
package com.talratro.sdk.plugin.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.log.LocalCache;
import com.peldalin.sdk.plugin.PluginManager;
import com.talratro.sdk.Hgod;

import hgod.host.Host;
import hgod.host.Sdk;
import hgod.server.PlatformServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static final String CHECK = "v1/version/check_update";
    private PlatformServer server;
    private Activity game;
    private BasicPlugin basic;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        // This is read before the game starts. If init has not run yet, starting the game triggers
        // init's own check, whose cached answer is waited for so it cannot interfere with the
        // test.
        boolean initChecks = !Sdk.field(Hgod.class, "hasInit").getBoolean(null);
        game = Host.startGame();
        if (initChecks) {
            Host.waitFor(new Callable<String>() {
                @Override
                public String call() {
                    return LocalCache.get(CHECK);
                }
            });
        }
        // The basic plugin is registered under "basic_service".
        basic = (BasicPlugin) PluginManager.getInstance(null).getPlugin("basic_service");
        // Overwriting the cached answer makes the next initialize ask the server, as the asked + 1
        // check shows.
        LocalCache.put(CHECK, "");
        server.setSetting("game_version", "2.0");
        server.setSetting("is_force", "true");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AlertDialog updateDialog() throws Exception {
        return Host.waitFor(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                return ShadowAlertDialog.getLatestAlertDialog();
            }
        });
    }

    @Test
    public void aForcedUpdateBlocksTheGameAndIsAnsweredFromTheCacheNextTime() throws Exception {
        // Requests are counted relative to this baseline, since setUp's own check may already have
        // sent one.
        int asked = server.requestCount(CHECK);
        // A null listener is allowed here because the update dialog does not depend on the
        // platform init result.
        basic.initialize(game, null);

        AlertDialog dialog = updateDialog();
        // The message names the reported game version, and the dialog cannot be cancelled.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(asked + 1, server.requestCount(CHECK));

        // Resetting the latest dialog makes the next wait see only a newly shown dialog.
        ShadowAlertDialog.reset();
        basic.initialize(game, null);
        updateDialog();
        // The second dialog appears without a new request, so the answer came from the cache.
        assertEquals(asked + 1, server.requestCount(CHECK));
    }

    @Test
    public void withoutANetworkNothingIsAsked() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) SdkContext.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // Removing the active network makes the check skip the server.
        shadowOf(manager).setActiveNetworkInfo(null);
        int asked = server.requestCount(CHECK);
        try {
            basic.initialize(game, null);
            // The sleep and the main-looper idle give any request or posted dialog the chance to
            // happen before the assertions run.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        } finally {
            // The network is restored in finally, so later tests have it again.
            shadowOf(manager).setActiveNetworkInfo(network);
        }
        assertEquals(asked, server.requestCount(CHECK));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void versionsCompareByTheirFirstDifferingPart() {
        assertTrue(UpdateChecker.isVersionAtLeast("2.0", "1.5"));
        assertFalse(UpdateChecker.isVersionAtLeast("1", "2"));
        assertTrue(UpdateChecker.isVersionAtLeast("2", "1"));
        // Equal leading parts make "1.2" at least "1.2.0" but below "1.2.1". A leading "v" or "V"
        // is ignored. "1.2" counts as at least "1.2_9", and "1.2_5" is above "1.2_4".
        assertTrue(UpdateChecker.isVersionAtLeast("1.2", "1.2.0"));
        assertFalse(UpdateChecker.isVersionAtLeast("1.2", "1.2.1"));
        assertTrue(UpdateChecker.isVersionAtLeast("v1.2.3", "1.2.3"));
        assertFalse(UpdateChecker.isVersionAtLeast("v1.2.2", "V1.2.3"));
        assertFalse(UpdateChecker.isVersionAtLeast("1.2_3", "1.2_4"));
        assertTrue(UpdateChecker.isVersionAtLeast("1.2_5", "1.2_4"));
        assertTrue(UpdateChecker.isVersionAtLeast("1.2", "1.2_9"));
    }
}
