/*
 * Shared request constants; Api reads the BDUSS, access_token and Cookie names when attaching the
 * credential.
 */
package com.baidu.netdisk.io;

public class Constants {

    public static final int TIMEOUT = 60 * 1000;

    static final int MAX_LIMIT = 100;

    public static final String NETDISK_BDUSS_FIELD_NAME = "BDUSS";

    public static final String NETDISK_ACCESSTOKEN_TAG = "access_token";

    public static final String NETDISK_COOKIE_TAG = "Cookie";
}
