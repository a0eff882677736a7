package com.peldalin.sdk.plugin.bean;

import com.peldalin.sdk.lib.internal.JsonBean;

/**
 * The token a third-party login answers.
 */
public class AccessTokenInfo implements JsonBean {
    public String access_token;
    public long expires;
}
