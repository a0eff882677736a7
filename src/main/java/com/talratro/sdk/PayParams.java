package com.talratro.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付参数: the goods fields (name, price, count, description, server_id, redirect_uri) and the
 * game's own extra text, passed back with the result.
 */
public class PayParams {

    private final Map<String, String> params = new HashMap<String, String>();

    /**
     * 游戏的自定义信息, 不允许有空格
     */
    public String extra;

    public void put(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getExtra() {
        return extra;
    }
}
