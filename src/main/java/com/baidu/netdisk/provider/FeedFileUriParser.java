/*
 * Builds file-list URIs under personalPageUri/filelist, keyed by a feed type and ending in
 * "dynamic", "sharelist" or a page index, and parses the type and index back out.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

public class FeedFileUriParser implements BaseColumns, FileSystemContract$FeedFileListColumns {
    public static final Uri contentUri = FileSystemContract.personalPageUri.buildUpon().appendPath("filelist").build();

    public static Uri buildDynamicFeedUri(String bduss, String feedType) {
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath(feedType).appendPath("dynamic").build();
    }

    public static Uri buildSharedFeedUri(String bduss, String feedType) {
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath(feedType).appendPath("sharelist").build();
    }

    public static Uri getPagedFileListUri(String bduss, String feedType, int index) {
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath(feedType).appendPath(String.valueOf(index)).build();
    }

    static Uri buildUri(long id) {
        return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    /**
     * Index 2 holds the feedType argument of every builder here when personalPageUri has one path
     * segment.
     */
    static String getFeedId(Uri uri) {
        List<String> path = uri.getPathSegments();
        return path.get(2);
    }

    /**
     * Index 3 is numeric only in URIs from getPagedFileListUri, e.g. .../filelist/<type>/2 gives
     * 2; the "dynamic" and "sharelist" endings make parseInt throw NumberFormatException.
     */
    static int getCategory(Uri uri) {
        List<String> path = uri.getPathSegments();
        return Integer.parseInt(path.get(3));
    }
}
