/*
 * Holds the resources content authority and its content URI, derived from FileSystemContract's
 * authority, plus a one-column projection for offline task queries.
 */
package com.baidu.netdisk.provider.resources;

import android.net.Uri;

import com.baidu.netdisk.provider.FileSystemContract;

public class ResourcesContract {
    static final String authority =  FileSystemContract.authority + ".resource";
    static final Uri authorityUri = Uri.parse("content://" + authority);

    static String getBdussParam(Uri uri){
        // Reads the bduss query parameter and percent-decodes it.
        return Uri.decode(uri.getQueryParameter("bduss"));
    }

    public interface OfflineTaskQuery {
        public static String[] projection = {
          /*0 */ "task_id"
        };
    }

}
