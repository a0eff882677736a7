/*
 * Restricts payment to the SIM types the product lists as supported, checking this before the
 * wrapped filter. shouldBlock scans the parsed list for the constructor's simType: a match hands
 * the decision to inner, while running through the whole list blocks. isSimUnsupported performs
 * the same scan without delegating.
 */
package com.talratro.sdk.plugin.wanw.pament.filter;

import android.util.Log;

import com.peldalin.sdk.lib.config.GlobalConfig;

/**
 * Blocks when simType does not appear in the product's supportedSimType list.
 */
public final class SimFilter extends PaymentFilter {
    private static final String TAG = "SimFilter";
    private PaymentFilter inner;
    /**
     * Compared by exact int equality against each parsed entry.
     */
    private int simType;

    public SimFilter(PaymentFilter inner, int simType) {
        super(inner.getBean());
        this.inner = inner;
        this.simType = simType;
    }

    @Override
    public final boolean shouldBlock() {
        boolean result = false;
        int simType = this.simType;
        int[] supportedSimTypes = getBean().parseSupportedSimTypes();
        // A null list disables the check, so the filter passes rather than blocking.
        if (supportedSimTypes != null) {
            int index;
            int i = 0;
            int count = supportedSimTypes.length;
            // An empty array blocks at once, since index 0 already reaches count; for example,
            // simType 2 against [1, 2] matches at index 1 and passes on.
            while (true) {
                index = i;
                if (index >= count) {
                    result = true;
                    break;
                } else if (supportedSimTypes[index] == simType) {
                    break;
                } else {
                    i = index + 1;
                }
            }
        } else if (GlobalConfig.debugMode) {
            Log.w(TAG, "need sim filter, but no supported sim types");
        }
        // Only an unsupported SIM short-circuits; otherwise inner's verdict is returned.
        if (result) {
            return true;
        }
        return this.inner.shouldBlock();
    }

    /**
     * Returns true only when a non-null list lacks simType; a null list gives false.
     */
    private boolean isSimUnsupported() {
        int simType = this.simType;
        int[] supportedSimTypes = getBean().parseSupportedSimTypes();
        boolean result = false;
        if (supportedSimTypes != null) {
            int index;
            int i = 0;
            int count = supportedSimTypes.length;
            while (true) {
                index = i;
                if (index >= count) {
                    result = true;
                    break;
                } else if (simType == supportedSimTypes[index]) {
                    break;
                } else {
                    i = index + 1;
                }
            }
        } else if (GlobalConfig.debugMode) {
            Log.w(TAG, "need sim filter, but no supported sim types");
        }
        return result;
    }
}
