/*
 * Parses a reply holding the shared status fields and a cursor string.
 */
package com.baidu.pimcontact.contact.bean;

import com.baidu.pimcontact.contact.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncFinish extends RequestBean {
    public String cursor;

    public static SyncFinish parse(JSONObject json) throws JSONException {
        SyncFinish result = new SyncFinish();
        result.errorCode = json.optInt(Constant.ERROR_CODE);
        result.errorMessage = json.optString(Constant.ERROR_MSG);
        result.requestId = json.optString(Constant.REQUEST_ID);
        // optString gives an empty string, not null, when the cursor field is missing.
        result.cursor = json.optString(Constant.CURSOR);
        return result;
    }
}
