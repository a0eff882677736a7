package com.talratro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.peldalin.sdk.lib.internal.FrameInvoker;

import hgod.host.Host;
import hgod.server.PlatformServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeforeInitTest {

    static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void record(String call) {
        calls.add(call);
    }

    private static void invoke(Class<?> type, Object arg) {
        FrameInvoker.getInstance().invoke(BeforeInitTest.class, null, "record", new Class[] { type },
                new Object[] { arg });
    }

    @Test
    public void callsBeforeInitWaitForItAndAreReplayedInOrder() throws Exception {
        try {
            Hgod.getChannelId();
            fail("the channel was answered before init");
        } catch (IllegalStateException expected) {
        }
        invoke(String.class, "onRestart");
        invoke(int.class, 1);
        invoke(String.class, "onResume");
        assertTrue(calls.isEmpty());

        PlatformServer server = Host.start();
        try {
            Host.launch();
            Host.waitFor(Host.gameLogged("CODE_INIT_FINISHED"));
        } finally {
            server.stop();
        }
        assertEquals(Arrays.asList("onRestart", "onResume"), calls);
        invoke(String.class, "onPause");
        assertEquals(Arrays.asList("onRestart", "onResume", "onPause"), calls);
        assertEquals("10001", Hgod.getChannelId());
    }
}
