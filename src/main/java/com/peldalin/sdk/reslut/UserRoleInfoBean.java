/*
 * Carries a game role's report data as strings that default to empty, with extra data defaulting
 * to an empty JSON object. toString renders it as JSON, and copy rebuilds it as another class
 * through that JSON.
 */
package com.peldalin.sdk.reslut;

import com.google.gson.Gson;
import com.peldalin.sdk.lib.internal.KeepClass;

/**
 * 上报数据Bean
 */

public class UserRoleInfoBean implements KeepClass {
    /**
     * 角色昵称
     */
    public String nickName = "";                    // 角色昵称
    /**
     * 区服ID
     */
    public String serverId = "";                    // 区服ID
    /**
     * 等级
     */
    public String grade = "";                        // 角色等级
    /**
     * 角色ID
     */
    public String roleId = "";                       // 角色ID
    /**
     * 区服名称
     */
    public String serverName = "";                   // 区服名称
    /**
     * 货币余额
     */
    public String blance = "";                       // 货币余额
    /**
     * 帮派
     */
    public String party = "";                         // 帮派
    /**
     * vip等级
     */
    public String vip = "";                           // vip等级
    /**
     * 其他额外需要添加的信息
     * 使用JSON字符串
     */
    public String extraJsonStr = "{}";

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    //将当前的数据赋值到另一个对象上
    public <T> T copy( Class<T> classz ) {
        Gson gson = new Gson();
        // Gson matches fields by name, so only same-named fields of the target are filled. Other
        // fields stay as the target's construction leaves them.
        return gson.fromJson(toString(), classz);
    }
}
