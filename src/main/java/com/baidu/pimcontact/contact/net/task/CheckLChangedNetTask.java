/*
 * Sends a GET through the shared contacts task base and parses the JSON reply into an OverAllMD5
 * object that callers read afterwards. The getter returns null until doJSON has stored a
 * successful parse.
 */
package com.baidu.pimcontact.contact.net.task;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.OverAllMD5;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckLChangedNetTask extends ContactsNetTask {
    private static final String TAG = "CheckLChangedNetTask";

    private OverAllMD5 mOverAllMD5;

    public CheckLChangedNetTask(String url, String action, HttpEntity httpEntity) {
        super(url, action, httpEntity, NetTask.HTTPType.HTTPTypeGet);
    }

    @Override
    protected void doJSON(JSONObject resultJSON) {
        BaiduLogUtil.v(TAG, resultJSON.toString());
        try {
            // A parse failure is logged and rethrown unchecked, so the field keeps its earlier
            // value and is never half set.
            mOverAllMD5 = OverAllMD5.parse(resultJSON);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            throw new RuntimeException(e);
        }
    }

    public OverAllMD5 getOverAllMD5() {
        return mOverAllMD5;
    }
}
