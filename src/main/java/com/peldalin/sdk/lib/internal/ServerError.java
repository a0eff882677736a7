package com.peldalin.sdk.lib.internal;

/**
 * An error answered by the server ({"err_code": N, "err_msg": "..."}) or met on the way to it.
 */
public class ServerError implements JsonBean {
    public int err_code;
    public String err_msg;

    public ServerError(int err_code, String err_msg) {
        this.err_code = err_code;
        this.err_msg = err_msg;
    }

    @Override
    public String toString() {
        return err_msg;
    }
}
