/*
 * Handles the reply to a third-party login request. On success it parses the access token for
 * onLoginByThirdCallback, then requests basic info with the LoginResultHandler. On failure it
 * toasts any server error and retries at most twice, unless there is no current activity or test
 * mode is on; once it stops, it resets the counter and reports code 3 to the user listener.
 */
package com.peldalin.sdk.plugin;

import android.app.Activity;

import com.google.gson.Gson;
import com.peldalin.sdk.lib.config.GlobalConfig;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.internal.ServerError;
import com.peldalin.sdk.plugin.bean.AccessTokenInfo;
import com.peldalin.sdk.plugin.interfaces.modelinterface.PaymentModelInterface;

import java.util.Map;

import org.json.JSONObject;

final class LoginByThirdHandler implements ResultListener {

	final AbstractCooperate cooperate;
	final PaymentModelInterface basicService;
	final ResultListener callback;
	final Map params;

	LoginByThirdHandler(AbstractCooperate cooperate, PaymentModelInterface basicService, ResultListener callback, Map params){
		this.cooperate = cooperate;
		this.basicService = basicService;
		this.callback = callback;
		this.params = params;
	}

	@Override
	public final void onResult(SdkResult param) {
		if(param.getStatus() == SdkResult.Status.OK){
			String response = String.valueOf(param.getData());
			parseAccessToken(response);
			// Runs even when token parsing failed, because parseAccessToken only prints its
			// exception.
			basicService.getBasicInfo(callback);
		}else{
			Object info = param.getData();
			if(info != null && info instanceof ServerError)
			{
				ServerError err = (ServerError) info;
				cooperate.makeToast(String.valueOf(err));
			}
			Activity activity = SdkContext.getInstance().getActivity();
			if(activity != null && cooperate.loginRetryCount < 2 &&
					!GlobalConfig.isTestModel()){
				cooperate.loginRetryCount++;
				// params must hold a String under "type", or this throws; "game" repeats the same
				// third-party login, while any other type reopens the login view with the saved
				// extras.
				if(((String)params.get("type")).equals("game")){

					cooperate.onLoginByThird(params);
				}else{
					cooperate.onShowLoginView(activity, cooperate.loginExtras);
				}

			}else{
				cooperate.loginRetryCount = 0;
				cooperate.onUserCallBack(3);
			}
		}
	}
	private void parseAccessToken(String jsonStr){
		try{
			JSONObject jsonObject = new JSONObject(jsonStr);
			String result = jsonObject.getString("result");
			AccessTokenInfo atk = new Gson().fromJson(result, AccessTokenInfo.class);
			cooperate.onLoginByThirdCallback(atk);
		}catch (Exception e){
			e.printStackTrace();
		}

	}
}
