/*
 * Holds the game's items in memory, loaded from a JSON asset through Gson, and looks them up by
 * identifier.
 */
package com.talratro.sdk.plugin.wanw.pament;

import com.google.gson.Gson;
import com.peldalin.sdk.lib.internal.AssetReader;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.plugin.bean.Item;
import com.talratro.sdk.plugin.wanw.bean.GoodsWrapper;

import java.util.ArrayList;

/**
 * The game's items, read from hgod/goods.json ({"result": [item, ...]}).
 */
final class ItemsSyncer {

    private static final String GOODS_FILE = "hgod/goods.json";
    /**
     * Starts empty, so findItem returns null for every identifier until loadOwnedItems has found
     * items.
     */
    private ArrayList<Item> items = new ArrayList<Item>();

    final void loadOwnedItems() {
        String json = AssetReader.getInstance(SdkContext.getInstance().getContext()).readText(GOODS_FILE);
        GoodsWrapper goods = new Gson().fromJson(json, GoodsWrapper.class);
        // If the JSON parses to null or has no "result" array, the previously loaded list is kept.
        if (goods != null && goods.result != null) {
            items = goods.result;
        }
    }

    final Item findItem(String identifier) {
        for (Item item : items) {
            // The comparison is exact and case-sensitive, and the first matching item in file
            // order is returned.
            if (item.identifier.equals(identifier)) {
                return item;
            }
        }
        return null;
    }
}
