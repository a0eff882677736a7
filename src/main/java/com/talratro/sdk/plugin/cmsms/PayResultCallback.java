package com.talratro.sdk.plugin.cmsms;

import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.peldalin.sdk.reslut.Result;

final class PayResultCallback
    implements GameInterface.IPayCallback
{

    final PayRunnable payTask;


    PayResultCallback(PayRunnable payrunnable)
    {
        payTask = payrunnable;
    }

    public final void onResult(int i, String s, Object obj)
    {
        Object obj1;
        String s1;
        switch(i)
        {
        default:
            obj1 = new Result(3);
            s1 = (new StringBuilder("\u8D2D\u4E70\u9053\u5177\uFF1A[")).append(s).append("] \u53D6\u6D88\uFF01").toString();
            break;

        case 1: // '\001'
            if("10".equals(obj.toString()))
            {
                obj1 = null;
                s1 = "\u77ED\u4FE1\u8BA1\u8D39\u8D85\u65F6";
            } else
            {
                obj1 = new Result(1);
                s1 = (new StringBuilder("\u8D2D\u4E70\u9053\u5177\uFF1A[")).append(s).append("] \u6210\u529F\uFF01").toString();
            }
            break;

        case 2: // '\002'
            s1 = (new StringBuilder("\u8D2D\u4E70\u9053\u5177\uFF1A[")).append(s).append("] \u5931\u8D25\uFF01").toString();
            obj1 = new Result(2);
            break;
        }
        if(obj1 == null)
        {
            obj1 = new Result(2);
        }
        Log.i("CMPlugin", s1);
        if(payTask.listener != null)
        {
            payTask.listener.onHandleResult(((Result) (obj1)));
        }
    }
}
