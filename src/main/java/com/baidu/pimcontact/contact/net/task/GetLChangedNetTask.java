/*
 * Posts the given entity through the shared contacts task base and parses the JSON reply into a
 * LocalChangeList kept for later reading. The getter returns null until doJSON has stored a parsed
 * result.
 */
package com.baidu.pimcontact.contact.net.task;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.LocalChangeList;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLChangedNetTask extends ContactsNetTask {

    private static final String TAG = "GetLChangedNetTask";

    private LocalChangeList mLocalChangeList;

    public GetLChangedNetTask(String url, String action, HttpEntity httpEntity) {
        super(url, action, httpEntity, NetTask.HTTPType.HTTPTypePost);
    }

    @Override
    protected void doJSON(JSONObject resultJSON) {
        BaiduLogUtil.v(TAG, resultJSON.toString());
        try {
            // A JSONException is logged and rethrown as a RuntimeException, so a malformed reply
            // fails loudly rather than leaving a quiet null result.
            mLocalChangeList = LocalChangeList.parse(resultJSON);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            throw new RuntimeException(e);
        }
    }

    public LocalChangeList getLocalChangeList() {
        return mLocalChangeList;
    }
}
