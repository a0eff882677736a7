package com.peldalin.sdk.plugin.bean;

import com.peldalin.sdk.lib.internal.JsonBean;

import java.util.HashMap;

/**
 * A game item sold by identifier. payConfig holds, per pay method (its payConfigKey), what that
 * method needs to bill the item.
 */
public class Item implements JsonBean {

    public static class Goods implements JsonBean {
        public String name;
        public float price;
        public int count;
        public String description;
    }

    public String identifier;
    public Goods goods;
    public HashMap<String, HashMap<String, Object>> payConfig;
}
