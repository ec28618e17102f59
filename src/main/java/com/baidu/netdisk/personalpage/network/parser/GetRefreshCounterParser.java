/*
 * Reads one integer count from an HTTP response whose JSON holds a counts object keyed by a string
 * built from the uk given to the constructor. It uses org.json directly rather than Gson, checks
 * errno first and then requires the derived key to be present.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.Logger;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取刷新计数解析类
 *
 */
public class GetRefreshCounterParser implements IApiResultParseable<Integer>{
    
    private static final String TAG = "GetRefreshCounterParser";
    /**
     * Set once per instance, so each instance reads the count for one uk only.
     */
    private final String mUK;
    public GetRefreshCounterParser(String uk) {
        mUK = uk;
    }

    @Override
    public Integer parse(HttpResponse response) throws JSONException, IOException, RemoteException {
        String strResponse;
        strResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
        // The raw body is logged before parsing, so malformed text is still visible.
        Logger.log(TAG, "content:" + strResponse);
        // Throws JSONException for an empty or non-object body.
        JSONObject content = new JSONObject(strResponse);
        // optInt yields 0 when errno is missing or not numeric, so such a body passes as success.
        int errNo = content.optInt("errno");
        if (errNo != 0) {
            throw new RemoteException(errNo, null);
        }
        JSONObject counts = content.optJSONObject("counts");
        /**
         * 用户uk为key值
         */
        final String ukKey = mUK + "_feed_new_count_android";
        if (counts == null || !counts.has(ukKey)) {
            throw new JSONException("GetRefreshCounterParser counts is null.");
        }

        // has() was checked above, but optInt still returns 0 if the value is not numeric.
        int count = counts.optInt(ukKey);


        // Autoboxed to Integer; never null on this path.
        return count;
    }

}
