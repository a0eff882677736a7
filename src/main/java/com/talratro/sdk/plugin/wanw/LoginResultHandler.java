/*
 * Routes a login Result back to GamePlugin: code 1 passes the result's dataObj, cast to a Map, to
 * onLoginByThird, and any other code goes to onUserCallBack.
 */
package com.talratro.sdk.plugin.wanw;

import com.peldalin.sdk.plugin.ResultHandler;
import com.peldalin.sdk.reslut.Result;

import java.util.Map;

final class LoginResultHandler
    implements ResultHandler
{

    final GamePlugin plugin;

    LoginResultHandler(GamePlugin plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public final void onHandleResult(Result result)
    {
        if(result.code == 1)
        {
            Map map = (Map)result.dataObj;
            plugin.onLoginByThird(map);
        } else
        {
            plugin.onUserCallBack(result.code);
        }
    }
}
