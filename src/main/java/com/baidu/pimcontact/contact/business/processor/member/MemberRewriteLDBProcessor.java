/*
 * Sends the local member additions and deletions to the server's "rewriteldb" action. The lists
 * come from the constructor or from setData as {add, delete}, the order MemberSOPProcessor.getData
 * produces. start() recomputes the overall MD5 of all members, fills rmd5 and fmd5 on each added
 * entry, then calls process(), which sends both lists and the overall value as JSON. end() stores
 * the server's result, but getResult() reports success either way.
 */
package com.baidu.pimcontact.contact.business.processor.member;

import android.util.Pair;

import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.bean.RewriteLDB;
import com.baidu.pimcontact.contact.bean.members.RawMemberMD5;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.RewriteLDBNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交本地增加和删除的关系对至服务器
 * 
 */
public class MemberRewriteLDBProcessor extends BaseProcessor {

	protected static final String TAG = "MemberRewriteLDBProcessor";

	private List<RawMemberMD5> mAddList = null;
	private List<RawMemberMD5> mDeleteList = null;
	private String mOverrallMD5 = null;
	private ContactNetTaskListener mListener = null;

	public MemberRewriteLDBProcessor(List<RawMemberMD5> addList,
			List<RawMemberMD5> deleteList) {
		super();
		mAddList = addList;
		mDeleteList = deleteList;

		mListener = new ContactNetTaskListener();
		mListener.setClearCursorIfError();
	}

	public MemberRewriteLDBProcessor() {
		this(null, null);
	}

	private void generateOverrallMD5() {

		// A fresh MemberOverrallMD5Processor is used only for its generateMD5 method, so no check
		// request is sent from here.
		Pair<String, byte[]> overalls = new MemberOverrallMD5Processor()
				.generateMD5();
		if (overalls == null) {
			mOverrallMD5 = "";
		} else {
			mOverrallMD5 = MD5Util.toHex(overalls.second);
		}

	}

	private void generateRawMemberMd5() {
		// mAddList must be set before start(). For each entry, rmd5 is the hex MD5 of lmid and
		// fmd5 is the hex of cuttleMD5 applied to that same digest; deleted entries are left
		// untouched.
		for (RawMemberMD5 lmd5 : mAddList) {
			// 对RawMember进行md5
			byte[] rmdr = MD5Util.digest(lmd5.lmid);
			lmd5.rmd5 = MD5Util.toHex(rmdr);
			// 再对RawMember进行fullmd5
			lmd5.fmd5 = MD5Util.toHex(MD5Util.cuttleMD5(rmdr));
		}
	}

	@Override
	public void end() {
		super.end();
		if (mListener == null) {
			// 不可能出现
		}
		NetTaskResponse response = mListener.getNetTaskResponse();
		RewriteLDBNetTask task = (RewriteLDBNetTask) mListener.getNetTask();
		RewriteLDB responseBody = task.getmRewriteLDB();
		boolean result = PimUtil.getResult(response, responseBody, true, true);

		ContactSyncManager.getInstance().setTaskProgress(23);
		// The stored result is not what callers see, because getResult() is overridden.
		this.setResult(result);
	}

	@Override
	public boolean getResult() {
		// 始终返回成功
		return true;
	}

	@Override
	public void process() {
		super.process();

		try {
			JSONObject json = RewriteLDB.build(mAddList, null, mDeleteList,
					mOverrallMD5, 3);
			// The JSON travels as a UTF-8 string body in a part named "param".
			StringBody body = new StringBody(json.toString(),
					Charset.forName("UTF-8"));
			FormBodyPart part = new FormBodyPart("param", body);
			MultipartEntity mpe = new MultipartEntity();
			mpe.addPart(part);
			RewriteLDBNetTask netTask = new RewriteLDBNetTask(
					"contactmember",
					"rewriteldb", mpe);

			// 发送请求
			NetTaskClient.getInstance().sendSyncNetTask(netTask, mListener);
		} catch (JSONException e) {
			// The checked exceptions from JSON building and string encoding are rethrown
			// unchecked.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setData(Object... params) {
		// params[0] is the add list and params[1] the delete list.
		mAddList = (List<RawMemberMD5>) params[0];
		mDeleteList = (List<RawMemberMD5>) params[1];
	}

	@Override
	public void start() {
		setClearCursor();
		super.start();

		// The overall MD5 and the per-entry hashes must both exist before process() serializes
		// them.
		generateOverrallMD5();
		generateRawMemberMd5();
		process();
	}
}
