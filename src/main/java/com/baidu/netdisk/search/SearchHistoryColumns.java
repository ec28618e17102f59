/*
 * Builds the SearchHistory content URI under SearchAuthority's authority, with _ID inherited from
 * BaseColumns.
 */
package com.baidu.netdisk.search;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SearchHistoryColumns implements BaseColumns {

    public static final Uri CONTENT_URI =
            Uri.parse(String.format("content://%s/%s", SearchAuthority.authority, "SearchHistory"));

}
