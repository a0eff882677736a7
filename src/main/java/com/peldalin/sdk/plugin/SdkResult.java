package com.peldalin.sdk.plugin;

/**
 * Outcome of an account task: OK with the response, or ERROR with a ServerError.
 */
public final class SdkResult {

    public enum Status { OK, ERROR }

    private final Status status;
    private final Object data;

    public SdkResult(Status status, Object data) {
        this.status = status;
        this.data = data;
    }

    public Status getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
