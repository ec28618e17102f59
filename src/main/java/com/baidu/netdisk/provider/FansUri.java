/*
 * Builds URIs for a user's fans list under personalPageUri/user_fans, by uk with bduss or by row
 * id, and reads the uk back from the segment after "user_fans".
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisk.util.Logger;

import java.util.List;

public class FansUri implements BaseColumns, FileSystemContract$UserColumns {
    public static final Uri userFansUri = FileSystemContract.personalPageUri.buildUpon().
            appendPath("user_fans").build();

    public static Uri getUserFansUri(String bduss, String uk) {
        return userFansUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath(uk).build();
    }

    public static Uri buildUri(long id) {
        return userFansUri.buildUpon().appendPath(String.valueOf(id)).build();
    }
	
	/**
	 * Null yields null after a debug log; index 2 matches the uk slot only when personalPageUri
	 * has one path segment.
	 */
	public static String getUk(Uri uri) {
		if (uri == null) {
			Logger.d("FileSystemContract", "getUserFollow uk uri is null");
			return null;
		}
		List<String> segments = uri.getPathSegments();
		return segments.get(2);
	}
}
