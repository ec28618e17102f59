/*
 * Holds the nine-column profile projection: the fans columns without follow_time.
 */
package com.baidu.netdisk.provider;

public interface FileSystemContract$UserInfoQuery
{

    String userInfoProjection[] = {
        "_id", "avatar_url", "fans_count", "follow_count", "intro", "pubshare_count", "relation", "uk", "username"
    };
}
