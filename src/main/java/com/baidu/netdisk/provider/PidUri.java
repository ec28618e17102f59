/*
 * Holds the package-private "pid" URI under baseUri, with no builders.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class PidUri implements BaseColumns {
    static final Uri pidUri = FileSystemContract.baseUri.buildUpon().appendPath("pid").build();
}
