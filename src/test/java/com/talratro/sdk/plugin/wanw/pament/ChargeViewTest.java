/*
 * Exercises the online charge flow. showChargeView checks the price and the login, then opens a
 * PaymentMethodDialog listing price, game name and pay methods. Leaving it goes through an
 * ExitConfirmDialog whose two buttons either cancel the payment or return to it. Pay results are
 * fed in by hand through a PayResultForwarder wrapping a DialogMethodCallback and a
 * ShowPaymentDialogTask, which redraw the method dialog as a success, finished or failed page.
 * Outcomes reach the game through the HgodListener set in setUp, and each test starts from a fresh
 * server and an order priced 6.0 with extra "level-3".
 */
package com.talratro.sdk.plugin.wanw.pament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.View;

import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.plugin.AbstractCooperate;
import com.peldalin.sdk.reslut.Result;
import com.talratro.sdk.Hgod;
import com.talratro.sdk.PayParams;
import com.talratro.sdk.plugin.wanw.GamePlugin;

import hgod.host.Host;
import hgod.host.Sdk;
import hgod.server.PlatformServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChargeViewTest {

    private PlatformServer server;
    private Activity game;
    private PayParams params;
    /**
     * Every result handed to the pay listener, appended inside a block synchronized on the list.
     */
    private final List<Hgod.HgodResult> results = new ArrayList<Hgod.HgodResult>();

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        game = Host.startGame();
        Hgod.setHgodListener(game, new Hgod.HgodListener() {
            @Override
            public void onFinished(Hgod.HgodResult result) {
                synchronized (results) {
                    results.add(result);
                }
            }
        });
        // The price is a string; an empty one is refused before any dialog opens.
        params = new PayParams();
        params.put("name", "1000宝石");
        params.put("price", "6.0");
        params.extra = "level-3";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A dialog of the right type that is no longer showing yields null, so a dismissed one never
     * ends the wait.
     */
    private <T extends Dialog> T waitForDialog(final Class<T> type) throws Exception {
        return Host.waitFor(new Callable<T>() {
            @Override
            public T call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return type.isInstance(latest) && latest.isShowing() ? type.cast(latest) : null;
            }
        });
    }

    private static boolean shows(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<View>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * A dialog acts on back only at the key-up that follows a tracked key-down, so both events are
     * sent.
     */
    private static void pressBack(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theChargeViewShowsTheOrderAndItsCancelReachesThePayListener() throws Exception {
        Hgod.showChargeView(game, params);
        PaymentMethodDialog dialog = waitForDialog(PaymentMethodDialog.class);

        assertTrue(shows(dialog, "6.0元"));
        assertTrue(shows(dialog, "星际塔防"));
        assertTrue(shows(dialog, "移动短信"));
        // This id opens the exit confirmation; confirming there gives code 3 with the
        // cancelled-payment message and closes the method dialog.
        dialog.findViewById(0x2301).performClick();
        waitForDialog(ExitConfirmDialog.class).findViewById(89546756).performClick();

        assertEquals("用户取消支付", Sdk.waitForCode(results, 3).err_msg);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noTakesTheBackKeyBackToThePayment() throws Exception {
        Hgod.showChargeView(game, params);
        PaymentMethodDialog dialog = waitForDialog(PaymentMethodDialog.class);
        pressBack(dialog);
        // The other confirm button only closes the confirmation, leaving the payment dialog up and
        // nothing reported.
        waitForDialog(ExitConfirmDialog.class).findViewById(89546755).performClick();

        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void withoutAPriceNoDialogOpens() throws Exception {
        params.put("price", "");
        Hgod.showChargeView(game, params);

        // An empty price fails with code 2, and no PaymentDialog is shown.
        assertEquals("订单金额不能为空", Sdk.waitForCode(results, 2).err_msg);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaymentDialog);
    }

    @Test
    public void beforeTheLoginNoDialogOpens() throws Exception {
        // Removing user_basic_info from SdkContext's private value map leaves no logged-in user;
        // the finally block puts it back so later tests keep the login.
        Map<String, Object> values = (Map<String, Object>) Sdk.field(SdkContext.class, "values").get(SdkContext.getInstance());
        Object user = values.remove("user_basic_info");
        try {
            Hgod.showChargeView(game, params);
            assertEquals("请先登录", Sdk.waitForCode(results, 2).err_msg);
            assertFalse(ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        } finally {
            values.put("user_basic_info", user);
        }
    }

    @Test
    public void anExtraWithASpaceIsRefused() {
        try {
            // Called on the plugin directly with its own extra string; a space in it throws a
            // RuntimeException with this exact message.
            GamePlugin.getInstance().showChargeView(game, params.getParams(), "level 3");
            fail("the extra was taken");
        } catch (RuntimeException e) {
            assertEquals("This extra can`t contain spaces.", e.getMessage());
        }
    }

    /**
     * Opens the charge view, pushes a Result with the given code through the forwarder chain, and
     * returns the method dialog so its redrawn content can be checked.
     */
    private PaymentMethodDialog showResult(int code) throws Exception {
        Hgod.showChargeView(game, params);
        PaymentMethodDialog dialog = waitForDialog(PaymentMethodDialog.class);
        new PayResultForwarder(new DialogMethodCallback(new ShowPaymentDialogTask(PaymentManager.getInstance(), game,
                null, null))).onHandleResult(new Result(code));
        return dialog;
    }

    @Test
    public void aPaidOrderShowsSuccessAndClosesWithThePayment() throws Exception {
        // An order for method 3 is created on the server first, and the wait ends once the
        // plugin's private order field is set, so the paid result can carry the server's order_sn.
        GamePlugin.getInstance().createOrder(new HashMap<String, String>(params.getParams()),
                new AbstractCooperate.PayMethod(3, "移动短信"), null);
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Sdk.field(AbstractCooperate.class, "order").get(GamePlugin.getInstance()) != null;
            }
        });
        // Code 1 turns the dialog into a success page with price and game name; closing it with
        // back sends code 1 with the order data.
        PaymentMethodDialog dialog = showResult(1);

        assertTrue(shows(dialog, "支付成功"));
        assertTrue(shows(dialog, "订单金额：6.0元"));
        assertTrue(shows(dialog, "游戏名称：星际塔防"));
        pressBack(dialog);
        assertFalse(dialog.isShowing());
        JSONObject data = new JSONObject(Sdk.waitForCode(results, 1).data);
        assertEquals("6.0", data.getString("order_price"));
        assertEquals("level-3", data.getString("extra_info"));
        assertEquals(server.orders().get(0).get("order_sn"), data.getString("order_sn"));
        // The payment is also logged under the DataEye tag with a message starting "payment".
        assertNotNull(logged("DataEye", "payment"));
    }

    @Test
    public void aPaymentWithoutExtraOrServerOrderReachesThePayListener() throws Exception {
        // With no plugin order and no extra, a paid result still reaches the game, just without an
        // order_sn.
        Sdk.field(AbstractCooperate.class, "order").set(GamePlugin.getInstance(), null);
        params.extra = null;
        pressBack(showResult(1));

        JSONObject data = new JSONObject(Sdk.waitForCode(results, 1).data);
        assertEquals("6.0", data.getString("order_price"));
        assertFalse(data.has("order_sn"));
    }

    @Test
    public void aLaterActivityGetsItsOwnLoadingDialog() {
        // The manager keeps a single loadingDialog; after the first activity finishes, the next
        // task must build its dialog on the later activity instead of reusing the old one.
        new ShowLoadingTask(PaymentManager.getInstance(), game).run();
        PaymentManager.getInstance().loadingDialog.dismiss();
        game.finish();
        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        new ShowLoadingTask(PaymentManager.getInstance(), later).run();

        assertSame(later, ((ContextWrapper) PaymentManager.getInstance().loadingDialog.getContext()).getBaseContext());
    }

    @Test
    public void aFinishedPaymentSaysSoAndAFailureShowsTheOrderAgain() throws Exception {
        // Code 0 shows the done-but-not-yet-credited page; a following code 2 replaces it with the
        // method list again.
        PaymentMethodDialog dialog = showResult(0);
        assertTrue(shows(dialog, "支付已完成，请等待到账"));

        new PayResultForwarder(new DialogMethodCallback(new ShowPaymentDialogTask(PaymentManager.getInstance(), game,
                null, null))).onHandleResult(new Result(2));
        assertFalse(shows(dialog, "支付已完成，请等待到账"));
        assertTrue(shows(dialog, "移动短信"));
    }

    /**
     * First message under the tag that starts with the prefix, or null when none does.
     */
    private static String logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return item.msg;
            }
        }
        return null;
    }
}
