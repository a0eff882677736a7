/*
 * Runs single-player purchases from the game activity itself. Each buy method goes through the SDK
 * to the billing interface, whose paid flag decides the outcome; the game logs each result as a
 * "result:" JSON line under its own tag and prints deliveries to standard out. setUp waits until
 * no order records remain in LocalCache, empties the paid table, snapshots the first pay method
 * and captures standard out. tearDown restores standard out, the paid flag, the SIM operator and
 * the method. Paid orders wait in LocalCache under order_records until a login sends them to the
 * server.
 */
package com.talratro.sdk.plugin.wanw.pament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;

import com.fendaria.AircraftTower.StarWarsDefense;
import com.google.gson.Gson;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.log.LocalCache;
import com.peldalin.sdk.lib.widget.LoadingDialog;
import com.talratro.sdk.Hgod;
import com.talratro.sdk.HgodSingle;
import com.talratro.sdk.SinglePayParams;
import com.talratro.sdk.plugin.wanw.bean.ProductInfo;

import hgod.host.Host;
import hgod.host.Sdk;
import hgod.server.PlatformServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private PlatformServer server;
    private StarWarsDefense game;
    private ProductInfo method;
    private String savedMethod;
    /**
     * Takes System.out during each test so the game's delivery lines can be searched.
     */
    private final ByteArrayOutputStream nativeOut = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void setUp() throws Exception {
        stdout = System.out;
        server = Host.start();
        game = (StarWarsDefense) Host.startGame();
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ordersLeft() == 0;
            }
        });
        // Emptying the paid table keeps earlier purchases out of this test's records.
        PaymentDatabaseHelper.peekInstance().getWritableDatabase().delete("paid", null, null);
        method = PaymentManager.getInstance().getPaymentMethods().get(0);
        savedMethod = new Gson().toJson(method);
        System.setOut(new PrintStream(nativeOut, true));
    }

    @After
    public void tearDown() throws Exception {
        System.setOut(stdout);
        GameInterface.setPaid(false);
        // Puts back the SIM operator that the method's SIM check accepts.
        setSim("46000");
        ProductInfo saved = new Gson().fromJson(savedMethod, ProductInfo.class);
        for (Field field : ProductInfo.class.getFields()) {
            field.set(method, field.get(saved));
        }
        server.stop();
    }

    private static void setSim(String operator) {
        Context sdk = SdkContext.getInstance().getContext();
        shadowOf((TelephonyManager) sdk.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
    }

    /**
     * Number of pending records in the cached JSON array, 0 when the key is absent.
     */
    private static int ordersLeft() throws Exception {
        String records = LocalCache.get("order_records");
        return records == null ? 0 : new JSONArray(records).length();
    }

    /**
     * Server orders whose goods_name equals the given name.
     */
    private List<Map<String, String>> ordersOf(String goods) {
        List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
        for (Map<String, String> order : server.orders()) {
            if (goods.equals(order.get("goods_name"))) {
                orders.add(order);
            }
        }
        return orders;
    }

    /**
     * The result the game logged for its n-th purchase of this test (from 1).
     */
    private JSONObject gameResult(final int n) throws Exception {
        return Host.waitFor(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                int seen = 0;
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StarWarsDefense")) {
                    // Only "result:" lines are counted, so n=2 skips the first one and parses the
                    // JSON after the prefix of the second.
                    if (item.msg.startsWith("result:") && ++seen == n) {
                        return new JSONObject(item.msg.substring("result:".length()));
                    }
                }
                return null;
            }
        });
    }

    /**
     * The server order's loading dialog was shown and is closed.
     */
    private static void waitForLoadingClosed() throws Exception {
        // Exactly one loading dialog must have been shown in this test, and the wait ends once it
        // is no longer showing.
        final List<Dialog> loading = new ArrayList<Dialog>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog) {
                loading.add(dialog);
            }
        }
        assertEquals(1, loading.size());
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.get(0).isShowing();
            }
        });
    }

    /**
     * True once the billing interface has logged a doBilling call.
     */
    private boolean billed() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameInterface")) {
            if (item.msg.startsWith("doBilling")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPaidPurchaseIsDeliveredToTheGame() throws Exception {
        GameInterface.setPaid(true);
        // A paid result gives code 1, sets purchase tag 7 in the game and prints the delivery
        // line.
        game.buyLijianAir();

        assertEquals(1, gameResult(1).getInt("code"));
        assertEquals(7, game.getBuySuccessTag());
        assertTrue(nativeOut.toString().contains("[game] BuySuccessCallStore: store purchase 7 delivered"));
    }

    @Test
    public void anUnpaidPurchaseDeliversNothing() throws Exception {
        // Without the paid flag billing still runs, but the result is code 2 and the game gets
        // nothing.
        game.buyShengming_1();

        assertEquals(2, gameResult(1).getInt("code"));
        assertTrue(billed());
        assertEquals(0, game.getBuySuccessTag());
        assertFalse(nativeOut.toString().contains("BuySuccessCall"));
    }

    @Test
    public void aPaidOrderIsRecordedAndSentAtTheNextLogin() throws Exception {
        GameInterface.setPaid(true);
        game.buyNengliang_2();
        // Waiting for the result ensures the record is written before order_records is read.
        gameResult(1);
        JSONArray records = new JSONArray(LocalCache.get("order_records"));
        assertEquals(1, records.length());
        String orderSn = records.getJSONObject(0).getString("orderSn");

        // A background login sends the pending record; once the list is empty, the server holds
        // the same order_sn.
        HgodSingle.backgroundLogin(null);
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ordersLeft() == 0;
            }
        });
        assertEquals(orderSn, ordersOf("6格能量").get(0).get("order_sn"));
    }

    @Test
    public void aPurchasePastTheDailyLimitFindsNoMethod() throws Exception {
        GameInterface.setPaid(true);
        // The first purchase counts against the method's daily limit, so the second exceeds it and
        // is refused with code 2 and a toast.
        game.buyBaoshi_5();
        assertEquals(1, gameResult(1).getInt("code"));
        game.buyBaoshi_3();

        JSONObject second = gameResult(2);
        assertEquals(2, second.getInt("code"));
        assertEquals("没有可用的支付方式", second.getString("err_msg"));
        assertEquals("没有可用的支付方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPurchasePastTheMonthlyLimitFindsNoMethod() throws Exception {
        // A high daily limit with a low monthly one leaves only the monthly check to refuse the
        // second purchase.
        method.limitDay = 100f;
        method.limitMonth = 25f;
        GameInterface.setPaid(true);
        game.buyBaoshi_5();
        assertEquals(1, gameResult(1).getInt("code"));
        game.buyBaoshi_3();

        assertEquals(2, gameResult(2).getInt("code"));
    }

    @Test
    public void anotherOperatorsSimFindsNoMethod() throws Exception {
        // With a different operator the SIM check drops the method, so billing never starts.
        setSim("46001");
        GameInterface.setPaid(true);
        game.buyBaoshi_0();

        assertEquals(2, gameResult(1).getInt("code"));
        assertFalse(billed());
    }

    @Test
    public void anUnknownItemIsRefused() throws Exception {
        final List<Hgod.HgodResult> results = new ArrayList<Hgod.HgodResult>();
        // An identifier missing from the item list fails with code 2, reported to the listener and
        // as a toast.
        HgodSingle.purchase(game, new SinglePayParams("no.such.item"), new Hgod.HgodListener() {
            @Override
            public void onFinished(Hgod.HgodResult result) {
                results.add(result);
            }
        });

        assertEquals("商品不存在", Sdk.waitForCode(results, 2).err_msg);
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerOrderIsCreatedBeforeBilling() throws Exception {
        // The server order is created before billing, records method 3, and shows a loading dialog
        // that closes afterwards.
        method.needCreateOrderFromServer = true;
        GameInterface.setPaid(true);
        game.buyNengliang_3();

        assertEquals(1, gameResult(1).getInt("code"));
        assertEquals(1, ordersOf("14格能量").size());
        assertEquals("3", ordersOf("14格能量").get(0).get("method_id"));
        waitForLoadingClosed();
    }

    @Test
    public void aServerOrderErrorReachesTheGameAndNothingIsBilled() throws Exception {
        method.needCreateOrderFromServer = true;
        // Method 99 is unknown to the server, so order creation fails with code 2002 and its
        // message, billing is skipped and the loading dialog still closes.
        method.methodId = 99;
        GameInterface.setPaid(true);
        game.buyNengliang_3();

        JSONObject result = gameResult(1);
        assertEquals(2002, result.getInt("code"));
        assertEquals("不支持的支付方式", result.getString("err_msg"));
        assertFalse(billed());
        waitForLoadingClosed();
    }
}
