package com.peldalin.sdk.reslut;

import com.peldalin.sdk.lib.internal.KeepClass;

/**
 * 游戏商品相关Key
 */
public interface GoodsEnum extends KeepClass {
    /**
     * 服务器ID
     */
    public static final String SERVER_ID = "server_id";
    /**
     * 商品名称
     */
    public static final String GOODS_NAME = "name";
    /**
     * 商品描述
     */
    public static final String DESCRIPTION = "description";
    /**
     * 价格
     */
    public static final String PRICE = "price";
    /**
     * 商品数量
     */
    public static final String GOODS_COUNT = "count";
    /**
     * 重定向URL
     */
    public static final String REDIRECT_URI = "redirect_uri";
}
