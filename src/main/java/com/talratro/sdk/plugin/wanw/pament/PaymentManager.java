/*
 * Singleton that starts purchases and sends them either to a partner's charge view or to a payment
 * plugin. startPayment checks the price and login, then posts a dialog of sorted methods. A picked
 * method goes through payWithMethod, which either asks the server for an order first, behind a
 * loading dialog, or pays through the plugin at once. purchase and purchaseProduct find an item by
 * identifier. By platform type, they then open the partner charge view or run a PaymentSession.
 * The dialog, loadingDialog, cooperate and lastResult fields are package-visible state shared with
 * the helper tasks and callbacks.
 */
package com.talratro.sdk.plugin.wanw.pament;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talratro.sdk.plugin.wanw.GamePlugin;
import com.talratro.sdk.plugin.wanw.bean.ProductInfo;
import com.peldalin.sdk.lib.widget.LoadingDialog;
import com.peldalin.sdk.lib.internal.ResourceLoader;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.log.Logger;
import com.peldalin.sdk.plugin.AbstractCooperate;
import com.peldalin.sdk.plugin.PluginManager;
import com.peldalin.sdk.plugin.ResultHandler;
import com.peldalin.sdk.plugin.bean.Item;
import com.peldalin.sdk.plugin.interfaces.modelinterface.AbstractPaymentPlugin;
import com.peldalin.sdk.reslut.PluginListener;
import com.peldalin.sdk.reslut.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PaymentManager
{
/**
 * Only attachPlugin assigns this, and purchaseProduct uses it for toasts and to build a
 * PaymentSession, so attachPlugin has to run before purchases.
 */
private GamePlugin gamePlugin;//内部关联的游戏插件对象
private MethodConfigLoader methodStore;//关联对象，负责存储支付方式列表
private ResourceLoader resourceLoader;//关联对象，负责获取多语言文本对象
private ItemsSyncer itemProvider;//内部关联的商品查找对象
/**
 * Zero-length array used only as the monitor for the double-checked creation in getInstance.
 */
private static byte[] LOCK = new byte[0];//单例实现用的锁
/** 支付对话框实例 */
PaymentDialog dialog;
/** 日志查询标签 */
private static final String TAG = "PaymentManager";
/**
 * volatile, so a thread that reads a non-null instance also sees the fields the constructor set.
 */
private static volatile PaymentManager instance = null;
/** 单例访问 */
public static PaymentManager getInstance() {
// The outer check avoids locking once the instance exists. The inner check, under the lock, stops
// two threads that both saw null from each building a manager.
if (instance == null) {
synchronized (LOCK) {
if (instance == null) {
instance = new PaymentManager();
}
}
}
return instance;
}

/** 私有构造器 */
private PaymentManager() {
//获取全局上下文
Context context = SdkContext.getInstance().getContext();
//初始化关联对象
methodStore = new MethodConfigLoader(context);
// Localized messages come from values.xml under hgod/user, loaded once here; getLocalizedString
// reads from this loader.
resourceLoader = new ResourceLoader(context);
resourceLoader.addFiles("hgod/user", "string", new String[] { "values.xml" });
resourceLoader.load();
// The returned helper is not kept here; SessionPayResultListener reaches it later through
// peekInstance.
PaymentDatabaseHelper.getInstance(context);
itemProvider = new ItemsSyncer();
// Owned items are loaded at construction, before any findItem call from purchaseProduct.
itemProvider.loadOwnedItems();
}
/**
     * 依附游戏插件对象
     * 
     * @param gamePlugin
     */
    public final void attachPlugin(GamePlugin gamePlugin) {
        // 保存游戏插件对象
        this.gamePlugin = gamePlugin;
        // 刷新一次支付方式
        MethodsSyncer.buildLocalPayList();// 构建本地支付方式配置信息
        MethodsSyncer.requestPayList();// 请求支付方式配置信息
    }

/**
 * Each check that fails sends a code-2 result with localized text to cooperate.onChargeCallBack
 * and returns before any dialog is shown. The price check comes first, then the login check.
 * cooperate is only assigned through setCooperate, so that must come first.
 */
public final void startPayment(Activity activity, final Map<String, String> payInfo)
{
String price = payInfo.get("price");
//如果商品数据中价格为空，报错处理
if (TextUtils.isEmpty(price)) {
Log.e(TAG, getLocalizedString("payment_dialog_order_price_err"));
Result result = new Result();
result.code = 2;
result.err_msg = getLocalizedString("payment_dialog_order_price_err");
this.cooperate.onChargeCallBack(result);
return;
}
//如果当前没有登陆，需要提示
if (!SdkContext.getInstance().isLoggedIn()) {
Log.e(TAG, getLocalizedString("payment_status_info_not_login"));
Result result = new Result();
result.code = 2;
result.err_msg = getLocalizedString("payment_status_info_not_login");
this.cooperate.onChargeCallBack(result);
return;
}
ArrayList<ProductInfo> methods = new MethodsSyncer().getSortedMethods();//获取排序后的支付方式
GamePlugin.post(//显示支付对话框
new ShowPaymentDialogTask(PaymentManager.this, activity, methods, payInfo));
}
/**
     * 显示支付方式，准备支付操作
     * 
     * @param activity
     * @param payInfo
     *            商品购买所需参数
     * @param methods
     *            支付方式
     */
    private void showPaymentMethods(Activity activity,
            final Map<String, String> payInfo, ArrayList<ProductInfo> methods) {
        // 显示支付方式
        GamePlugin.post(new ShowPaymentDialogTask(PaymentManager.this, activity,
                methods, payInfo));
    }
/**
     * 执行支付操作
     * 
     * @param activity
     * @param methodInfo
     */
    void payWithMethod(final Activity activity,
            Map<String, String> payInfo, ProductInfo methodInfo,
            ResultHandler listener) {
        // orderInfo starts empty and is the map the plugin receives. payInfo goes to
        // CreateOrderCallback as its params, so in that path the server order id and ext are
        // written into payInfo itself.
        Map<String, Object> orderInfo = new HashMap<String, Object>();
        // Methods that need a server order get it first: the loading dialog is shown, and the
        // plugin pays only from CreateOrderCallback. Other methods pay at once through the plugin
        // named by pluginName, using a copy of payInfo.
        if (methodInfo.needCreateOrderFromServer) {
            // 创建订单
            GamePlugin.post(new ShowLoadingTask(PaymentManager.this, activity));
            AbstractCooperate.PayMethod method = new AbstractCooperate.PayMethod(methodInfo.methodId,
                    methodInfo.methodLabel);
            cooperate.createOrder(payInfo, method, new CreateOrderCallback(PaymentManager.this,
                    payInfo, methodInfo, orderInfo, activity, listener));
        } else {
            // 直接使用插件支付
            AbstractPaymentPlugin plugin = (AbstractPaymentPlugin) PluginManager
                    .getInstance(null).getPlugin(methodInfo.pluginName);
            // Entries are copied into the new map, so keys the plugin adds do not land in payInfo.
            orderInfo.putAll(payInfo);
            plugin.onPay(activity, orderInfo, listener);
        }
    }
/**
     * 显示加载对话框
     * 
     * @param activity
     */
    private void showLoading(Activity activity) {
        GamePlugin.post(new ShowLoadingTask(PaymentManager.this, activity));
    }

    /**
     * 结束显示加载对话框
     */
    void dismissLoading() {
        // The loading dialog is kept once shown, so after the first show this check always passes.
        // DismissLoadingTask relies on it being non-null.
        if (this.loadingDialog != null) {
            GamePlugin.post(new DismissLoadingTask(PaymentManager.this));
        }
    }
/**
     * 获得所有的支付方式
     * 
     * @return
     */
    public final ArrayList<ProductInfo> getPaymentMethods() {
        return methodStore.getMethods();
    }
/**
     * 从内部资料获取一个字符串资源
     * 
     * @param key
     * @return
     */
    final String getLocalizedString(String key) {
        return resourceLoader.getString(key);
    }
/**
     * 加载框实例
     */
    LoadingDialog loadingDialog;
    /** 合作商插件 */
    AbstractCooperate cooperate;
    /**
     * Cleared when a dialog opens, set by PayResultForwarder, and read by
     * PaymentMethodDialog.dismiss, which puts a code-3 cancel result here if it is still null.
     */
    Result lastResult;
    public final void setCooperate(AbstractCooperate cooperate) {
        this.cooperate = cooperate;
    }
/**
 * Looks the partner plugin up again by the SDK's platform type on each call, separately from the
 * cooperate field.
 */
private static AbstractCooperate getCooperate() {
      return (AbstractCooperate) PluginManager
              .getInstance(null).getPlugin(
                      SdkContext.getInstance().getPlatformType());
  }
/**
 * Purchase by identifier; each result is logged before it reaches listener. A null listener only
 * gets the log.
 */
public final void purchase(Activity activity, String identifier, Map<String, String> payInfo,
      String extraInfo, final PluginListener listener) {
  purchaseProduct(activity, identifier, payInfo, extraInfo, new PluginListener() {
	@Override
	public void onFinished(Result result) {
		Logger.verbose("PaymentManager", "Hgod result:" + result);
		if (listener != null)
			listener.onFinished(result);
	}
  });
}

/**
 * An unknown identifier gives a toast and a code-2 result. A platform type other than "hgod" opens
 * the partner charge view. "hgod" pays with the first method that filterMethods returns for the
 * item, and none gives a toast and a code-2 result.
 */
public final void purchaseProduct(final Activity activity, String identifier, Map<String, String> payInfo,
      String extraInfo, final PluginListener listener) {
  Log.i(TAG, "purchaseProduct");
  Log.i(TAG, "identifier=" + identifier);
  // 按照 identifier 查找商品
  final Item item = itemProvider.findItem(identifier);
  if (item == null) {
      final String err = getLocalizedString("payment_item_not_found");
      gamePlugin.makeToast(err);
      if (listener != null) {
          listener.onFinished(new Result(
                  2, err));
      }
      Logger.debug(TAG, "not item identifier:" + identifier);
      
  } else {
      // 判断用户登录方式,调用相应的支付方式
      if (!SdkContext.getInstance().getPlatformType()
              .equals("hgod")) {
          // The partner view's result comes back through the charge listener set on SdkContext,
          // which passes it to listener when that is not null.
          SdkContext.getInstance().setChargeListener(new ResultHandler() {
              @Override
              public void onHandleResult(Result result) {
                  if (listener != null) {
                      listener.onFinished(result);
                  }

              }
          });
          AbstractCooperate hgod = getCooperate();
          // payInfo is changed in place; a caller's own count, name, price or description under
          // these keys is overwritten by the item's goods data.
          payInfo.put("count", "" + item.goods.count);// 将商品个数存储到参数集合中
          payInfo.put("name", item.goods.name);// 将名称存储到参数集合中
          payInfo.put("price", "" + item.goods.price);// 将价格存储到参数集合中
          payInfo.put("description", item.goods.description);// 将商品描述存储到参数集合中
          hgod.showChargeView(activity, payInfo, extraInfo);
      } else {
          // 筛选可用支付方式
          ArrayList<ProductInfo> methods = new MethodsSyncer()
                  .filterMethods(item);
          if (methods.size() == 0) {
              // Toast
              String err = getLocalizedString("payment_method_not_found");
              gamePlugin.makeToast(err);
              if (listener != null) {
                  listener.onFinished(new Result(2,
                          err));
              }
          } else {
              // 有支付方式，取出第一个进行支付
              ProductInfo method = methods.get(0);
              Log.i(TAG, "enter pay method is "
                      + method.methodLabel);
              // payInfo becomes the session's extraParams, from which startPayment forwards only
              // redirect_uri.
              PaymentSession session = new PaymentSession(
                      activity, method, PaymentManager.this.gamePlugin,
                      item, payInfo, extraInfo);
              session.setListener(listener);
              session.startPayment();
          }
      }
  }
}

/**
 * Does the same steps as purchaseProduct's non-"hgod" branch. It registers the charge listener,
 * writes the goods' count, name, price and description into payInfo, and opens the partner view.
 */
private void showChargeView(Activity activity, Map<String, String> payInfo, final Item item,
      String extraInfo, final PluginListener listener) {
  SdkContext.getInstance().setChargeListener(new ResultHandler() {
      @Override
      public void onHandleResult(Result result) {
          if (listener != null) {
              listener.onFinished(result);
          }
      }
  });
  AbstractCooperate hgod = getCooperate();
  payInfo.put("count", "" + item.goods.count);// 将商品个数存储到参数集合中
  payInfo.put("name", item.goods.name);// 将名称存储到参数集合中
  payInfo.put("price", "" + item.goods.price);// 将价格存储到参数集合中
  payInfo.put("description", item.goods.description);// 将商品描述存储到参数集合中
  hgod.showChargeView(activity, payInfo, extraInfo);
}


}
