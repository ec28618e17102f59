/*
 * Sends a POST request through ContactsNetTask and parses the JSON reply into a SyncGroupAUD,
 * which getSyncGroupAUD returns once doJSON has parsed it.
 */
package com.baidu.pimcontact.contact.net.task.groups;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.groups.SyncGroupAUD;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncGroupAUDNetTask extends ContactsNetTask {
    private SyncGroupAUD mSyncGroupAUD;

    private static final String TAG = "SyncGroupAUDNetTask";

    public SyncGroupAUDNetTask(String urlMain, String urlSuffix, HttpEntity content) {
        super(urlMain, urlSuffix, content, NetTask.HTTPType.HTTPTypePost);
    }

    /**
     * Logs the raw reply before parsing it. A parse failure is logged and rethrown unchecked and
     * does not assign the field, so the getter keeps returning null or the previous result.
     */
    @Override
    protected void doJSON(JSONObject json) {
        BaiduLogUtil.v(TAG, json.toString());
        try {
            mSyncGroupAUD = SyncGroupAUD.parse(json);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            throw new RuntimeException(e);
        }
    }

    public SyncGroupAUD getSyncGroupAUD() {
        return mSyncGroupAUD;
    }
}
