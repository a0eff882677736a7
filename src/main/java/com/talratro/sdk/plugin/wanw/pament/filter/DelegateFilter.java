/*
 * Wraps another filter, shares its product bean, and returns exactly that filter's blocking
 * decision unchanged.
 */
package com.talratro.sdk.plugin.wanw.pament.filter;

public final class DelegateFilter extends PaymentFilter {
    private PaymentFilter inner;

    public DelegateFilter(PaymentFilter inner) {
        super(inner.getBean());
        this.inner = inner;
    }

    @Override
    public final boolean shouldBlock() {
        return this.inner.shouldBlock();
    }
}
