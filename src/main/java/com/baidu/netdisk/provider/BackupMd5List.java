/*
 * Builds content URIs under the provider's backup_md5list path, plus a separate
 * backup_md5list_clear URI.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class BackupMd5List
    implements BaseColumns
{


    public BackupMd5List()
    {
    }

    public static Uri buildMd5ListItemUri(String value)
    {
        // Appends value as one path segment, e.g. abc gives .../backup_md5list/abc.
        return md5ListUri.buildUpon().appendPath(value).build();
    }

    public static Uri buildMd5ListUri(String value)
    {
        // The bduss value is URI-encoded before being added, and CONFLICT is fixed at 4.
        return md5ListUri.buildUpon().appendQueryParameter("bduss", Uri.encode(value)).appendQueryParameter("CONFLICT", String.valueOf(4)).build();
    }

    static final Uri md5ListUri = FileSystemContract.baseUri.buildUpon().appendPath("backup_md5list").build();
    static final Uri clearMd5ListUri = FileSystemContract.baseUri.buildUpon().appendPath("backup_md5list_clear").build();

}
