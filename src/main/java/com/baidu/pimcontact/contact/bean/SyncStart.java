/*
 * Parses a reply holding the shared status fields and a task id string.
 */
package com.baidu.pimcontact.contact.bean;

import com.baidu.pimcontact.contact.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncStart extends RequestBean {

    public String taskId;

    public static SyncStart parse(JSONObject json) throws JSONException {
        SyncStart result = new SyncStart();

        result.errorCode = json.optInt(Constant.ERROR_CODE);
        result.requestId = json.optString(Constant.REQUEST_ID);
        result.errorMessage = json.optString(Constant.ERROR_MSG);
        // A missing task_id gives an empty string rather than null.
        result.taskId = json.optString(Constant.TASK_ID);

        return result;
    }

}
