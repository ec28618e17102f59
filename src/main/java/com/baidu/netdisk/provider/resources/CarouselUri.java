/*
 * Builds content URIs under the carousel path of the resources authority: a base URI tagged with
 * the caller's bduss as a query parameter, and per-row URIs that append a row key.
 */
package com.baidu.netdisk.provider.resources;

import android.net.Uri;
import android.provider.BaseColumns;

public class CarouselUri implements BaseColumns {

    private final static Uri carouselUri = ResourcesContract.authorityUri.buildUpon()
            .appendPath("carousel").build();

    public static Uri getBdussUri(final String bduss) {
        return carouselUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).build();
    }

    /**
     * 获取carousel中表中名称为key图片URI
     * @param key 表中的名称
     * @return 表中名称为key的URI
     */
    static Uri getItemUri(final String key) {
        return carouselUri.buildUpon().appendPath(key).build();
    }


}
