package com.peldalin.sdk.reslut;

/**
 * Receives user results: init, login, logout.
 */
public interface UserListener {
    void onFinished(Result result);
}
