/*
 * Holds string constants shared across the SDK: channel identifiers, login-type keys and an
 * anti-addiction query key.
 */
package com.talratro.sdk;

/**
 * 一些需要在各个渠道SDK和Hgod Api中共享的变量或者方法
 *
 */
public interface IFunction {

    String ANTI_ADDICTION_QUERY = "antiAddictionQuery";

    /**
     * 本SDK支持的渠道名字
     */
    String CHANNEL_BAIDU = "baidu";
    String CHANNEL_YYB = "yyb";

    // 微信和QQ登录时的key
    String KEY_WECHAT = "wechat";
    String KEY_QQ = "qq";
    String PARAM_LOGIN_TYPE = "loginType";
}
