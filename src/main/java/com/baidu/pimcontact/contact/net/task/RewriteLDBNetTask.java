/*
 * Posts the entity through the contacts task base and parses the JSON reply into a RewriteLDB
 * result kept in a field. getmRewriteLDB returns null until doJSON has parsed successfully.
 */
package com.baidu.pimcontact.contact.net.task;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.RewriteLDB;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RewriteLDBNetTask extends ContactsNetTask {

    private static final String TAG = "RewriteLDBNetTask";

    private RewriteLDB mRewriteLDB;

    public RewriteLDBNetTask(String url, String action, HttpEntity httpEntity) {
        super(url, action, httpEntity, NetTask.HTTPType.HTTPTypePost);
    }

    @Override
    protected void doJSON(JSONObject resultJSON) {
        BaiduLogUtil.v(TAG, resultJSON.toString());
        try {
            // On a JSONException the field is not assigned; the error is logged and rethrown
            // unchecked to the caller.
            mRewriteLDB = RewriteLDB.parse(resultJSON);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            throw new RuntimeException(e);
        }
    }

    public RewriteLDB getmRewriteLDB() {
        return mRewriteLDB;
    }
}
