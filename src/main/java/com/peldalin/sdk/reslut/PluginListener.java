package com.peldalin.sdk.reslut;

/**
 * Receives pay and plugin results.
 */
public interface PluginListener {
    void onFinished(Result result);
}
