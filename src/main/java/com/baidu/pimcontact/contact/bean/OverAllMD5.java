/*
 * Parses a reply holding the shared status fields plus a changed flag.
 */
package com.baidu.pimcontact.contact.bean;

import com.baidu.pimcontact.contact.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class OverAllMD5 extends RequestBean{
    public boolean isChanged;

    public static OverAllMD5 parse(JSONObject json) throws JSONException {
        OverAllMD5 result = new OverAllMD5();

        result.requestId = json.optString(Constant.REQUEST_ID);
        // 默认服务器数据未发生变化
        result.isChanged = json.optInt(Constant.ISCHANGED) == 1;
        result.errorCode = json.optInt(Constant.ERROR_CODE);
        result.errorMessage = json.optString(Constant.ERROR_MSG);

        return result;
    }
}
