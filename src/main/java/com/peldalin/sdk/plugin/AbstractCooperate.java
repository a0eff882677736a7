/*
 * Base class for a channel plugin that runs login, payment and exit flows and reports outcomes to
 * listeners held by SdkContext. Subclasses supply the channel-specific parts through
 * CooperateDelegate: the login view, the PayMethod and the charge view. For payment,
 * showChargeView stores the charge parameters and extra info. It then shows the charge view at
 * once or, for a directPay method, first creates a server order whose reply passes through
 * CreateOrderCallback and ChargeOrderCallback into onShowChargeView. The subclass reports the
 * outcome through onChargeCallBack, which reads the stored parameters and posts the result, while
 * third-party login chains LoginByThirdHandler and LoginResultHandler into onLoginCallBackSuccess.
 */
package com.peldalin.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.peldalin.sdk.lib.internal.ApiRequest;
import com.peldalin.sdk.lib.internal.RequestCallback;
import com.peldalin.sdk.lib.internal.ResourceLoader;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.log.MetaDataReader;
import com.peldalin.sdk.lib.widget.LoadingDialog;
import com.peldalin.sdk.plugin.bean.AccessTokenInfo;
import com.peldalin.sdk.plugin.bean.Order;
import com.peldalin.sdk.plugin.interfaces.modelinterface.PaymentModelInterface;
import com.peldalin.sdk.reslut.PayResultCode;
import com.peldalin.sdk.reslut.Result;
import com.peldalin.sdk.reslut.UserListener;
import com.peldalin.sdk.reslut.UserRoleInfoBean;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractCooperate extends PluginBase implements CooperateDelegate {

    /**
     * Set only by onInitialize; getString dereferences it, so strings can be read only after
     * initialization.
     */
    private ResourceLoader resourceLoader;
    /**
     * Created and shown by createOrder and dismissed by CreateOrderCallback on both success and
     * failure.
     */
    LoadingDialog loadingDialog;
    /**
     * Automatic retries LoginByThirdHandler has made for the current login; it retries while this
     * is below 2 and resets it to 0 when it gives up, as showLoginView also does.
     */
    int loginRetryCount = 0;
    /**
     * Kept so LoginByThirdHandler can reopen the login view with the same extras on retry.
     */
    protected Map<String, Object> loginExtras;

    protected String extraInfo;
    protected Map<String, String> chargeParams;
    /**
     * Filled by CreateOrderCallback from the server reply or created in onChargeCallBack for
     * reportOrder methods; its order_sn goes into the pay result data.
     */
    protected Order order;
    /**
     * Set by setUserListener; the login callbacks here read SdkContext's user listener instead.
     */
    protected UserListener userListener;

    public static final class PayMethod
    {
        public int methodId;
        public String methodName;
        /**
         * When true, showChargeView creates a server order before the charge view is shown.
         */
        public boolean directPay = false;
        /**
         * When true, onChargeCallBack saves a local order record after a successful charge.
         */
        public boolean reportOrder = false;
        public Map<String, Object> orderInfo;

        public PayMethod(int methodId, String methodName)
        {
            this.methodId = methodId;
            this.methodName = methodName;
        }

        @Override
        public final String toString() {
            return new Gson().toJson(this);
        }
    };


    /**
     * Starts third-party login through the service registered under ServiceConstants.SERVICE_NAME;
     * any exception, such as a failed cast of that plugin, is printed and no result is reported.
     */
    public void onLoginByThird(Map<String, Object> params) {
        try {
            LoginResultHandler lrh = new LoginResultHandler(this);
            PaymentModelInterface basicService = (PaymentModelInterface) PluginManager.getInstance(null).getPlugin(
                    ServiceConstants.SERVICE_NAME);
            basicService.loginByThird(params, new LoginByThirdHandler(this, basicService, lrh, params));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hook that receives the parsed access token before basic info is fetched; empty by default.
     */
    public void onLoginByThirdCallback(AccessTokenInfo atk) {

    }

    /**
     * Flushes saved order records first, then sends code 1 with the user info text to the user
     * listener from SdkContext, if one is set.
     */
    final void onLoginCallBackSuccess(){
        OrderRecorder.flush();
        UserListener userListener = SdkContext.getInstance().getUserListener();
        if(userListener != null) {
            Result result = new Result();
            result.code = 1;
            result.data = SdkContext.getInstance().getUserInfo().toString();
            userListener.onFinished(result);
        }
    }

    public void onUserCallBack(int code) {
        post(new UserCallbackTask(this, code));
    }

    @Override
    protected void onInitialize(Context context) {

        resourceLoader = ResourceLoader.getInstance(context);
    }

    public void showLoginView(Activity activity, Map<String, Object> extras) {

        loginRetryCount = 0;
        this.loginExtras = extras;
        onShowLoginView(activity, extras);
    }

    public void showChargeView(Activity activity, Map<String, String> params, String extraInfo) {

        // Checked before anything is stored, so a rejected call leaves the previous extraInfo and
        // chargeParams in place.
        if(extraInfo != null && extraInfo.contains(" "))
            throw new RuntimeException("This extra can`t contain spaces.");
        // Both fields are read later by createOrder and onChargeCallBack, so this must run before
        // either.
        this.extraInfo = extraInfo;
        chargeParams = params;

        PayMethod method = getPayMethod();
        if(method == null)
        {
            throw new RuntimeException("getPayMethod() return null.");
        }

        // With directPay the charge view opens only after the order request succeeds, through
        // ChargeOrderCallback, and receives the created Order; otherwise it opens now with a null
        // order.
        if(method.directPay)
        {
            createOrder(activity, params);
        }
        else {
            onShowChargeView(activity, params, null);
        }
    }

    private void createOrder(final Activity activity, final Map<String, String> params)
    {
        PayMethod method = getPayMethod();
        createOrder(params, extraInfo, method, new ChargeOrderCallback(this, activity, params));
    }

    public void createOrder(Map<String, String> params, PayMethod method, RequestCallback callback)
    {
        createOrder(params, extraInfo, method, callback);
    }

    public void createOrder(Map<String, String> params, String extraInfo, PayMethod method, RequestCallback callback)
    {
        // Without a current activity no dialog can be shown, so the method returns without calling
        // the callback.
        Activity activity = SdkContext.getInstance().getActivity();

        if(activity == null){
            Log.e("Boysp", "CurrentActivity is null.");
            return;
        }

        loadingDialog = new LoadingDialog(activity, true);
        loadingDialog.show();

        String goods_count = params.get("count");

        String goodsDes = params.get("description");

        Map queryParams = new HashMap();
        queryParams.put("goods_name", params.get("name"));
        queryParams.put("method_id", method.methodId);
        queryParams.put("method_name", method.methodName);

        queryParams.put("pay_amount", params.get("price"));
        queryParams.put("extra_info", extraInfo);
        queryParams.put("channel_id", SdkContext.getInstance().getChannelId());
        queryParams.put("channel_type", SdkContext.getInstance().getChannelType());

        String deviceId = MetaDataReader.getMacAddress(context);
        queryParams.put("other", "{\"mac\":\"" + deviceId + "\"}");

        if(params.get("server_id") != null)
            queryParams.put("server_id", params.get("server_id"));

        if(params.get("redirect_uri") != null)
            queryParams.put("redirect_uri", params.get("redirect_uri"));

        // goods_count is sent only when it is non-null and not the text "null".
        if(hasValue(goods_count))
            queryParams.put("goods_count", goods_count);

        if(hasValue(goodsDes))
            queryParams.put("goods_des", goodsDes);

        // The reply goes to CreateOrderCallback, which stores the order and forwards it to
        // callback.
        ApiRequest.request("POST", "v1/order/create", queryParams, 1024<<10, null, new CreateOrderCallback(this, callback));

    }

    /**
     * Returns true only for a non-null value that is not the literal string "null".
     */
    private boolean hasValue(String str ){
            if(null != str && !str.equals("null")) return true;
            return false;
    }


    public void onChargeCallBack(Result result)
    {
        // Both PayResultCode.CHARGE_SUCC and 0 count as success; any other code is posted
        // unchanged.
        if(result.code == PayResultCode.CHARGE_SUCC || result.code == 0)
        {
            // Needs the chargeParams saved by showChargeView; calling this before it throws a
            // NullPointerException.
            result.product_id = chargeParams.get("name");
            result.pay_money = chargeParams.get("price");
            if(getPayMethod().reportOrder)
            {
                if(order == null) {
                    order = new Order();
                }
                // A new order_sn replaces any server one, so the local record and the returned
                // data carry the same number.
                order.order_sn = OrderRecorder.createOrderSn();
                createOrderAbnormity(chargeParams, getPayMethod(), order.order_sn);
            }

            // Replaces the data with JSON holding order_sn, order_price and extra_info. order_sn is
            // left out when no order was set by CreateOrderCallback or the reportOrder branch above.
            result.data = getPayResultData();
        }

        post(new PluginResultTask(this, result));
    }

    /**
     * Saves a local record with state "1", the charge parameters and the given order_sn into
     * OrderRecorder. onLoginCallBackSuccess flushes these records.
     */
    public void createOrderAbnormity(Map<String, String> params, PayMethod method, String orderSn)
    {
        // Unlike createOrder, this map omits channel_type, other, goods_count and goods_des, and
        // uses the stored extraInfo field rather than a parameter.
        Map queryParams = new HashMap();
        queryParams.put("goods_name", params.get("name"));
        queryParams.put("method_id", method.methodId);
        queryParams.put("method_name", method.methodName);
        queryParams.put("pay_amount", params.get("price"));
        queryParams.put("extra_info", extraInfo);
        queryParams.put("channel_id", SdkContext.getInstance().getChannelId());
        if(params.get("server_id") != null)
            queryParams.put("server_id", params.get("server_id"));
        if(params.get("redirect_uri") != null)
            queryParams.put("redirect_uri", params.get("redirect_uri"));
        queryParams.put("order_sn", orderSn);

        OrderRecorder.Record orderObj= new OrderRecorder.Record();
        orderObj.orderSn = orderSn;
        orderObj.params = queryParams;
        orderObj.state = "1";

        OrderRecorder.save(orderObj);
    }

    private String getPayResultData()
    {
        Map<String, String> data = new HashMap<String, String>();
        // order_sn is null when no order exists; chargeParams must already be set.
        data.put("order_sn", order == null ? null : order.order_sn);
        data.put("order_price", chargeParams.get("price"));
        data.put("extra_info", extraInfo);
        return new Gson().toJson(data);
    }

    public void showExitView(Activity activity, Map<String, Object> params, ResultHandler listener)
    {
        // Not cancelable, so the dialog closes only through a button, and each button reports its
        // own code.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString("exit_confirm"));
        builder.setCancelable(false);
        builder.setPositiveButton(getString("confirm"), new ExitConfirmListener(this, listener));
        builder.setNegativeButton(getString("cancel"), new ExitCancelListener(this, listener));
        builder.show();
    }

    protected String getString(String key)
    {
        return resourceLoader.getString(key);
    }

    public void setUserListener(UserListener userListener){
        this.userListener = userListener;
    }

    /**
     * getDeclaredMethods covers only methods declared on the child's own class, not inherited
     * ones, and the match is on name alone, whatever the parameters.
     */
    public boolean isFunctionSupported(String function)
    {
        boolean bResult = false;
        Method[] methods = getChildInstance().getClass().getDeclaredMethods();

        for (Method method : methods) {
            if (method.getName().equals(function))
            {
                bResult = true;
                break;
            }
        }

        return bResult;
    }

    public void callFunction(String function, Map<String, Object> params)
    {
        try {
            Method[] methods = getChildInstance().getClass().getDeclaredMethods();
            // Every declared method with the name is invoked, with no arguments when params is
            // null or else with params as its one argument; the first exception, such as an
            // argument mismatch, is printed and ends the loop.
            for (Method method : methods) {
                if (method.getName().equals(function))
                {
                    if (params == null)
                    {
                        method.invoke(getChildInstance());
                    }
                    else
                    {
                        method.invoke(getChildInstance(), params);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示平台的悬浮按钮
     * @param activity
     */
    public void showFloatButton(Activity activity){}
    /**
     * 隐藏平台的悬浮按钮
     * @param activity
     */
    public void hideFloatButton(Activity activity){}

    /**
     * 复制并保存角色信息，然后交给下面的接口提交
     * @param roleInfo
     */
    public void submitUserRoleInfo(UserRoleInfoBean roleInfo){
        // The copy, not the caller's object, is stored under user_role_info and passed to the
        // hook.
        roleInfo = roleInfo.copy(UserRoleInfoBean.class);
        SdkContext.getInstance().put("user_role_info", roleInfo);

        onSubmitUserRoleInfo(roleInfo);
    }

    /**
     * 提交当前玩家角色信息给平台
     * @param roleInfo
     */
    public void onSubmitUserRoleInfo(UserRoleInfoBean roleInfo){ }
}
