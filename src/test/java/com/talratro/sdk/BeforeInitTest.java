/*
 * A Robolectric test in which lifecycle calls made before the SDK has initialized are held back
 * and delivered in their original order once init finishes. The test places a recording plugin
 * straight into PluginManager's plugin map, makes the calls, and checks that nothing arrives yet.
 * It then starts the test server and the game, and compares the recorded sequence.
 */
package com.talratro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.peldalin.sdk.plugin.PluginManager;
import com.peldalin.sdk.plugin.interfaces.IPlugin;
import com.peldalin.sdk.plugin.interfaces.OnActivityResult;
import com.peldalin.sdk.plugin.interfaces.OnRestartListener;

import hgod.host.Host;
import hgod.host.Sdk;
import hgod.server.PlatformServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeforeInitTest {

    /**
     * This is a synchronized list because the test thread reads it while the forwarded callbacks
     * append to it.
     */
    static final List<Object> calls = Collections.synchronizedList(new ArrayList<Object>());

    /**
     * The recorder stores the callback name followed by every argument, flattened into the single
     * list.
     */
    static final class Listener implements IPlugin, OnRestartListener, OnActivityResult {
        @Override
        public void onRestart(Activity activity) {
            calls.addAll(Arrays.<Object>asList("onRestart", activity));
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            calls.addAll(Arrays.<Object>asList("onActivityResult", activity, requestCode, resultCode, data));
        }
    }

    @Test
    public void lifecycleCallsBeforeInitAreReplayedInOrderOnceItIsDone() throws Exception {
        try {
            // Before init, the channel query throws IllegalStateException instead of answering.
            Hgod.getChannelId();
            fail("the channel was answered before init");
        } catch (IllegalStateException expected) {
        }
        ((Map<String, IPlugin>) Sdk.field(PluginManager.class, "plugins").get(PluginManager.getInstance(null)))
                .put("listener", new Listener());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Intent data = new Intent("result");
        Hgod.onRestart(activity);
        Hgod.onActivityResult(activity, 7, Activity.RESULT_OK, data);
        // The pause gives any wrongly immediate forwarding time to show up before the list is
        // checked for emptiness.
        Thread.sleep(200);
        assertTrue(calls.isEmpty());

        PlatformServer server = Host.start();
        try {
            Host.launch();
            Host.waitFor(Host.gameLogged("CODE_INIT_FINISHED"));
            Host.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // 7 is 2 entries from onRestart (name and activity) plus 5 from
                    // onActivityResult (name, activity, 7, RESULT_OK, data).
                    return calls.size() == 7;
                }
            });
        } finally {
            // The server is stopped in finally, so a timeout does not leave it running for later
            // tests.
            server.stop();
        }
        assertEquals(Arrays.<Object>asList("onRestart", activity, "onActivityResult", activity, 7,
                Activity.RESULT_OK, data), calls);
        // After init the channel query answers from the config.
        assertEquals("10001", Hgod.getChannelId());
    }
}
