/*
 * UI hooks: a sound-enabled query, an exit view that answers through a result handler, and a
 * more-games screen.
 */
package com.peldalin.sdk.plugin.interfaces.modelinterface;

import android.app.Activity;

import com.peldalin.sdk.plugin.ResultHandler;

import java.util.Map;

public interface GameUiInterface {

    /**
     * 声音是否启用
     */
    boolean isSoundEnabled();

    /**
     * 显示退出界面
     */
    void showExitView( Activity act, Map<String, Object> data, ResultHandler listener );

    /**
     * 显示更多游戏界面
     */
    void showMoreGames( Activity activity );
}
