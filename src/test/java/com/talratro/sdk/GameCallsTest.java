/*
 * Robolectric tests of the calls a game makes, run against the platform test server, with the game
 * started before each test. Several tests depend on the "operator" config value: the exit dialog
 * on the back key, the more-games page, the sound status, and the operator and channel queries.
 * Others check the logging of pause and resume after init, which method names count as supported
 * functions, and that submitted role info is stored as a copy.
 */
package com.talratro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import com.fendaria.AircraftTower.StarWarsDefense;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.reslut.UserRoleInfoBean;

import hgod.host.Host;
import hgod.host.Sdk;
import hgod.server.PlatformServer;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    private PlatformServer server;
    private StarWarsDefense game;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        game = (StarWarsDefense) Host.startGame();
    }

    @After
    public void tearDown() throws Exception {
        // The tests change the operator and the music setting, which persist across tests, so both
        // are restored here.
        Sdk.setConfig("operator", "cm");
        GameInterface.setMusicEnabled(true);
        server.stop();
    }

    private AlertDialog exitDialog() throws Exception {
        // The back key is what opens the exit dialog.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return Host.waitFor(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                // The callable returns null until a dialog exists and is showing.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() ? dialog : null;
            }
        });
    }

    private static void closed(final AlertDialog dialog) throws Exception {
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // The match is on a prefix, so messages that carry extra text after the expected words
            // still count.
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    private void finishes() throws Exception {
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.isFinishing();
            }
        });
    }

    @Test
    public void theOperatorsExitEndsTheGameOnConfirm() throws Exception {
        exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        finishes();
        // With operator "cm", the operator's dialog ends the game and nothing is logged as "exit"
        // under that tag.
        assertFalse(logged("DataEye", "exit"));
    }

    @Test
    public void theOperatorsExitKeepsTheGameOnCancel() throws Exception {
        AlertDialog dialog = exitDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        closed(dialog);

        // Cancelling closes the dialog and leaves the game running.
        assertFalse(game.isFinishing());
    }

    @Test
    public void withoutAnOperatorThePlatformsExitEndsTheGameAndDataEye() throws Exception {
        // An empty operator switches the exit to the platform's own dialog.
        Sdk.setConfig("operator", "");
        AlertDialog dialog = exitDialog();
        // The platform's dialog cannot be dismissed with back, only with its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        closed(dialog);

        finishes();
        assertTrue(logged("DataEye", "exit"));
    }

    @Test
    public void withoutAnOperatorCancelKeepsTheGame() throws Exception {
        Sdk.setConfig("operator", "");
        AlertDialog dialog = exitDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        closed(dialog);

        assertFalse(game.isFinishing());
        assertFalse(logged("DataEye", "exit"));
    }

    @Test
    public void moreGamesOpensTheOperatorsPage() throws Exception {
        // With operator "cm", an ACTION_VIEW page is opened even though isMoreGamePageSupported
        // reports false for that operator.
        game.BuyShowMoreGameCallBack();

        Intent page = Host.waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(game).getNextStartedActivity();
            }
        });
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertFalse(HgodSingle.isMoreGamePageSupported());
        Sdk.setConfig("operator", "ct");
        // Switching the operator to "ct" turns support on.
        assertTrue(HgodSingle.isMoreGamePageSupported());
    }

    @Test
    public void theSoundStatusFollowsTheOperator() throws Exception {
        // With operator "cm" the status follows the music setting. With no operator it reports
        // SOUND_STATUS_LAST_SET.
        assertEquals(HgodSingle.SOUND_STATUS_ON, HgodSingle.getSoundStatus());
        GameInterface.setMusicEnabled(false);
        assertEquals(HgodSingle.SOUND_STATUS_OFF, HgodSingle.getSoundStatus());
        Sdk.setConfig("operator", "");
        assertEquals(HgodSingle.SOUND_STATUS_LAST_SET, HgodSingle.getSoundStatus());
    }

    @Test
    public void theOperatorAndChannelComeFromTheConfig() throws Exception {
        assertEquals("cm", HgodSingle.getOperateName());
        assertTrue(HgodSingle.isOperator());
        assertFalse(HgodSingle.isCooperateChannel());
        // "cm" counts as an operator but not as a cooperate channel, while "cu" counts as a
        // cooperate channel.
        Sdk.setConfig("operator", "cu");
        assertTrue(HgodSingle.isCooperateChannel());
    }

    @Test
    public void afterInitDataEyeHearsResumeAndPause() throws Exception {
        Hgod.onPause(game);
        Hgod.onResume(game);

        // Each log message includes the activity's toString, which ties the entry to this game
        // instance.
        assertTrue(logged("DataEye", "pause " + game));
        assertTrue(logged("DataEye", "resume " + game));
    }

    @Test
    public void onlyThePlatformPluginsOwnMethodsAreFunctions() {
        // Only a method name the platform plugin itself declares counts as supported.
        assertTrue(Hgod.isFunctionSupported("onShowLoginView"));
        assertFalse(Hgod.isFunctionSupported("showLoginView"));
        assertFalse(Hgod.isFunctionSupported("antiAddictionQuery"));
    }

    @Test
    public void theRoleInfoIsKeptAsACopy() throws Exception {
        final Hgod.UserRoleInfo role = new Hgod.UserRoleInfo();
        role.nickName = "Commander";
        role.serverId = "s1";
        Hgod.submitUserRoleInfo(role);

        // The stored values are read through reflection, because SdkContext does not expose them.
        final Map<String, Object> values = (Map<String, Object>) Sdk.field(SdkContext.class, "values")
                .get(SdkContext.getInstance());
        UserRoleInfoBean kept = Host.waitFor(new Callable<UserRoleInfoBean>() {
            @Override
            public UserRoleInfoBean call() {
                // The callable returns null until the role info has been stored under
                // "user_role_info".
                return (UserRoleInfoBean) values.get("user_role_info");
            }
        });
        // A different object carrying the same fields shows that a copy was kept, so later changes
        // to role do not reach it.
        assertNotSame(role, kept);
        assertEquals("Commander", kept.nickName);
        assertEquals("s1", kept.serverId);
    }
}
