/*
 * Runnable posted by onUserCallBack that sends a Result carrying only the given code, such as 3
 * when login retries end, to the user listener SdkContext holds at run time.
 */
package com.peldalin.sdk.plugin;

import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.reslut.Result;
import com.peldalin.sdk.reslut.UserListener;

final class UserCallbackTask implements Runnable {
	final AbstractCooperate cooperate;
	final int code;

	UserCallbackTask(AbstractCooperate cooperate, int code){
		this.cooperate = cooperate;
		this.code = code;
	}

	@Override
	public  final void run() {

		UserListener userListener =
				SdkContext.getInstance().getUserListener();

		if(userListener != null){
			Result result = new Result();
			result.code = code;
			userListener.onFinished(result);
		}
	}
}
