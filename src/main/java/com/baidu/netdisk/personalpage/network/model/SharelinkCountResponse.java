/*
 * Declares a Response subtype that adds no fields of its own, only a private log tag constant.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;

public class SharelinkCountResponse extends Response {

    private static final String TAG = "SharelinkCountResponse";
}
