/*
 * Posts the entity through the contacts task base and parses the JSON reply into an LOPList held
 * in a field. getLOPList gives a useful value only after doJSON has completed.
 */
package com.baidu.pimcontact.contact.net.task;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.LOPList;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLOPListNetTask extends ContactsNetTask {

    private static final String TAG = "GetLOPListNetTask";

    private LOPList mLOPList;

    public GetLOPListNetTask(String url, String action, HttpEntity httpEntity) {
        super(url, action, httpEntity, NetTask.HTTPType.HTTPTypePost);
    }

    @Override
    protected void doJSON(JSONObject resultJSON) {
        BaiduLogUtil.v(TAG, resultJSON.toString());
        try {
            // The raw reply is logged before parsing, so its text is on record even when this
            // parse throws and the error is rethrown unchecked.
            mLOPList = LOPList.parse(resultJSON);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            throw new RuntimeException(e);
        }
    }

    public LOPList getLOPList() {
        return mLOPList;
    }
}
