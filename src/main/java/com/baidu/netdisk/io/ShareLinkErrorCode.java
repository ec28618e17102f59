package com.baidu.netdisk.io;

/**
 * Error codes returned for share-link calls.
 */
public interface ShareLinkErrorCode {

    /* Share ID not existed */
    public static final int SHARE_ID_NOT_EXIST = -7;

}
