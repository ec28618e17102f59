/*
 * Maps an offline download error code to a string resource id: two ranges are tested first, then
 * single codes, and every unmatched code gets the generic failure text.
 */
package com.baidu.netdisk.io;

import com.baidu.xcloud.netdisk.R;

/**
 * Texts for the error codes of the offline download (cloud_dl) service.
 */
public final class ErrorCode {

    private ErrorCode() {
    }

    public static int getOfflineDownloadErrorResId(int errorCode) {
        // Inclusive ranges: 36005 gives the not-logged-in text, 36024 the quota text, and 36025
        // falls through to the switch.
        if (errorCode >= 36003 && errorCode <= 36008) {
            return R.string.not_login_or_account_not_exist;
        }
        if (errorCode >= 36021 && errorCode <= 36024) {
            return R.string.offline_error_quota_exceeded;
        }
        switch (errorCode) {
            case 36013:
                return R.string.offline_error_too_many_tasks;
            case 36016:
            case -30:
                return R.string.resource_already_added;
            case 36018:
                return R.string.offline_error_invalid_link;
            case 36032:
            case -32:
                return R.string.baidu_yun_no_storage;
            default:
                return R.string.offline_error_failed;
        }
    }
}
