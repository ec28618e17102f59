/*
 * Builds the bduss-scoped URI for the "search" branch under baseUri; it takes no path arguments,
 * only the encoded bduss query.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class FileCacheUri implements BaseColumns {
    private static final Uri searchUri = FileSystemContract.baseUri.buildUpon().
            appendPath("search").build();

    public static Uri buildFileCacheUri(String bduss) {
        return searchUri.buildUpon().appendQueryParameter(
                "bduss", Uri.encode(bduss)).build();
    }
}
