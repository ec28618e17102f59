/*
 * Rewrites the server's record of the local contact state in one request. setData supplies add,
 * update and delete lists of RawContactMD5 records plus the failed ids. start() computes an
 * overall MD5 through OverrallMD5Processor and refreshes the rmd5 and fmd5 of the add and update
 * records from the contacts provider. process() then posts one rewriteldb request carrying the
 * three lists, the overall MD5 and any failed ids. end() reads the reply from the listener to set
 * the result and progress.
 */
package com.baidu.pimcontact.contact.business.processor.contact;

import android.content.ContentResolver;
import android.util.Pair;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.bean.RewriteLDB;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.bean.contacts.RawContactMD5;
import com.baidu.pimcontact.contact.business.md5.contact.OverrallMD5Generator;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.contact.read.ContactReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.RewriteLDBNetTask;
import com.baidu.pimcontact.contact.util.BatchUtil;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewriteLDBProcessor extends BaseProcessor {
	protected static final String TAG = "RewriteLDBProcessor";
	/**
	 * Records are read from the contacts provider in batches of up to 1000.
	 */
	private static final int BATCH_READ_COUNT = 1000;
	private List<RawContactMD5> mAddList = null;
	private List<RawContactMD5> mUpdateList = null;
	private List<RawContactMD5> mDeleteList = null;
	/**
	 * Luids sent in the "fail" array; a null or empty list means no "fail" key is added.
	 */
	private List<String> mFailIdsList = null;
	private String mOverrallMD5 = null;
	private ContactNetTaskListener mListener = null;

	private final int STATE_ADD = 0;
	private final int STATE_UPDATE = 1;
	private final int STATE_DELETE = 2;

	public RewriteLDBProcessor() {
		super();
		mListener = new ContactNetTaskListener();
		mListener.setClearCursorIfError();
	}

	@Override
	public void start() {
		setClearCursor();
		super.start();
		generateOverrallMD5();

		// Each list is refreshed in place, so process() sends the updated records without copying
		// them.
		generateRawContactMd5(mAddList, STATE_ADD);
		generateRawContactMd5(mUpdateList, STATE_UPDATE);
		generateRawContactMd5(mDeleteList, STATE_DELETE);

		process();
	}

	/**
	 * Builds one object per id, so ids "7" and "9" give "fail":[{"luid":"7"},{"luid":"9"}]. A
	 * failed put is logged and the item is still appended; if putting the whole array fails, obj
	 * is left without "fail".
	 */
	private void generateFailJson(JSONObject obj) {
		// fail ids
		if (mFailIdsList != null && !mFailIdsList.isEmpty()) {
			JSONArray fail_list = new JSONArray();
			for (String id : mFailIdsList) {
				JSONObject item = new JSONObject();
				try {
					item.put("luid", id);
				} catch (JSONException e) {
					BaiduLogUtil.printException(e);
				}
				fail_list.put(item);
			}
			try {
				obj.put("fail", fail_list);
			} catch (JSONException e) {
				BaiduLogUtil.printException(e);
			}
		}
	}

	private void generateOverrallMD5() {
		OverrallMD5Processor md5processor = new OverrallMD5Processor();
		Pair md5pair = md5processor.generateMD5();
		// A null pair becomes an empty string; otherwise the pair's second element is hex-encoded.
		if (md5pair == null) {
			mOverrallMD5 = "";
		} else {
			mOverrallMD5 = MD5Util.toHex((byte[]) md5pair.second);
		}
	}

	/**
	 * Keys records by luid. If two records share a luid, the later one replaces the earlier, so
	 * only the later one gets refreshed.
	 */
	private Map<String, RawContactMD5> getMD5Map(List<RawContactMD5> ins) {
		Map<String, RawContactMD5> map = new HashMap<String, RawContactMD5>();
		for (RawContactMD5 i : ins) {
			map.put(i.luid, i);
		}
		return map;
	}

	private void generateRawContactMd5(List<RawContactMD5> range,
			final int opType) {
		BatchUtil.batch(range, new BatchUtil.BatchListener<RawContactMD5>() {

			@Override
			public boolean batched(List<RawContactMD5> datalist) {
				ContactSyncManager.checkCancel(TAG, true);
				ContentResolver cr = ModuleManager.getInstance()
						.newModule(IConfig.class).getApplicationContext()
						.getContentResolver();
				ContactReadDao dao = new ContactReadDao(cr);
				List<String> ids = new ArrayList<String>();
				for (RawContactMD5 rc : datalist) {
					try {
						ids.add(rc.luid);
					} catch (NumberFormatException e) {
						BaiduLogUtil.printException(e);
					}
				}

				Map<String, RawContactMD5> rcmd5Map = getMD5Map(datalist);

				// Records whose contact is not returned keep the MD5 values they arrived with.
				List<Contact> contacts = dao.getInfoByIds(ids);
				for (Contact c : contacts) {
					ContactSyncManager.checkCancel(TAG, true);
					RawContactMD5 rcmd5 = rcmd5Map.get(c.luid);
					if (rcmd5 != null) {
						// Delete records are left unchanged, and for them the read only feeds the
						// log line below.
						if (opType != STATE_DELETE) {
							rcmd5.rmd5 = MD5Util
									.toHex(MD5Util
											.digest(OverrallMD5Generator
													.parseRawContactData2Str(c)));
							// Unlike rmd5, fmd5 is derived from the full contact data string and
							// passed through cuttleMD5 before hex encoding.
							rcmd5.fmd5 = MD5Util
									.toHex(MD5Util
											.cuttleMD5(MD5Util
													.digest(OverrallMD5Generator
															.parseFullContactData2Str(c))));
						}
						BaiduLogUtil.v(TAG,
								rcmd5.luid + ":" + rcmd5.rmd5 + " "
										+ rcmd5.fmd5);
					}
				}

				return true;
			}
		}, BATCH_READ_COUNT);
	}

	@Override
	public void process() {
		super.process();

		// 上传ldb
		try {
			// All three lists and the overall MD5 go in a single request, with no batching or
			// paging.
			JSONObject obj = RewriteLDB.build(mAddList, mUpdateList,
					mDeleteList, mOverrallMD5, 1);
			generateFailJson(obj);
			BaiduLogUtil.v(TAG,obj.toString());
			StringBody param = new StringBody(obj.toString(), Charset
					.forName("UTF-8"));
			FormBodyPart bodyPart = new FormBodyPart("param", param);
			MultipartEntity entity = new MultipartEntity();
			entity.addPart(bodyPart);
			RewriteLDBNetTask rewritetask = new RewriteLDBNetTask("contacts",
					"rewriteldb", entity);

			NetTaskClient.getInstance().sendSyncNetTask(rewritetask, mListener);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void end() {
		super.end();
		if (mListener == null) {
		}

		RewriteLDBNetTask rewriteLDBTask = (RewriteLDBNetTask) mListener
				.getNetTask();
		RewriteLDB rewriteLDB = rewriteLDBTask.getmRewriteLDB();
		boolean result = PimUtil.getResult(mListener.getNetTaskResponse(),
				rewriteLDB, true, true);
		// Progress for task 7 is set after the result is read, whatever its value.
		ContactSyncManager.getInstance().setTaskProgress(7);
		setResult(result);
	}

	@Override
	public void setData(Object... data) {
		// Expects four elements: the add, update and delete record lists, then the failed ids. The
		// log call below dereferences the three record lists, so they must be non-null.
		mAddList = (List<RawContactMD5>) data[0];
		mUpdateList = (List<RawContactMD5>) data[1];
		mDeleteList = (List<RawContactMD5>) data[2];
		mFailIdsList = (List<String>) data[3];
		BaiduLogUtil.i(TAG,"set add size:" + mAddList.size()
				+ ",update size:" + mUpdateList.size() + ",delete size:"
				+ mDeleteList.size());
	}
}
