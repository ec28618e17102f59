/*
 * Sends a POST request through ContactsNetTask and parses the JSON reply into a GroupsSOPList,
 * which getSoplit returns afterwards.
 */
package com.baidu.pimcontact.contact.net.task.groups;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.groups.GroupsSOPList;
import com.baidu.pimcontact.contact.net.ContactsNetTask;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSOPListNetTask extends ContactsNetTask {

	private GroupsSOPList mSoplit;

	private static final String TAG = "GroupSOPListNetTask";

	public GroupSOPListNetTask(String urlMain, String urlSuffix,
			HttpEntity content) {
		super(urlMain, urlSuffix, content, NetTask.HTTPType.HTTPTypePost);
	}

	/**
	 * Logs the raw reply and then parses it. A JSONException is logged and rethrown as an
	 * unchecked RuntimeException, so mSoplit keeps its earlier value, which is null if nothing has
	 * been parsed yet.
	 */
	@Override
	protected void doJSON(JSONObject json) {
		BaiduLogUtil.v(TAG, json.toString());
		try {
			mSoplit = GroupsSOPList.parse(json);
		} catch (JSONException e) {
			BaiduLogUtil.printException(e);
			throw new RuntimeException(e);
		}
	}

	public GroupsSOPList getSoplit() {
		return mSoplit;
	}
}
