/*
 * Declares an empty interface with no constants or methods.
 */
package com.baidu.netdisk.provider;

public interface FileSystemContract$FeedFileListColumns
{
}
