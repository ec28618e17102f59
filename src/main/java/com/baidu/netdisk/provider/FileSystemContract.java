package com.baidu.netdisk.provider;

import android.net.Uri;

import com.baidu.netdisk.util.GlobalConfig;

public class FileSystemContract {

    public static final String authority = GlobalConfig.AUTHORITY;
    public static final Uri baseUri = Uri.parse("content://" + authority);
    public static final Uri personalPageUri = baseUri.buildUpon()
            .appendPath("personal_page").build();

    static String getBduss(Uri uri) {
        return Uri.decode(uri.getQueryParameter("bduss"));
    }

    static String qualifyColumn(String table, String column) {
        // For example, ("feed", "uk") gives feed.uk.
        return table + "." + column;
    }
}
