/*
 * Builds content URIs for the sms_operation_list table under FileSystemContract.baseUri: the table
 * itself, the table with a bduss query parameter, and one row by id.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class FileSystemContract$SmsOperationList implements BaseColumns {
    public static final Uri smsOperationListUri = FileSystemContract.baseUri.buildUpon().appendPath("sms_operation_list").build();

    /**
     * Base URI plus the bduss query parameter. No further path segments are added.
     */
    public static Uri getSmsOperationListUri(String bduss) {
        // appendQueryParameter encodes its value, so the bduss is encoded twice here.
        // getQueryParameter returns the once-encoded string.
        return smsOperationListUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).build();
    }

    /**
     * The row with the given id.
     */
    public static Uri buildItemUri(String id) {
        // The id is appended as a single path segment and is encoded by appendPath.
        return smsOperationListUri.buildUpon().appendPath(id).build();
    }
}
