/*
 * Adds a fixed item identifier, set once at construction, to the inherited params map and extra
 * text.
 */
package com.talratro.sdk;

/**
 * 按商品标识购买的支付参数
 */
public class SinglePayParams extends PayParams {

    public final String identifier;

    public SinglePayParams(String identifier) {
        this.identifier = identifier;
    }
}
