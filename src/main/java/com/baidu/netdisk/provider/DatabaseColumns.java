/*
 * Builds URIs for a user's follow list under personalPageUri/user_follower, either by the owner's
 * uk with bduss or by row id, and reads the uk back out.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisk.util.Logger;

import java.util.List;

public class DatabaseColumns implements BaseColumns, FileSystemContract$UserColumns {
    public static final Uri userFollowerUri = FileSystemContract.personalPageUri.buildUpon().
            appendPath("user_follower").build();
    public static String followOwnerUkColumn = "follow_owner_uk";

    public static Uri getUserFollowerUri(String bduss, String followOwnerUk) {
        return userFollowerUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath(followOwnerUk).build();
    }

    public static Uri buildUri(long id) {
        return userFollowerUri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    /**
     * A null uri is logged and yields null; otherwise index 2 is the segment after "user_follower"
     * when personalPageUri has one path segment, the slot buildUri fills with a row id.
     */
    public static String getUk(Uri uri) {
        if (uri == null) {
            Logger.d("FileSystemContract", "getUserFollow uk uri is null");
            return null;
        }
        List<String> segments = uri.getPathSegments();
        return segments.get(2);
    }
}
