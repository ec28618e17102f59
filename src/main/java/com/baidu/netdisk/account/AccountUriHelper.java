package com.baidu.netdisk.account;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Captures the logic for mapping
 * {@link Uri} to {@link AccountDatabaseHelper} tables.
 */
public class AccountUriHelper implements BaseColumns {
    /**
     * 根据传入参数，构建响应(path)的Uri对象
     * 
     * @param path
     * @return
     *         {@link Uri}
     */
    /* package */static Uri buildPathUri(String path) {
        return AccountContract.BASE_CONTENT_URI.buildUpon().appendPath(path).build();
    }
    
    /**
     * Retrieve the first path segment, usually the top-level table name.
     */
    /* package */static String getFirstPathSegment(Uri uri) {
        // Throws IndexOutOfBoundsException when the uri has no path segments.
        return uri.getPathSegments().get(0);
    }

    /**
     * 构建登录Uri
     * 
     * @return
     *         {@link Uri}
     */
    /* package */static Uri buildLoginUri() {
        // Gives the same result as buildPathUri("login").
        return AccountContract.BASE_CONTENT_URI.buildUpon().appendPath("login").build();
    }
}
