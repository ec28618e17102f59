/*
 * Holds a 31-column projection that combines feed, user and file fields by bare column name,
 * unlike the table-qualified feed item projections.
 */
package com.baidu.netdisk.provider;

public interface FileSystemContract$FeedlistQuery
{

    String feedlistProjection[] = {
        "uk", "username", "avatar_url", "_id", "shareid", "feed_category", "is_public", "is_third", "title", "client_type", 
        "file_count", "feed_time", "vcnt", "dcnt", "tcnt", "album_id", "cover_thumb", "feed_id", "album_content", "description", 
        "type", "operate_time", "update_count", "dlink", "path", "size", "fsid", "filename", "file_category", 
        "thumburl", "is_dir"
    };
}
