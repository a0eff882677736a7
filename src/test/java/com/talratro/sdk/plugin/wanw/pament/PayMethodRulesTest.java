/*
 * Checks how pay methods are loaded, filtered and ordered. MethodConfigLoader's SAX handler turns
 * method elements into ProductInfo objects. MethodsSyncer keeps those that fit an item's
 * payConfig, the network state and the fallback flag, and sorts them by the priority list cached
 * in LocalCache under CACHE_KEY. Tests change the first method's public fields in place, so setUp
 * snapshots it as JSON with Gson and tearDown copies every public field back, leaving the shared
 * PaymentManager as it was for other tests.
 */
package com.talratro.sdk.plugin.wanw.pament;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.log.LocalCache;
import com.peldalin.sdk.plugin.bean.Item;
import com.talratro.sdk.plugin.wanw.GamePlugin;
import com.talratro.sdk.plugin.wanw.bean.ProductInfo;

import hgod.host.Host;
import hgod.host.Sdk;
import hgod.server.PlatformServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(RobolectricTestRunner.class)
public class PayMethodRulesTest {

    private PlatformServer server;
    private ProductInfo method;
    private String savedMethod;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        // Attaches the game plugin before the method list is read; every test starts from the
        // manager's first method.
        PaymentManager.getInstance().attachPlugin(GamePlugin.getInstance());
        method = PaymentManager.getInstance().getPaymentMethods().get(0);
        savedMethod = new Gson().toJson(method);
    }

    @After
    public void tearDown() throws Exception {
        ProductInfo saved = new Gson().fromJson(savedMethod, ProductInfo.class);
        // getFields returns only public fields, so only those are restored from the snapshot.
        for (Field field : ProductInfo.class.getFields()) {
            field.set(method, field.get(saved));
        }
        server.stop();
    }

    /**
     * Builds an item priced 2 whose payConfig holds one entry under the given key, with the given
     * code.
     */
    private static Item item(String payConfigKey, String code) {
        Item item = new Item();
        item.identifier = "test.item";
        item.goods = new Item.Goods();
        item.goods.price = 2;
        HashMap<String, Object> config = new HashMap<String, Object>();
        config.put("code", code);
        item.payConfig = new HashMap<String, HashMap<String, Object>>();
        item.payConfig.put(payConfigKey, config);
        return item;
    }

    private static List<Integer> ids(List<ProductInfo> methods) {
        List<Integer> ids = new ArrayList<Integer>();
        for (ProductInfo method : methods) {
            ids.add(method.methodId);
        }
        return ids;
    }

    @Test
    public void aMethodNeedsAFullPayConfigOfTheItem() {
        // A method is kept only when the item has a payConfig under the method's key with a
        // non-empty code: cmsms with 001 keeps one, while another key or an empty code keeps none.
        assertEquals(1, new MethodsSyncer().filterMethods(item("cmsms", "001")).size());
        assertTrue(new MethodsSyncer().filterMethods(item("alipay", "001")).isEmpty());
        assertTrue(new MethodsSyncer().filterMethods(item("cmsms", "")).isEmpty());
    }

    @Test
    public void aMethodNeedingTheNetworkIsLeftOutWithoutOne() {
        // With needNetworkFilter set and no active network the method is dropped; once the finally
        // block restores the network it is kept again.
        method.needNetworkFilter = true;
        ConnectivityManager manager = (ConnectivityManager) SdkContext.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        try {
            assertTrue(new MethodsSyncer().filterMethods(item("cmsms", "001")).isEmpty());
        } finally {
            shadowOf(manager).setActiveNetworkInfo(network);
        }
        assertEquals(1, new MethodsSyncer().filterMethods(item("cmsms", "001")).size());
    }

    @Test
    public void fallbackMethodsAreOfferedWhenEveryMethodIsLeftOut() {
        // addIfNoMethods brings the method back when filtering left nothing, here because the item
        // only has an alipay config.
        method.addIfNoMethods = true;

        assertEquals(ids(List.of(method)), ids(new MethodsSyncer().filterMethods(item("alipay", "001"))));
    }

    @Test
    public void theServersPrioritiesOrderTheMethods() throws Exception {
        // Waits for the server's priority list to be cached; its first entry has priority 1.
        String cached = Host.waitFor(new Callable<String>() {
            @Override
            public String call() {
                return LocalCache.get(MethodsSyncer.CACHE_KEY);
            }
        });
        assertEquals(1, new JSONArray(cached).getJSONObject(0).getInt("priority"));
        // Adds method 5 with priority 2 to the static localPayMethods so there are two methods to
        // order.
        List<ProductInfo> local = (List<ProductInfo>) Sdk.field(MethodsSyncer.class, "localPayMethods").get(null);
        ProductInfo second = new ProductInfo();
        second.methodId = 5;
        second.priority = 2;
        local.add(second);
        try {
            // With an empty priority list the sorted order is method 3, then method 5.
            LocalCache.put(MethodsSyncer.CACHE_KEY, "[]");
            MethodsSyncer.applyPriorityConfig();
            assertEquals(List.of(3, 5), ids(new MethodsSyncer().getSortedMethods()));

            // Server priorities replace the local ones by id: 5 gets 1 and 3 gets 3, reversing the
            // order, while id 9 matches no local method and adds nothing.
            LocalCache.put(MethodsSyncer.CACHE_KEY,
                    "[{\"id\":5,\"priority\":1},{\"id\":9,\"priority\":2},{\"id\":3,\"priority\":3}]");
            MethodsSyncer.applyPriorityConfig();
            assertEquals(List.of(5, 3), ids(new MethodsSyncer().getSortedMethods()));
        } finally {
            // Restores the method list, the cached list and the applied priorities, so later tests
            // see the server's config again.
            local.remove(second);
            LocalCache.put(MethodsSyncer.CACHE_KEY, cached);
            MethodsSyncer.applyPriorityConfig();
        }
    }

    @Test
    public void payConfigAttributesBecomeMethodFlags() throws Exception {
        // Flags of the first method as loaded from the pay config XML.
        assertTrue(method.needSimFilter);
        assertTrue(method.needInitedFilter);
        assertTrue(method.needCreateOrderAfterPaid);
        assertFalse(method.needCreateOrderFromServer);
        assertTrue(method.enabled);
        assertEquals("cmsms", method.payConfigKey);
        assertEquals("pay_cm_ol", method.pluginName);
        assertEquals(30f, method.limitDay, 0f);
        assertEquals(150f, method.limitMonth, 0f);

        // Reaches the loader's SAX handler by reflection and feeds it one method element directly.
        MethodConfigLoader loader = (MethodConfigLoader) Sdk.field(PaymentManager.class, "methodStore")
                .get(PaymentManager.getInstance());
        DefaultHandler parser = (DefaultHandler) Sdk.field(MethodConfigLoader.class, "handler").get(loader);
        AttributesImpl attributes = new AttributesImpl();
        // Boolean attributes read "1" and "TRUE" as true and "0" as false; needSimFilter, left out
        // here, stays false, and isEnabled sets the enabled flag.
        attributes.addAttribute("", "", "methodId", "CDATA", "4");
        attributes.addAttribute("", "", "needNetworkFilter", "CDATA", "1");
        attributes.addAttribute("", "", "needCreateOrderFromServer", "CDATA", "TRUE");
        attributes.addAttribute("", "", "isEnabled", "CDATA", "0");
        parser.startElement("", "", "method", attributes);
        // The parsed method is appended to the loader's list, so it is taken off again to leave
        // the list as loaded.
        ProductInfo parsed = loader.getMethods().remove(loader.getMethods().size() - 1);
        assertEquals(4, parsed.methodId);
        assertTrue(parsed.needNetworkFilter);
        assertTrue(parsed.needCreateOrderFromServer);
        assertFalse(parsed.needSimFilter);
        assertFalse(parsed.enabled);

        // A non-numeric methodId escapes the handler as a NumberFormatException.
        attributes.setValue(0, "four");
        try {
            parser.startElement("", "", "method", attributes);
            fail("a bad methodId was read");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void theSupportedSimTypesAreACommaSeparatedList() {
        ProductInfo info = new ProductInfo();
        // Items are trimmed and empty ones skipped, so " 1, 3,,2 " gives [1, 3, 2]; input with no
        // numbers gives null rather than an empty array.
        info.supportedSimType = " 1, 3,,2 ";
        assertArrayEquals(new int[] { 1, 3, 2 }, info.parseSupportedSimTypes());
        info.supportedSimType = " , ";
        assertNull(info.parseSupportedSimTypes());
        info.supportedSimType = "";
        assertNull(info.parseSupportedSimTypes());
    }
}
