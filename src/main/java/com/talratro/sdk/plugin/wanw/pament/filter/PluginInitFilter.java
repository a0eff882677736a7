package com.talratro.sdk.plugin.wanw.pament.filter;


import com.talratro.sdk.plugin.wanw.bean.ProductInfo;
import com.peldalin.sdk.plugin.PluginManager;
import com.peldalin.sdk.plugin.interfaces.modelinterface.AbstractPaymentPlugin;

/**
 * Blocks while the plugin named by the product's pluginName reports it is not initialized.
 */
public final class PluginInitFilter extends PaymentFilter {
    private PaymentFilter inner;

    public PluginInitFilter(PaymentFilter inner) {
        super(inner.getBean());
        this.inner = inner;
    }

    @Override
    public final boolean shouldBlock() {
        // a failed plugin lookup counts as initialized
        boolean result = false;
        ProductInfo bean = getBean();
        try {
            // A null plugin, failed cast or thrown lookup all leave result false, so inner still
            // decides.
            AbstractPaymentPlugin aPlugin = (AbstractPaymentPlugin) PluginManager.getInstance(null).getPlugin(bean.pluginName);
            if (!aPlugin.isInitialized()) {
                result = true;
            }
        } catch (Exception e) {
        }
        if (result) {
            return true;
        }
        return this.inner.shouldBlock();
    }
}
