package com.baidu.netdisk.provider.resources;

import android.net.Uri;

/**
 * Code 100. An update on this URI closes the provider's database.
 */
class DatabasesUri {

    private static final Uri databasesUri = ResourcesContract.authorityUri.buildUpon().appendPath
            ("databases").build();

    static  Uri getBdussUri(final String bduss) {
        return databasesUri.buildUpon().appendQueryParameter("bduss", Uri
                .encode(bduss)).build();
    }

}
