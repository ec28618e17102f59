/*
 * Holds one url string beside the status fields inherited from Response.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;

/**
 * 立即解压
 */
public class GetUnzipDownloadUrlResponse extends Response {

    public String url;
}
