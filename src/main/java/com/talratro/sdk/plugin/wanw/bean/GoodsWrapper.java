/*
 * JSON wrapper whose result field carries a list of framework Item objects.
 */
package com.talratro.sdk.plugin.wanw.bean;

import com.peldalin.sdk.lib.internal.JsonBean;
import com.peldalin.sdk.plugin.bean.Item;

import java.util.ArrayList;

public class GoodsWrapper
    implements JsonBean
{

    public ArrayList<Item> result;

    public GoodsWrapper()
    {
    }
}
