/*
 * Holds a ten-column projection of user profile fields plus follow_time.
 */
package com.baidu.netdisk.provider;

public interface FileSystemContract$FansQuery
{

    String fansProjection[] = {
        "_id", "avatar_url", "fans_count", "follow_count", "intro", "pubshare_count", "relation", "uk", "username", "follow_time"
    };
}
