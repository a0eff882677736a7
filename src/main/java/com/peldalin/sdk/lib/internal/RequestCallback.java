package com.peldalin.sdk.lib.internal;

/**
 * Answer of an asynchronous ApiRequest, delivered on the main thread.
 */
public interface RequestCallback {

    void onSuccess(Object result);

    void onFailure(ServerError error);
}
