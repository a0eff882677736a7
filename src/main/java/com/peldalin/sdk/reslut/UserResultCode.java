package com.peldalin.sdk.reslut;

/**
 * 用户结果码
 */
public interface UserResultCode {
}
