/*
 * Response subtype for online document reading; it adds a single docdata string.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;

/**
 * 文档在线阅读Resopnse
 * 
 */
public class DocViewResponse extends Response {
    private static final String TAG = "DocViewResponse";

    public String docdata;
}
