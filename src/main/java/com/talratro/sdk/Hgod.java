/*
 * Static facade that passes host app lifecycle events and SDK requests to a platform plugin and to
 * HgodFrame. Until hasInit is true, lifecycle calls go through FrameInvoker by method name and
 * parameter types; after that they call HgodFrame and DataEyeProxy directly. init and most request
 * methods post runnables to one background handler, so they run one at a time in the order posted.
 * Plugin results reach the app through listener wrappers stored in SdkContext; init's result is
 * posted to the main thread. The Javadoc expects onApplicationCreate in Application.onCreate, and
 * both listeners set before init.
 */
package com.talratro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.peldalin.sdk.lib.config.GlobalConfig;
import com.peldalin.sdk.lib.internal.FrameInvoker;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.log.Logger;
import com.peldalin.sdk.plugin.AbstractCooperate;
import com.peldalin.sdk.plugin.DataEyeProxy;
import com.peldalin.sdk.plugin.PluginManager;
import com.peldalin.sdk.plugin.ResultHandler;
import com.peldalin.sdk.plugin.interfaces.modelinterface.PaymentModelInterface;
import com.peldalin.sdk.reslut.PayResultCode;
import com.peldalin.sdk.reslut.PluginListener;
import com.peldalin.sdk.reslut.Result;
import com.peldalin.sdk.reslut.UserInfo;
import com.peldalin.sdk.reslut.UserListener;
import com.peldalin.sdk.reslut.UserResultCode;
import com.peldalin.sdk.reslut.UserRoleInfoBean;

import java.util.Map;

/**
 * HGOD的SDK对外接口，提供登录和支付等服务<br/>
 * <h4>接入例子</h4>
 * <pre>
 * Hgod.setUserListener(context, new HgodUserListener(){
 * 	  public void onFinished(HgodResult result){
 * 		switch(result.code){
 * 		   ...
 * 		}
 *  }});
 *  
 *  void onCreate(Activity activity){
 *     Hgod.onCreate(this);
 *  }
 *  
 *  void onResume(Activity activity){
 *     Hgod.onResume(activity);
 *  }
 *  
 *  ::以下生命周期也需调用
 *  void onPause(Activity activity);
 *  void onStop(Activity activity);
 *  void onRestart(Activity activity);
 *  void onDestroy(Activity activity);
 *  void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
 *  
 *  public class ${application} extends Application{
 *    public void onCreate(){
 *      //SDK的应用初始化调用 <b>必须</b>在Application的<b>onCreate</b>中调用
 *      Hgod.onApplicationCreate(this); 
 *    }
 *  }
 * </pre>
 */
public class Hgod {

	private static final String tag="HgodApi";
	/**
	 * Limits the extra code 0 user callback for the "baidu" platform to the first onCreate after
	 * init; it is never reset.
	 */
	private static boolean hasCooperCB = false;

	static {
		// Runs once when the class loads, so library setup happens before any Hgod method body
		// runs.
		GlobalConfig.initLibrary();
	}
	
	public static class UserRoleInfo extends UserRoleInfoBean{
		
	}
	

	/**
	 * 主线程handler
	 */
	static Handler mHander = new Handler(Looper.getMainLooper());
	
	/**
	 * SDK API调用时的handler，在后台线程api_call_thread中执行
	 */

	static Handler sApiHandler;
	static{
		// A single background thread runs every posted API call one at a time, in post order. So
		// work posted after init waits until init's runnable has finished.
		HandlerThread t=new HandlerThread("api_call_thread",Process.THREAD_PRIORITY_BACKGROUND);
		t.start();
		// The thread must be started first, because HandlerThread.getLooper returns null for a
		// thread that was never started.
		sApiHandler=new Handler(t.getLooper());
	}
	
	/**
	 * 支付回调接口
	 *
	 */
	public static abstract class HgodListener implements PayResultCode {

		/**
		 * 支付结果
		 * @param result
		 */
		public abstract void onFinished(HgodResult result);
	}

	/**
	 * 用户回调接口
	 *
	 */
	public static abstract class HgodUserListener implements UserResultCode {
		/**
		 * 用户登录、注销结果
		 * @param result
		 */
		public abstract void onFinished(HgodResult result);
	}

	/**
	 * Copy of a plugin Result handed to app listeners, so the app only sees Hgod types.
	 */
	public static class HgodResult extends Result{

		public HgodResult() {
			super();
		}

		public HgodResult(int code) {
			super(code);
		}
	}
	
	/**
	 * Set by init's background runnable and read by lifecycle methods on the main thread; volatile
	 * makes the change visible across those threads.
	 */
	static volatile boolean hasInit = false;
	static volatile boolean hasDestroy = false;
	public static void onCreate(Activity context) {
		Log.i(tag, "onCreate:" + context);
		// 切屏
		SdkContext.getInstance(context).setActivity(context);
		// init only posts work, so an onCreate that arrives before the runnable has run also takes
		// this branch and calls init again; that second queued runnable returns at once because
		// hasInit is already true.
		if (!hasInit) {
			FrameInvoker.getInstance().invoke(HgodFrame.class, null, "onCreate", new Class[] { Activity.class },
					new Object[] { context });
			init(context);
		} else {
			// For example, on the "baidu" platform a second onCreate after init posts Result(0) to
			// the user listener; a third onCreate skips this block.
			if(getPlatformType().equalsIgnoreCase("baidu")&&!hasCooperCB){
				onCallBackUser(new Result(0));
				hasCooperCB=true;
			}
			HgodFrame.onCreate(context);
		}
	}

	public static void onRestart(Activity context) {
		Log.i(tag, "onRestart");
		if (!hasInit) {
			FrameInvoker.getInstance().invoke(HgodFrame.class, null, "onRestart", new Class[] { Activity.class },
					new Object[] { context });
		} else {
			HgodFrame.onRestart(context);
		}
	}

	public static void onResume(Activity activity) {
		Log.i(tag, "onResume");
		SdkContext.getInstance().setActivity(activity);
		if (!hasInit) {
			FrameInvoker.getInstance().invoke(HgodFrame.class, null, "onResume", new Class[] { Activity.class },
					new Object[] { activity });
		} else {
			// DataEyeProxy gets resume and pause only after init, because it is initialized inside
			// init's runnable.
			DataEyeProxy.onResume(activity);
			HgodFrame.onResume(activity);
		}
	}

	public static void onPause(Activity context) {
		Log.i(tag, "onPause");
		if (!hasInit) {
			FrameInvoker.getInstance().invoke(HgodFrame.class, null, "onPause", new Class[] { Activity.class },
					new Object[] { context });
		} else {
			DataEyeProxy.onPause(context);
			HgodFrame.onPause(context);
		}
	}

	public static void onStop(Activity context) {
		Log.i(tag, "onStop");
		if (!hasInit) {
			FrameInvoker.getInstance().invoke(HgodFrame.class, null, "onStop", new Class[] { Activity.class },
					new Object[] { context });
		} else {
			HgodFrame.onStop(context);
		}
	}

	public static void onDestroy(Activity context) {
		Log.i(tag, "onDestroy");
		if (!hasInit) {
			FrameInvoker.getInstance().invoke(HgodFrame.class, null, "onDestroy", new Class[] { Activity.class },
					new Object[] { context });
		} else {
			// Set only when hasInit is already true; init's runnable reads it right after setting
			// hasInit.
			hasDestroy = true;
			HgodFrame.onDestroy(context);
		}
	}

	public static void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		Log.i(tag, "onActivityResult");
		if (!hasInit) {
			FrameInvoker.getInstance().invoke(HgodFrame.class, null, "onActivityResult", new Class[] { Activity.class,
					int.class, int.class, Intent.class }, new Object[] { context, requestCode, resultCode, data });
		} else {
			HgodFrame.onActivityResult(context, requestCode, resultCode, data);
		}
	}

	static AbstractCooperate getAbstractCooperateManager() {
		// The plugin is looked up by the current platform type on every call.
		return (AbstractCooperate) PluginManager.getInstance(null).getPlugin(
				getPlatformType());
	}
	
	public static String getPlatformType(){
		return SdkContext.getInstance().getPlatformType();
	}

	/**
	 * 设置用户相关回调，需在#{@link #init(Activity)} 之前调用
	 * 
	 * @param context Context
	 * @param listener 用户回调
	 */
	public static void setUserListener(Context context, final HgodUserListener listener) {
		// Wraps the app listener: code 1 first notifies HgodFrame and registers the user's openid
		// with DataEyeProxy, then every result is copied into an HgodResult. The side effects run
		// even when the app listener is null.
		SdkContext.getInstance(context).setUserListener(new UserListener() {
			public void onFinished(Result result) {
				Logger.verbose(tag, "User result:" + result);

				switch (result.code) {
				case 1:
					HgodFrame.onLoginListener();
					// 登陆成功创建数据眼账号
					UserInfo userInfo = SdkContext.getInstance().getUserInfo();
					DataEyeProxy.login(userInfo.openid);
					break;
				default:
				}

				if (listener != null) {
					HgodResult hr = new HgodResult();
					hr.code = result.code;
					hr.err_msg = result.err_msg;
					hr.data = result.data;
					listener.onFinished(hr);
				}
			}
		});
	}

	/**
	 * 设置支付回调，需在 #{@link #init(Activity)} 之前调用
	 * @param context Context
	 * @param hgodListener 应用的支付回调
	 */
	public static void setHgodListener(Context context, final HgodListener hgodListener) {
		// Only CHARGE_SUCC reports product id and amount to DataEyeProxy; the app listener then
		// gets a copy of the code, message and data for every result.
		SdkContext.getInstance(context).setHgodListener(new PluginListener() {

			public void onFinished(Result result) {
				switch (result.code) {
				case PayResultCode.CHARGE_SUCC:
					// 购买
					DataEyeProxy.onPay(result.product_id, result.pay_money);
					break;
				default:
				}

				if (hgodListener != null) {
					HgodResult builtinResult = new HgodResult();
					builtinResult.code = result.code;
					builtinResult.err_msg = result.err_msg;
					builtinResult.data = result.data;
					hgodListener.onFinished(builtinResult);
				}
			}
		});
	}

	/**
	 * 获取用户回调
	 * @return UserListener
	 */
	private static UserListener getUserListener() {
		// Null until setUserListener runs, and onCallBackUser then drops the result.
		return SdkContext.getInstance().getUserListener();
	}

	/**
	 * 注意：SDK初始化，初始化过程将初始化游戏平台及子游戏平台，请勿在此处调用用户登录 <br/>
	 * 应用启动的主窗口onCreate调用init方法进行初始化.<br/>
	 * 
	 * @param context 初始化用Activity
	 */

	public static synchronized void init(final Activity context) {
		
		// synchronized covers only storing the activity and posting; the real work runs later on
		// api_call_thread, so init returns before hasInit changes.
		SdkContext.getInstance(context).setActivity(context);
		// 启动线程进行初始化
			Runnable runnable = new Runnable() {
			public void run() {
				// Each init call posts its own runnable; only the first one to run does the setup.
				if (hasInit)
					return;

				GlobalConfig.loadConfig(context);

				// 检测插件
				PluginManager pm = PluginManager.getInstance(context);
				// This exception is thrown on api_call_thread, not to the caller, and hasInit
				// stays false, so checkInit keeps throwing.
				if (!pm.checkAvailable())
					throw new RuntimeException("See logs above");
				// hasInit is set before DataEye and HgodFrame setup, so lifecycle calls switch to
				// the direct branch while this runnable is still running. If hasDestroy is already
				// set, the runnable returns with hasInit true and the remaining setup skipped.
				hasInit = true;
				if(hasDestroy) return;
				FrameInvoker.getInstance().prepare();
				// 数据眼记载应用初始化
				DataEyeProxy.initialize(context);
				HgodFrame.onAppInit(context);
				// 应用初始化
				PaymentModelInterface pmi = (PaymentModelInterface) pm.getPlugin("basic_service");
				{
					// The basic_service result goes through onCallBackUser to the setUserListener
					// wrapper on the main thread, so a code 1 result there triggers the login
					// handling.
					pmi.initialize(context, new ResultHandler() {

						@Override
						public void onHandleResult(Result result) {
							// 初始化结果处理
							onCallBackUser(result);
						}

					});
				}
			}
		};
			sApiHandler.post(runnable);
	}

	/**
	 * 在UI线程异步执行回调
	 * @param result 回调参数
	 */
	static void onCallBackUser(final Result result) {
		// Reads the listener at call time, so a listener set after this call does not get this
		// result.
		final UserListener li = getUserListener();
		if (li != null) {
			// 必须在UI线程异步执行回调，预防由于回调引发了新的调用，同步执行导致调用嵌套引起crash
			mHander.post(new Runnable() {
				public void run() {
					li.onFinished(result);
				}
			});
		}
	}

	/**
	 * 检测是否已经初始化
	 */
	protected static void checkInit() {
		// Only getChannelId calls this; because init finishes in the background, getChannelId
		// called right after init can still throw.
		if (!hasInit) {
			throw new IllegalStateException("please invoke Hgod.init(Activity context) first");
		}
	}

	/**
	 * <li>登录接口</li><br/>
	 * 
	 * @param activity
	 *            登陆的Activity<br/>
	 * @param extra
	 *            额外信息<br/>
	 */
	public static void showLoginView(final Activity activity, final Map<String, Object> extra) {
		Runnable runnable = new Runnable() {
			public void run() {
				Logger.info(tag, "callFunction:showLoginView");
				getAbstractCooperateManager().showLoginView(activity, extra);
			}
		};
		// Queued behind any pending init runnable; no hasInit check is made, and the plugin is
		// looked up when the runnable runs.
		sApiHandler.post(runnable);
	}

	/**
	 * <li>购买接口，在后台线程中发起支付</li><br/>
	 * 
	 * @param activity 支付的Activity<br/>
	 * @param pay_params    支付参数，为null时不发起支付<br/>
	 */
	public static void showChargeView(final Activity activity, final PayParams pay_params) {
		Runnable runnable = new Runnable() {
			public void run() {
				Logger.info(tag, "callFunction:showChargeView");
				// With null pay_params the runnable only logs and no charge is started.
				if (pay_params != null)
					getAbstractCooperateManager().showChargeView(activity, pay_params.getParams(), pay_params.getExtra());
			}
		};
		sApiHandler.post(runnable);
	}

	/**
	 * <li>退出接口</li><br/>
	 */

	public static void showExitView(final Activity activity, final Map<String, Object> extra,
			final HgodUserListener listener) {
		Runnable runnable = new Runnable() {
			public void run() {
				Logger.info(tag, "showExitView:" + activity);
				getAbstractCooperateManager().showExitView(activity, extra, new ResultHandler() {

					@Override
					public void onHandleResult(Result result) {
						// Code 4 shuts DataEyeProxy down before the app listener runs; the
						// listener gets only the code, without message or data.
						if (result.code == 4) {
							// 关闭数据眼
							DataEyeProxy.onProcessExit();

						}
						if (listener != null) {
							listener.onFinished(new HgodResult(result.code));
						}
					}
				});
			}
		};
		sApiHandler.post(runnable);
	}

	/**
	 * <li>判断功能是否支持</li>
	 * 
	 * @param functionName
	 *            功能名称<br/>
	 * @return true代表支持，false代表不支持<br/>
	 */
	public static boolean isFunctionSupported(String functionName) {
		// Runs synchronously on the caller's thread, unlike the posted requests, so it does not
		// wait for queued init work.
		return getAbstractCooperateManager().isFunctionSupported(functionName);
	}

	/**
	 * <li>让SDK执行具体功能接口</li>
	 * 
	 * @param functionName 功能名称<br/>
	 */
	public static void callFunction(final String functionName) {
		// Passes null params to the plugin.
		callFunction(functionName, null);
	}

	/**
	 * <li>让SDK执行具体功能接口</li>
	 * 
	 * @param methodName 功能名称<br/>
	 * @param params	请求参数(参数用Map键值对存储)<br/>
	 */
	public static void callFunction(final String methodName, final Map<String, Object> params) {
		Runnable runnable = new Runnable() {
			public void run() {
				Logger.info(tag, "callFunction:" + methodName);
				// The method name and params are passed to the plugin unchanged; the plugin
				// decides what each name means.
				getAbstractCooperateManager().callFunction(methodName, params);
			}
		};
		sApiHandler.post(runnable);
	}

	/**
	 * <li>悬浮按钮的呼出功能</li><br/>
	 * <br/>
	 * 
	 * @param activity 调用的Activity<br/>
	 */
	public static void showFloatButton(final Activity activity) {
		Runnable runnable = new Runnable() {
			public void run() {
				Logger.info(tag, "showFloatButton:" + activity);
				// Show and hide requests share the same queue, so they run in the order they were
				// called.
				getAbstractCooperateManager().showFloatButton(activity);
			}
		};
		sApiHandler.post(runnable);
	}

	/**
	 * <li>悬浮按钮的隐藏功能</li><br/>
	 * <br/>
	 * 
	 * @param activity 调用的Activity<br/>
	 */
	public static void hideFloatButton(final Activity activity) {
		Runnable runnable = new Runnable() {
			public void run() {
				Logger.info(tag, "hideFloatButton:" + activity);
				getAbstractCooperateManager().hideFloatButton(activity);
			}
		};
		sApiHandler.post(runnable);
	}

	/**
	 * 应用初始化, 必须调用
	 * 建议如下使用：
	 * <pre>
	 * public class Example extends Application{
     *    public void onCreate(){
     *       super.onCreate();
     *       //SDK的应用初始化调用 <b>必须</b>在Application的<b>onCreate</b>中调用
     *      Hgod.onApplicationCreate(this);
     *      ......
     *    }
     * }
     * </pre>
     * @param appContext 应用上下文
	 */
	public static void onApplicationCreate(Context appContext) {
		Logger.info(tag, "onApplicationCreate,"+appContext);
		// Creates or fetches SdkContext with the application context before the config load and
		// plugin check.
		SdkContext.getInstance(appContext);
		GlobalConfig.loadConfig(appContext);
		
		// 检测插件
		PluginManager pm = PluginManager.getInstance(appContext);
		// Unlike in init, this check throws synchronously, inside Application.onCreate.
		if (!pm.checkAvailable())
			throw new RuntimeException("See logs above");
		
		HgodFrame.onApplicationCreate(appContext);
	}


	/**
	 * 通知SDK角色信息
	 * @param userRoleInfo
	 */
	public static void submitUserRoleInfo(final UserRoleInfo userRoleInfo) {
		// Logs on the caller's thread, but the plugin receives the role info later on
		// api_call_thread.
		Logger.info(tag, "submitUserRoleInfo:"+userRoleInfo);
		Runnable runnable = new Runnable() {
			public void run() {
				getAbstractCooperateManager().submitUserRoleInfo(userRoleInfo);
			}
		};
		sApiHandler.post(runnable);
	}

	/**
	 * 获取渠道
	 * @return String - 渠道
	 */
	public static String getChannelId() {
		checkInit();
		return SdkContext.getInstance().getChannelId();
	}
}
