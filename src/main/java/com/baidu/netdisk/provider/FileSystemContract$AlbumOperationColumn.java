/*
 * Declares an empty marker interface that AlbumOperation implements.
 */
package com.baidu.netdisk.provider;

public interface FileSystemContract$AlbumOperationColumn
{
}
