package com.baidu.netdisk.provider.resources;

import android.net.Uri;
import android.provider.BaseColumns;

public class OfflineResourceUri implements BaseColumns {

    private final static Uri offlineResourceUri = ResourcesContract.authorityUri.buildUpon().appendPath("offline_resource").build();

    public static Uri getBdussUri(final String bduss) {
        return offlineResourceUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    /**
     * 获取id_的URI
     * @param id_ 用于表示当前的ID
     * @return ID_所在的URI*/
    public static Uri getItemUri(final long id_) {
        return offlineResourceUri.buildUpon().appendPath(String.valueOf(id_)).build();
    }

    /**
     * Null gives -1; offline_resource/9 gives 9 from the second segment.
     */
    static long getOfflineId(Uri uri) {
        if (uri == null) {
            return -1;
        }

        return Long.parseLong(uri.getPathSegments().get(1));
    }
}
