package com.baidu.netdisk.provider.resources;

import android.net.Uri;
import android.provider.BaseColumns;

public class CategoryResourceUri implements BaseColumns {

    private final static Uri categoryResourceUri = ResourcesContract.authorityUri.buildUpon()
            .appendPath("category_resource").build();

    public static Uri getBdussUri(final String bduss) {
        return categoryResourceUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).build();
    }

    /**
     * Uri.Builder keeps path and query apart, so appending the query first still gives
     * category_resource/all_category_resource?bduss=…; the provider clears the whole table for
     * this URI.
     */
    static Uri getAllCategoryUri (final String bduss) {
        return categoryResourceUri.buildUpon().appendQueryParameter("bduss", Uri
                .encode(bduss)).appendPath("all_category_resource").build();
    }

    /**
     * 获取id_的URI
     * @param id_ 用于表示当前的ID
     * @return ID_所在的URI*/
    static Uri getItemUri(final String id_) {
        return categoryResourceUri.buildUpon().appendPath(id_).build();
    }

    /**
     * 获取categoryId字段的URI
     * @param categoryId 所在表中的字段
     * @return categoryId字段的URI
     */
    public static Uri getPathCategoryUri(final int categoryId, final String bduss) {
        return categoryResourceUri.buildUpon().appendPath("path_category").appendPath(String.valueOf
                (categoryId)).appendQueryParameter("bduss", Uri.encode(bduss)).build();

    }

    public static Uri getPathCategoriesUri(final String bduss) {
        return categoryResourceUri.buildUpon().appendPath("path_categories").appendQueryParameter
                ("bduss", Uri.encode(bduss)).build();
    }

    /**
     * 获取URI中所带的categoryID参数
     */
    static int getCategoryId (final Uri uri) {
        // Reads the third path segment. For category_resource/path_category/7 the segments are
        // [category_resource, path_category, 7], giving 7. A shorter path or a non-numeric segment
        // throws.
        return Integer.parseInt(uri.getPathSegments().get(2));
    }

}
