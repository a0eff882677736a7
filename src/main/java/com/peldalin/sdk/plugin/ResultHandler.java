package com.peldalin.sdk.plugin;

import com.peldalin.sdk.reslut.Result;

/**
 * Receives the result of a plugin call.
 */
public interface ResultHandler {
    void onHandleResult(Result result);
}
