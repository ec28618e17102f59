/*
 * Builds the provider's databases content URI, tagged with a URI-encoded bduss query parameter.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;

public class DatabasesUri
{

    public DatabasesUri()
    {
    }

    static Uri buildDatabasesUri(String value)
    {
        return databasesUri.buildUpon().appendQueryParameter("bduss", Uri.encode(value)).build();
    }

    private static final Uri databasesUri = FileSystemContract.baseUri.buildUpon().appendPath("databases").build();

}
