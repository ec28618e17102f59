/*
 * Builds URIs for hot users under personalPageUri/hot_user, listed per category id with bduss or
 * reached by row id, and reads the category back out.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

public class HotUserUri implements BaseColumns, FileSystemContract$UserColumns {
    public static final Uri contentUri = FileSystemContract.personalPageUri.buildUpon().
            appendPath("hot_user").build();

    public static Uri getCategoryUri(String bduss, int categoryId) {
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath("category").appendPath(String.valueOf(categoryId)).build();
    }

    static Uri buildUri(long id) {
        return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    /**
     * Index 3 is the id after "category" when personalPageUri has one path segment, e.g.
     * .../hot_user/category/5 gives 5.
     */
    static int getCategory(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return Integer.parseInt(segments.get(3));
    }
}
