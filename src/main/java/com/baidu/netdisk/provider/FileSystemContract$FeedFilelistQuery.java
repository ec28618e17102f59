/*
 * Holds an eleven-column projection of file fields such as name, path, size, download link and
 * thumbnail.
 */
package com.baidu.netdisk.provider;

public interface FileSystemContract$FeedFilelistQuery
{

    String feedFilelistProjection[] = {
        "_id", 
        "file_category", 
        "dlink", 
        "filename", 
        "fsid", 
        "is_dir", 
        "path", 
        "doc_preview", 
        "size", 
        "thumburl", 
        "uk"
    };
}
