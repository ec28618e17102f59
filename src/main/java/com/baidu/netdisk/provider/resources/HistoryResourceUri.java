package com.baidu.netdisk.provider.resources;

import android.net.Uri;
import android.provider.BaseColumns;

public class HistoryResourceUri implements BaseColumns {

    private final static Uri historyResourceUri = ResourcesContract.authorityUri.buildUpon()
            .appendPath("history_resource").build();

    public static Uri getBdussUri(final String bduss) {
        return historyResourceUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    /**
     * 获取历史表中id_的行
     * @param id 历史表中ID
     */
    public static Uri getItemUri(final long id) {
        return historyResourceUri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    /**
     * A null URI yields -1 and history_resource/5 yields 5; a non-numeric segment throws
     * NumberFormatException.
     */
    static long getHistoryId(Uri uri) {
        if (uri == null) {
            return -1;
        }

        return Long.parseLong(uri.getPathSegments().get(1));
    }
}
