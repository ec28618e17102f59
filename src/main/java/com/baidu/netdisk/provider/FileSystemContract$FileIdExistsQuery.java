/*
 * Holds a projection that selects just the single fid column.
 */
package com.baidu.netdisk.provider;

public interface FileSystemContract$FileIdExistsQuery
{

    String fileIdProjection[] = {
        "fid"
    };
}
