/*
 * Builds content URIs for album operations: a base URI at the content root's album_operation path,
 * and a per-album URI that appends the album id, e.g. 42 gives .../album_operation/42.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class AlbumOperation
    implements BaseColumns, FileSystemContract$AlbumOperationColumn
{

    public AlbumOperation()
    {
    }

    static Uri buildAlbumOperationUri(long albumId)
    {
        return albumOperationUri.buildUpon().appendPath(String.valueOf(albumId)).build();
    }

    public static Uri albumOperationUri = ContentRoot.contentUri.buildUpon().appendPath("album_operation").build();

}
