/*
 * Builds user-info URIs under personalPageUri/userinfo for the current account, for a given uk, or
 * for a row id, and reads the uk back out.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

public class FollowerUri implements BaseColumns, FileSystemContract$UserColumns {

    public static final Uri userInfoUri = FileSystemContract.personalPageUri.buildUpon().
            appendPath("userinfo").build();

    public static Uri getUserInfoUri(String bduss) {
        return userInfoUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).build();
    }

    public static Uri getUserInfoUri(String bduss,String uk) {
        return userInfoUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath(uk).build();
    }

    public static Uri buildUri(long id) {
        return userInfoUri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    /**
     * Null yields null; index 2 is the uk slot of getUserInfoUri(bduss, uk) when personalPageUri
     * has one path segment, a slot the one-argument form does not fill.
     */
    public static String getUk(Uri uri) {
        if (uri == null) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        return segments.get(2);
    }
}
