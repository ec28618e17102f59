/*
 * Builds URIs for hot-user categories nested under HotUserUri.contentUri, one scoped by bduss and
 * one by row id, so each path extends personalPageUri/hot_user.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class HotUserCategoryUriParser implements BaseColumns {
    public static final Uri contentUri = HotUserUri.contentUri.buildUpon().appendPath(
            "hot_user_category").build();

    public static Uri buildHotUserCategoryUri(String bduss) {
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).build();
    }

    static Uri buildUri(long id) {
        return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
    }
}
