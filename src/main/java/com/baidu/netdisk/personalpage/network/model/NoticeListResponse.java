/*
 * Holds a notice list response: total as an int and list as NoticeInfo entries, both mapped by
 * field name.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;

import java.util.ArrayList;

public class NoticeListResponse extends Response {

    private static final String TAG = "NoticeListResponse";
    /**
     * 数量
     */
    public int total;
    /**
     * Notice列表
     */
    public ArrayList<NoticeInfo> list;
}
