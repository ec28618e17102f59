/*
 * Response built on the devicesecurity Response base, not this package's, holding ProductInfo
 * entries read from the product_infos key.
 */
package com.baidu.netdisk.io.model.filesystem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductInfoListResponse extends com.baidu.devicesecurity.responser.Response {
    private static final String TAG = "ProductInfoListResponse";

    @SerializedName("product_infos")
    public ArrayList<ProductInfo> infoList;
}
