package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

public class FollowUriParser implements BaseColumns, FileSystemContract$UserColumns {
    public static final Uri contentUri = FileSystemContract.personalPageUri.buildUpon().
            appendPath("my_follower").build();

    public static Uri buildUri(long id) {
        return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
    }
	
	/**
	 * Segment 2 follows "my_follower" when personalPageUri has one path segment. This is the same
	 * slot buildUri fills with an id.
	 */
	public static String getUk(Uri uri) {
		List<String> segments = uri.getPathSegments();
		return String.valueOf(segments.get(2));
	}
}
