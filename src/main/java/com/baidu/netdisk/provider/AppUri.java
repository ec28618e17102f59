/*
 * Builds content URIs under a "toolbox" branch of FileSystemContract.baseUri for a
 * "strengthen_app" collection, either whole or narrowed to one entry by numeric id or string key.
 * Each builder carries bduss as a query parameter, and two readers pull the entry back out of a
 * URI.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

public class AppUri implements BaseColumns {
    public static final Uri toolboxUri = FileSystemContract.baseUri.buildUpon().
            appendPath("toolbox").build();

    public static Uri getStrengthenAppUri(String bduss) {
        return toolboxUri.buildUpon().appendPath("strengthen_app").appendQueryParameter(
                "bduss", Uri.encode(bduss)).build();
    }

    public static Uri getStrengthenAppUri(String bduss, int id) {
        return toolboxUri.buildUpon().appendPath("strengthen_app").
                appendPath(String.valueOf(id)).appendQueryParameter(
                "bduss", Uri.encode(bduss)).build();
    }

    public static Uri getStrengthenAppUri(String bduss, String key) {
        return toolboxUri.buildUpon().appendPath("strengthen_app").
                appendPath(key).appendQueryParameter(
                "bduss", Uri.encode(bduss)).build();
    }

    /**
     * Index 2 counts from the first segment of the full path, so it is the id slot of
     * getStrengthenAppUri(bduss, id) only when baseUri adds no path segments; a non-numeric
     * segment makes parseInt throw NumberFormatException.
     */
    static int getAppId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return Integer.parseInt(segments.get(2));
    }

    static String getPackageName(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.get(2);
    }
}
