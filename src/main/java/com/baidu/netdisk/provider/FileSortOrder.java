/*
 * Holds the ORDER BY strings for file queries. The size and time orders list folders first (isdir
 * DESC), then the largest or newest files; the name order comes from FileUriBuilder.
 */
package com.baidu.netdisk.provider;

/**
 * ORDER BY clauses of the file list: folders first, then by size, name or time.
 */
public final class FileSortOrder {
    public static final String TYPE_SORT_SIZE = "isdir DESC, file_size DESC";
    public static final String TYPE_SORT_NAME = FileUriBuilder.sortByName;
    public static final String TYPE_SORT_TIME = "isdir DESC, server_mtime DESC";

    private FileSortOrder() {
    }
}
