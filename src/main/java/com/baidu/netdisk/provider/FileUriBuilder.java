/*
 * Builds and parses the URIs of the "files" branch under baseUri. These cover the whole list, a
 * directory or server path held in one double-encoded segment, a category listing, and single
 * rows. Readers pull the path, category or row id back out, and two SQL ORDER BY strings give the
 * sort orders.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

public class FileUriBuilder implements BaseColumns {
    private static final Uri filesUri
            = FileSystemContract.baseUri.buildUpon().appendPath("files").build();
    /**
     * Directories first, then names in ascending order under Android's LOCALIZED collation.
     */
    public static final String sortByName
            = "isdir DESC, file_name COLLATE LOCALIZED ASC";
    /**
     * Directories first, then the newest server_mtime first; defaultSortOrder uses this one.
     */
    public static final String sortByTime
            = "isdir DESC, server_mtime DESC";
    public static final String defaultSortOrder = sortByTime;

    public static Uri buildFileUri(String bduss) {
        return filesUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).build();
    }

    /**
     * parentPath is encoded only once, by appendPath, and no bduss query is added.
     */
    static Uri buildFidUri(String parentPath) {
        return filesUri.buildUpon().appendPath(parentPath).build();
    }

    /**
     * The path is encoded twice: "/a b" is stored as segment "%2Fa%20b", so slashes stay in one
     * segment. getPathSegments undoes one layer and getServerPath's Uri.decode undoes the
     * other.
     */
    public static Uri getServerPathFilesUri(String serverPath, String bduss) {
        String path = Uri.encode(serverPath);
        return filesUri.buildUpon().appendPath("serverpath")
                .appendPath(path).appendQueryParameter(
                        "bduss", Uri.encode(bduss)).build();
    }

    static String getServerPath(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String key = segments.get(2);
        return Uri.decode(key);
    }

    /**
     * Index 2 holds the category id from getCategoryFilesUri, [files, category, id, files], when
     * baseUri has no path segments.
     */
    static int getCategory(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return Integer.parseInt(segments.get(2));
    }

    public static Uri getCategoryFilesUri(int categoryId, String bduss) {
        return filesUri.buildUpon().appendPath("category")
                .appendPath(String.valueOf(categoryId)).appendPath("files").appendQueryParameter(
                        "bduss", Uri.encode(bduss)).build();
    }

    /**
     * Reads the same slot as getServerPath, which the two directory builders fill.
     */
    public static String getParentPath(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String path = segments.get(2);
        return Uri.decode(path);
    }

    public static Uri buildDirectoryUri(String dirPath, String bduss) {
        if (!dirPath.endsWith("/")) {
            dirPath = dirPath + "/";
        }
        return filesUri.buildUpon().appendPath("directory")
                .appendPath(Uri.encode(dirPath)).appendQueryParameter(
                        "bduss", Uri.encode(bduss)).build();
    }

    /**
     * Unlike buildDirectoryUri, no trailing slash is added, so the two share a path segment only
     * when dirPath already ends in "/".
     */
    public static Uri getDirectoryFilesUri(String dirPath, String bduss) {
        return filesUri.buildUpon().appendPath("directory")
                .appendPath(Uri.encode(dirPath)).appendPath("files")
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    /**
     * The id of a row from the Uri that an insert returned (files/<id>).
     */
    public static String getFileId(Uri uri) {
        return uri.getLastPathSegment();
    }
}
