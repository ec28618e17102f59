/*
 * Defines two projections for joined feed queries that differ only in the tables they read. One
 * draws on the personal_page feed file list, follow info, feed info and album operation tables;
 * the other draws on the sharelist counterparts plus personal_page_user_info. Every column except
 * _id is written as table.column through FileSystemContract.qualifyColumn, so each column names
 * its table and a name shared by joined tables is not ambiguous in SQL.
 */
package com.baidu.netdisk.provider;

public interface FileSystemContract$FeedItemQuery
{

    /**
     * Twenty-three columns, at cursor positions 0 to 22 in this order: _id, eight file-list
     * fields, three follow-info fields, nine feed-info fields and two album-operation fields. For
     * example, qualifyColumn("personal_page_feed_info", "uk") yields personal_page_feed_info.uk.
     */
    String feedItemProjection[] = {
        "_id", FileSystemContract.qualifyColumn("personal_page_feed_file_list", "file_category"), FileSystemContract.qualifyColumn("personal_page_feed_file_list", "dlink"), FileSystemContract.qualifyColumn("personal_page_feed_file_list", "filename"), FileSystemContract.qualifyColumn("personal_page_feed_file_list", "fsid"), FileSystemContract.qualifyColumn("personal_page_feed_file_list", "is_dir"), FileSystemContract.qualifyColumn("personal_page_feed_file_list", "path"), FileSystemContract.qualifyColumn("personal_page_feed_file_list", "size"), FileSystemContract.qualifyColumn("personal_page_feed_file_list", "thumburl"), FileSystemContract.qualifyColumn("personal_page_follow_info", "avatar_url"), FileSystemContract.qualifyColumn("personal_page_follow_info", "username"), FileSystemContract.qualifyColumn("personal_page_follow_info", "relation"), FileSystemContract.qualifyColumn("personal_page_feed_info", "dcnt"), FileSystemContract.qualifyColumn("personal_page_feed_info", "tcnt"), FileSystemContract.qualifyColumn("personal_page_feed_info", "feed_time"), FileSystemContract.qualifyColumn("personal_page_feed_info", "file_count"), FileSystemContract.qualifyColumn("personal_page_feed_info", "shareid"), FileSystemContract.qualifyColumn("personal_page_feed_info", "uk"), FileSystemContract.qualifyColumn("personal_page_feed_info", "description"), FileSystemContract.qualifyColumn("personal_page_feed_info", "album_id"), FileSystemContract.qualifyColumn("personal_page_feed_info", "cover_thumb"), FileSystemContract.qualifyColumn("personal_page_album_operation", "operate_time"), FileSystemContract.qualifyColumn("personal_page_album_operation", "update_count")
    };
    /**
     * Has the same 23 positions and column names as feedItemProjection, with the tables swapped
     * for the sharelist feed filelist, personal_page_user_info, sharelist feed info and sharelist
     * operation tables. A position valid in one projection therefore holds the same column in the
     * other.
     */
    String sharelistFeedItemProjection[] = {
        "_id", FileSystemContract.qualifyColumn("personal_page_sharelist_feed_filelist", "file_category"), FileSystemContract.qualifyColumn("personal_page_sharelist_feed_filelist", "dlink"), FileSystemContract.qualifyColumn("personal_page_sharelist_feed_filelist", "filename"), FileSystemContract.qualifyColumn("personal_page_sharelist_feed_filelist", "fsid"), FileSystemContract.qualifyColumn("personal_page_sharelist_feed_filelist", "is_dir"), FileSystemContract.qualifyColumn("personal_page_sharelist_feed_filelist", "path"), FileSystemContract.qualifyColumn("personal_page_sharelist_feed_filelist", "size"), FileSystemContract.qualifyColumn("personal_page_sharelist_feed_filelist", "thumburl"), FileSystemContract.qualifyColumn("personal_page_user_info", "avatar_url"), FileSystemContract.qualifyColumn("personal_page_user_info", "username"), FileSystemContract.qualifyColumn("personal_page_user_info", "relation"), FileSystemContract.qualifyColumn("personal_page_sharelist_feed_info", "dcnt"), FileSystemContract.qualifyColumn("personal_page_sharelist_feed_info", "tcnt"), FileSystemContract.qualifyColumn("personal_page_sharelist_feed_info", "feed_time"), FileSystemContract.qualifyColumn("personal_page_sharelist_feed_info", "file_count"), FileSystemContract.qualifyColumn("personal_page_sharelist_feed_info", "shareid"), 
        FileSystemContract.qualifyColumn("personal_page_sharelist_feed_info", "uk"), FileSystemContract.qualifyColumn("personal_page_sharelist_feed_info", "description"), FileSystemContract.qualifyColumn("personal_page_sharelist_feed_info", "album_id"), FileSystemContract.qualifyColumn("personal_page_sharelist_feed_info", "cover_thumb"), FileSystemContract.qualifyColumn("personal_page_sharelist_operation", "operate_time"), FileSystemContract.qualifyColumn("personal_page_sharelist_operation", "update_count")
    };
}
