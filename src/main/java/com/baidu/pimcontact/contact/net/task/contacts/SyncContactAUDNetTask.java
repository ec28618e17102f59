/*
 * Posts the entity through the contacts task base and parses the JSON reply into a SyncContactsAUD
 * result stored for the caller. getSyncContactsAUD returns null until doJSON has parsed
 * successfully.
 */
package com.baidu.pimcontact.contact.net.task.contacts;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.SyncContactsAUD;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncContactAUDNetTask extends ContactsNetTask {
    private static final String TAG = "SyncContactAUDNetTask";

    private SyncContactsAUD mSyncContactsAUD;

    public SyncContactAUDNetTask(String url, String action, HttpEntity httpEntity) {
        super(url, action, httpEntity, NetTask.HTTPType.HTTPTypePost);
    }

    @Override
    protected void doJSON(JSONObject resultJSON) {
        BaiduLogUtil.v(TAG, resultJSON.toString());
        try {
            // If parsing throws, the field stays unassigned and the JSONException is logged, then
            // rethrown wrapped in a RuntimeException.
            mSyncContactsAUD = SyncContactsAUD.parse(resultJSON);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            throw new RuntimeException(e);
        }
    }

    public SyncContactsAUD getSyncContactsAUD() {
        return mSyncContactsAUD;
    }
}
