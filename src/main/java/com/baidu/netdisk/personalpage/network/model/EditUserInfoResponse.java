/*
 * Response subtype for editing user info; it adds no fields.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;

public class EditUserInfoResponse extends Response {
    private static final String TAG = "EditUserInfoResponse";
}
