package com.peldalin.sdk.reslut;

/**
 * 支付结果码
 */
public interface PayResultCode {
    /**
     * 支付成功
     */
    int CHARGE_SUCC = 1;
}
