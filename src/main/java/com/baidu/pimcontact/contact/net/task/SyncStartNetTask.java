/*
 * Sends a GET through the contacts task base and parses the JSON reply into a SyncStart result
 * stored for the caller. getSyncStart returns null until doJSON has parsed successfully.
 */
package com.baidu.pimcontact.contact.net.task;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.SyncStart;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncStartNetTask extends ContactsNetTask {

    private static final String TAG = "SyncStartNetTask";

    private SyncStart mSyncStart;

    public SyncStartNetTask(String url, String action, HttpEntity httpEntity) {
        super(url, action, httpEntity, NetTask.HTTPType.HTTPTypeGet);
    }

    @Override
    protected void doJSON(JSONObject resultJSON) {
        BaiduLogUtil.v(TAG, resultJSON.toString());
        try {
            // If parsing throws, the field stays unassigned and the JSONException is logged, then
            // rethrown wrapped in a RuntimeException.
            mSyncStart = SyncStart.parse(resultJSON);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            throw new RuntimeException(e);
        }
    }

    public SyncStart getSyncStart() {
        return mSyncStart;
    }
}
