/*
 * Issues a GET for the fixed "syncrefresh" action with no request body and only logs the JSON that
 * comes back; nothing is parsed or stored.
 */
package com.baidu.pimcontact.contact.net.task;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.json.JSONObject;

public class SyncRefreshNetTask extends ContactsNetTask {

    private static final String TAG = "SyncRefreshNetTask";

    public SyncRefreshNetTask(String url) {
        super(url, "syncrefresh", null, NetTask.HTTPType.HTTPTypeGet);
    }

    @Override
    protected void doJSON(JSONObject resultJSON) {
        // A null reply is simply ignored.
        if (resultJSON != null) {
            BaiduLogUtil.v(TAG, resultJSON.toString());
        }
    }
}
