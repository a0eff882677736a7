/*
 * Blocks whenever the context reports no network, checking connectivity before the wrapped filter
 * runs; when a network is available, the inner filter's verdict is returned.
 */
package com.talratro.sdk.plugin.wanw.pament.filter;

import android.content.Context;

import com.peldalin.sdk.lib.log.MetaDataReader;

public final class NetworkFilter extends PaymentFilter {
    private Context context;
    private PaymentFilter inner;

    public NetworkFilter(PaymentFilter inner, Context context) {
        super(inner.getBean());
        this.inner = inner;
        this.context = context;
    }

    @Override
    public final boolean shouldBlock() {
        if (MetaDataReader.isNetworkAvailable(this.context)) {
            return this.inner.shouldBlock();
        }
        return true;
    }

    /**
     * Same connectivity test as shouldBlock, without consulting inner.
     */
    private boolean hasNoNetwork() {
        return !MetaDataReader.isNetworkAvailable(this.context);
    }
}
