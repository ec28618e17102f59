/*
 * Base for server reply parsers. parseJason reads a JSON body, looks for an error_code field, and
 * reduces it to a status kept in a DMReturnDataBase. Status 0 means there was no error_code, 2
 * marks a user who does not exist or is not logged in, and 1 marks an inactive one. Status stays
 * -1 for empty input, bad JSON or any other code. isValidAccount and isBinding test that status
 * for the two failure kinds.
 */
package com.baidu.devicesecurity.responser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Response {
    private static final String RESPONSE_CONTENT_STATUS_ERROR_CODE = "error_code";

    private static final int ERROR_CODE_USER_NOT_LOGIN = 36005;
    private static final int ERROR_CODE_USER_NOT_ACTIVE = 36006;
    private static final int ERROR_CODE_USER_NOT_EXIST = 36008;

    private static final int RESPONSE_STATUS_FAILED_INVALID_TOKEN = 2;
    private static final int RESPONSE_STATUS_FAILED_UNBIND = 1;

    protected static final int RESPONSE_STATUS_SUCCESS = 0;

    /**
     * The status is -1 until parseData assigns one.
     */
    public static final class DMReturnDataBase {
        private int mStatus = -1;
    }

    private DMReturnDataBase mReturnData = null;

    public Response() {
        mReturnData = new DMReturnDataBase();
    }

    /**
     * Subclasses may override this. {"error_code":36006} gives status 1, {} gives 0, and
     * {"error_code":500} leaves the status unchanged, because it is never reset on entry.
     */
    protected void parseData(final String strResult) {
        if (!TextUtils.isEmpty(strResult)) {
            if (TextUtils.isEmpty(strResult)) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(strResult);
                // optString returns "" for a missing key, so absence counts as success. Any
                // present value, even 0, takes the else branch and leaves the status unchanged
                // unless it matches one of the listed codes.
                String strError = obj.optString(RESPONSE_CONTENT_STATUS_ERROR_CODE);
                if (TextUtils.isEmpty(strError)) {
                    mReturnData.mStatus = RESPONSE_STATUS_SUCCESS;
                } else {
                    int errorCode = obj.optInt(RESPONSE_CONTENT_STATUS_ERROR_CODE);
                    if (isInvalidUser(errorCode)) {
                        mReturnData.mStatus = RESPONSE_STATUS_FAILED_INVALID_TOKEN;
                    } else if (isUnbind(errorCode)) {
                        mReturnData.mStatus = RESPONSE_STATUS_FAILED_UNBIND;
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isParseSuccess() {
        return mReturnData.mStatus == RESPONSE_STATUS_SUCCESS;
    }

    public Boolean isInvalidUser(final int errorCode) {
        return (ERROR_CODE_USER_NOT_EXIST == errorCode || ERROR_CODE_USER_NOT_LOGIN == errorCode) ? true
                : false;
    }

    public Boolean isUnbind(final int errorCode) {
        return ERROR_CODE_USER_NOT_ACTIVE == errorCode ? true : false;
    }

    public final boolean parseJason(final String strResult) {
        parseData(strResult);
        return isParseSuccess();
    }

    /**
     * Reads error_code, or -1 when it is absent; parseData does not use this.
     */
    protected final int getStatus(final JSONObject json) {
        return json.optInt(RESPONSE_CONTENT_STATUS_ERROR_CODE, -1);
    }

    public final int getResult() {
        return mReturnData.mStatus;
    }

    /***
     * @desc 判断返回结果是否是用户合法性校验的问题。
     * @return boolean
     */
    public final boolean isValidAccount() {
        // True for every status except 2, including -1 after empty input or a failed parse.
        return (getResult() != RESPONSE_STATUS_FAILED_INVALID_TOKEN) ? true : false;
    }

    /***
     * @see 判断返回结果是否是用户绑定问题。
     * @return boolean
     */
    public final boolean isBinding() {
        // True for every status except 1, so an unparsed or failed response still counts as bound.
        return (getResult() != RESPONSE_STATUS_FAILED_UNBIND) ? true : false;
    }

}
