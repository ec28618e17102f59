/*
 * Builds and parses URIs for the contents of a directory under "unzip_files", keeping the whole
 * directory path in one encoded path segment.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

public class ChildFileUri implements BaseColumns {
    private static final Uri unzipFilesUri = FileSystemContract.baseUri.buildUpon().
            appendPath("unzip_files").build();

    /**
     * Segment 1 is the slot getUnzipFilesUri fills when baseUri has no path segments;
     * getPathSegments strips one encoding layer and Uri.decode the other.
     */
    public static String getPath(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String key = segments.get(1);
        return Uri.decode(key);
    }

    public static Uri getUnzipFilesUri(String dirPath, String bduss) {
        if (!dirPath.endsWith("/")) {
            dirPath = dirPath + "/";
        }
        return unzipFilesUri.buildUpon().appendPath(
                Uri.encode(dirPath)).appendQueryParameter(
                "bduss", Uri.encode(bduss)).build();
    }
}
