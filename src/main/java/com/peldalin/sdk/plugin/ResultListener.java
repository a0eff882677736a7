package com.peldalin.sdk.plugin;

/**
 * Receives the result of an account task.
 */
public interface ResultListener {
    void onResult(SdkResult result);
}
