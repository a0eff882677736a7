package com.peldalin.sdk.lib.internal;

/**
 * Errors of the client side of a request.
 */
public final class ErrorCodes {

    public static final ServerError NETWORK_ERROR = new ServerError(-1, "网络连接失败，请检查网络");

    public static final ServerError PARSE_ERROR = new ServerError(-2, "服务器数据解析失败");
}
