/*
 * Holds the hot user categories from the hot_type key; each HotUserType gives a name, a numeric
 * type and a count for that category.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 热门用户分类
 */
public class GetHotUserTypeResponse extends Response {

    private static final String TAG = "GetHotUserTypeResponse";
    /**
     * 热门用户分类列表
     */
    @SerializedName("hot_type")
    public ArrayList<HotUserType> hotUserTypeList;

    @Override
    public String toString() {
        // Prints errno and action beside the list.
        return "GetHotUserTypeResponse [errno=" + errno + ", action=" + action
                + ", hotUserTypeList=" + hotUserTypeList + "]";
    }
}
