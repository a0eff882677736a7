/*
 * Maps a CM billing result code to a framework Result, logs a message containing the billing
 * index, and forwards the Result to the listener stored on the originating PayRunnable.
 */
package com.talratro.sdk.plugin.cmsms;

import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.peldalin.sdk.reslut.Result;

final class PayResultCallback
    implements GameInterface.IPayCallback
{

    final PayRunnable payTask;


    PayResultCallback(PayRunnable payTask)
    {
        this.payTask = payTask;
    }

    public final void onResult(int code, String billingIndex, Object status)
    {
        Result result;
        String message;
        switch(code)
        {
        // Any code other than 1 or 2 yields Result(3).
        default:
            result = new Result(3);
            message = "\u8D2D\u4E70\u9053\u5177\uFF1A[" + billingIndex + "] \u53D6\u6D88\uFF01";
            break;

        case 1:
            // Code 1 with status "10" is treated as a failure: result stays null here and becomes
            // Result(2) below. For code 1, status must be non-null or toString throws.
            if("10".equals(status.toString()))
            {
                result = null;
                message = "\u77ED\u4FE1\u8BA1\u8D39\u8D85\u65F6";
            } else
            {
                result = new Result(1);
                message = "\u8D2D\u4E70\u9053\u5177\uFF1A[" + billingIndex + "] \u6210\u529F\uFF01";
            }
            break;

        case 2:
            message = "\u8D2D\u4E70\u9053\u5177\uFF1A[" + billingIndex + "] \u5931\u8D25\uFF01";
            result = new Result(2);
            break;
        }
        if(result == null)
        {
            result = new Result(2);
        }
        Log.i("CMPlugin", message);
        if(payTask.listener != null)
        {
            payTask.listener.onHandleResult(result);
        }
    }
}
