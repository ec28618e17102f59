/*
 * Builds content URIs under the provider's userconf path: a per-item URI that appends a path
 * segment, and one carrying an encoded bduss and a CONFLICT value of 5.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class FileSystemContract$UserConf
    implements BaseColumns
{

    static Uri buildUserConfItemUri(String path)
    {
        return userConfUri.buildUpon().appendPath(path).build();
    }

    static Uri buildUserConfUri(String bduss)
    {
        return userConfUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).appendQueryParameter("CONFLICT", String.valueOf(5)).build();
    }

    static final Uri userConfUri;

    static 
    {
        // Set in the static initializer, so it is ready before either builder runs.
        userConfUri = FileSystemContract.baseUri.buildUpon().appendPath("userconf").build();
    }
}
