/*
 * Adds no fields to Response; a mark-read call's result is read from what Response defines.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;

/**
 * 批量刷新为已读
 */
public class NoticeMarkReadResponse extends Response {

    private static final String TAG = "NoticeMarkReadResponse";
}
