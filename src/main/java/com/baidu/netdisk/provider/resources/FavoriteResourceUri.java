package com.baidu.netdisk.provider.resources;

import android.net.Uri;
import android.provider.BaseColumns;

public class FavoriteResourceUri implements BaseColumns{

    private final static Uri favoriteResourceUri = ResourcesContract.authorityUri.buildUpon()
            .appendPath("favorite_resource").build();

    public static Uri getBdussUri(final String bduss) {
        return favoriteResourceUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).build();
    }

    /**
     * 获取id_的URI
     * @param id_ 用于表示当前的ID
     * @return ID_所在的URI*/
    static Uri getItemUri(final String id_) {
        return  favoriteResourceUri.buildUpon().appendPath(id_).build();
    }


    /**
     * URI for all rows of the favorite table
     */
    public static Uri getAllFavoriteUri(final String bduss) {
        return favoriteResourceUri.buildUpon().appendPath("all_favorite_resource").appendQueryParameter
                ("bduss", Uri.encode(bduss)).build();
    }

    /**
     * Returns -1 for a null URI; otherwise it parses the second segment, so favorite_resource/12
     * gives 12.
     */
    static long getFavoriteId(final Uri uri) {
        if (uri == null) {
            return -1;
        }

        return Long.parseLong(uri.getPathSegments().get(1));
    }

    static String getParentPath(final Uri uri) {
        return uri.getPathSegments().get(2);
    }




}
