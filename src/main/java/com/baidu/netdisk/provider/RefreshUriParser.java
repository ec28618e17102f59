/*
 * Builds refresh URIs under baseUri/refresh_files: a bduss-scoped list, one directory, and that
 * directory's "state". The directory path is held in one double-encoded segment, and getPath reads
 * it back.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

public class RefreshUriParser implements BaseColumns {
    private static final Uri refreshFilesUri = FileSystemContract.baseUri.buildUpon().
            appendPath("refresh_files").build();

    static Uri buildRefreshListUri(String bduss) {
        return refreshFilesUri.buildUpon().appendQueryParameter(
                "bduss", Uri.encode(bduss)).build();
    }

    /**
     * Index 2 is the directory slot when baseUri has no path segments; getPathSegments strips one
     * encoding layer and Uri.decode the other, so a directory built from "/a" returns "/a/".
     */
    public static String getPath(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String key = segments.get(2);
        return Uri.decode(key);
    }

    public static Uri buildRefreshItemUri(String dirPath, String bduss) {
        // Same slash rule as buildRefreshStateUri, so a directory URI and its state URI always
        // share the encoded path segment.
        if (!dirPath.endsWith("/")) {
            dirPath = dirPath + "/";
        }
        return refreshFilesUri.buildUpon().appendPath("directory")
                .appendPath(Uri.encode(dirPath)).appendQueryParameter(
                        "bduss", Uri.encode(bduss)).build();
    }

    public static Uri buildRefreshStateUri(String dirPath, String bduss) {
        if (!dirPath.endsWith("/")) {
            dirPath = dirPath + "/";
        }
        return refreshFilesUri.buildUpon().appendPath("directory")
                .appendPath(Uri.encode(dirPath)).appendPath("state")
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
