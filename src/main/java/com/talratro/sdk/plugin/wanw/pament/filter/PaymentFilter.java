/*
 * Base of the filter chain: holds the product bean shared by the wrappers and never blocks by
 * itself.
 */
package com.talratro.sdk.plugin.wanw.pament.filter;

import com.talratro.sdk.plugin.wanw.bean.ProductInfo;

public class PaymentFilter {
    private ProductInfo bean;

    public PaymentFilter(ProductInfo bean) {
        this.bean = bean;
    }

    public final ProductInfo getBean() {
        return bean;
    }

    public boolean shouldBlock() {
        return false;
    }
}
