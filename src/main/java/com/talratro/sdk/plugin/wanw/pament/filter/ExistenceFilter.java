/*
 * Checks the product's payment configuration entry before the wrapped filter is consulted, as one
 * link in a chain of filters. The constructor takes the bean from base, so both read the same
 * product. shouldBlock returns true as soon as its own check fails; otherwise base.shouldBlock()
 * decides the result. hasMissingConfig repeats the same check by itself, without calling base.
 */
package com.talratro.sdk.plugin.wanw.pament.filter;

import android.text.TextUtils;
import android.util.Log;

import com.peldalin.sdk.lib.config.GlobalConfig;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Blocks when the product's payConfigKey has no entry in configs, or when any value in that entry is
 * null or prints as empty. Otherwise it defers to base.
 */
public final class ExistenceFilter extends PaymentFilter {
    private static final String TAG = "ExistenceFilter";
    private PaymentFilter base;
    /**
     * Outer keys are payConfigKey values; the inner maps' keys are ignored and only their values
     * are checked.
     */
    HashMap<String, HashMap<String, Object>> configs;

    /**
     * Takes the bean from base, so base must be non-null; configs may be null, which turns the
     * check off.
     */
    public ExistenceFilter(PaymentFilter base, HashMap<String, HashMap<String, Object>> configs) {
        super(base.getBean());
        this.base = base;
        this.configs = configs;
    }

    @Override
    public final boolean shouldBlock() {
        String payConfigKey = getBean().payConfigKey;
        HashMap<String, HashMap<String, Object>> configs = this.configs;
        // An empty payConfigKey or null configs skips the check and falls through to base instead of
        // blocking.
        boolean result = !TextUtils.isEmpty(payConfigKey) && configs != null;
        if (result) {
            HashMap<String, Object> configItem = configs.get(payConfigKey);
            if (configItem != null) {
                // Scans values in map iteration order and stops at the first null or blank one; an
                // empty inner map yields no values and so passes on to base.
                Iterator<Object> it = configItem.values().iterator();
                while (true) {
                    if (it.hasNext()) {
                        Object config = it.next();
                        if (config == null) {
                            result = true;
                            if (GlobalConfig.debugMode) {
                                Log.e(TAG, "found null config in payConfig[" + payConfigKey + "]");
                                break;
                            } else {
                                break;
                            }
                        }
                        // Any non-null value counts as blank if its toString() is empty, so an
                        // entry {"a":"x","b":""} for the key blocks once "b" is reached.
                        if (TextUtils.isEmpty(config.toString())) {
                            result = true;
                            if (GlobalConfig.debugMode) {
                                Log.e(TAG, "found empty string config in onfig[" + payConfigKey + "]");
                                break;
                            } else {
                                break;
                            }
                        }
                    } else {
                        // Reaching the end with every value present clears result, so base
                        // decides.
                        result = false;
                        break;
                    }
                }
            } else {
                // A missing key blocks, unlike an empty payConfigKey, which lets the chain continue.
                result = true;
                if (GlobalConfig.debugMode) {
                    Log.e(TAG, "found no config key [" + payConfigKey + "]");
                }
            }
        }
        // Only a failed check short-circuits; a passing one defers to base, and base's own verdict
        // is returned.
        if (result) {
            return true;
        }
        return this.base.shouldBlock();
    }

    /**
     * Gives the same verdict as the local check in shouldBlock, returning at the first offending
     * value and never consulting base.
     */
    private boolean hasMissingConfig() {
        String payConfigKey = getBean().payConfigKey;
        HashMap<String, HashMap<String, Object>> configs = this.configs;
        boolean result = !TextUtils.isEmpty(payConfigKey) && configs != null;
        if (result) {
            HashMap<String, Object> configItem = configs.get(payConfigKey);
            if (configItem != null) {
                Iterator<Object> it = configItem.values().iterator();
                while (true) {
                    if (it.hasNext()) {
                        Object config = it.next();
                        if (config == null) {
                            result = true;
                            if (GlobalConfig.debugMode) {
                                Log.e(TAG, "found null config in payConfig[" + payConfigKey + "]");
                            }
                            return result;
                        } else if (TextUtils.isEmpty(config.toString())) {
                            result = true;
                            if (GlobalConfig.debugMode) {
                                Log.e(TAG, "found empty string config in onfig[" + payConfigKey + "]");
                            }
                            return result;
                        }
                    } else {
                        result = false;
                        return result;
                    }
                }
            } else {
                result = true;
                if (GlobalConfig.debugMode) {
                    Log.e(TAG, "found no config key [" + payConfigKey + "]");
                }
            }
        }
        return result;
    }
}
