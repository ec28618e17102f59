/*
 * Holds a fourteen-column projection of app listing fields: identity, text, URLs, size, package
 * name and flags.
 */
package com.baidu.netdisk.provider;

public interface FileSystemContract$StrengthenAppQuery
{

    String strengthenAppProjection[] = {
        "_id", "app_id", "app_title", "app_desc", "app_content", "download_url", "icon_url", "original_url", "size", "type", 
        "package_name", "is_recommend", "is_new", "is_install"
    };
}
