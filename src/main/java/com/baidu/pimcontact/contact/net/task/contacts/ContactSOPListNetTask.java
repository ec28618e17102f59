/*
 * Sends a GET through the contacts task base and parses the JSON reply into a ContactsSOPList kept
 * in a field. The getter, named getSoplit, returns null until doJSON has parsed successfully.
 */
package com.baidu.pimcontact.contact.net.task.contacts;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.ContactsSOPList;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSOPListNetTask extends ContactsNetTask {

    private static final String TAG = "ContactSOPListNetTask";

    private ContactsSOPList mSoplist;

    public ContactSOPListNetTask(String url, String action, HttpEntity httpEntity) {
        super(url, action, httpEntity, NetTask.HTTPType.HTTPTypeGet);
    }

    @Override
    protected void doJSON(JSONObject resultJSON) {
        BaiduLogUtil.v(TAG, resultJSON.toString());
        try {
            // A JSONException leaves mSoplist unassigned; it is logged and rethrown as a
            // RuntimeException, so a bad reply fails loudly.
            mSoplist = ContactsSOPList.parse(resultJSON);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            throw new RuntimeException(e);
        }
    }

    public ContactsSOPList getSoplit() {
        return mSoplist;
    }
}
