package com.talratro.sdk.plugin.basic.bean;

import com.peldalin.sdk.lib.internal.JsonBean;

/**
 * The latest game and SDK versions, and whether updating to them is required.
 */
public class UpdateInfo implements JsonBean {
    public String game_version;
    public String sdk_version;
    public boolean is_force;
}
