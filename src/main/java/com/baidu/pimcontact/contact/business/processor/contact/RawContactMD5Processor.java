/*
 * Works out which local contacts the server needs to add, update or delete. The constructor or
 * setData supplies pairs of raw contact id and fmd5 bytes. start() reads those contacts in batches
 * of 1000 and builds one RawContactMD5 record per contact. process() then posts the records and
 * pages through the server's getloplist replies, appending each page's add, update and delete id
 * lists. getData() returns those three lists and the records in the order
 * RawContactDataProcessor.setData reads them.
 */
package com.baidu.pimcontact.contact.business.processor.contact;

import android.content.ContentResolver;
import android.util.Pair;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.bean.LOPList;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.bean.contacts.RawContactMD5;
import com.baidu.pimcontact.contact.business.md5.contact.OverrallMD5Generator;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IReadDao;
import com.baidu.pimcontact.contact.dao.contact.read.ContactReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.GetLOPListNetTask;
import com.baidu.pimcontact.contact.util.BatchUtil;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class RawContactMD5Processor extends BaseProcessor {
	private static final String TAG = "RawContactMD5Processor";
	/**
	 * Number of ids read from the contacts provider in each batch.
	 */
	private static final int READ_BATCH_CONTACT_NUM = 1000;
	private List<String> mListAdd;
	private List<String> mListUpdate;
	private List<String> mListDelete;
	/**
	 * Pairs of raw contact id and fmd5 bytes. They must be set through the constructor or setData
	 * before start(), since both the batch read and getfmd5 iterate them.
	 */
	private List<Pair<String, byte[]>> mRawIds = null;
	private List<RawContactMD5> mRawContactMD5List = null;
	private ContactNetTaskListener mListener = null;

	public RawContactMD5Processor() {
		this(null);
	}

	public RawContactMD5Processor(List<Pair<String, byte[]>> range) {
		super();
		mRawIds = range;
		mRawContactMD5List = new ArrayList<RawContactMD5>();
		mListAdd = new ArrayList<String>();
		mListUpdate = new ArrayList<String>();
		mListDelete = new ArrayList<String>();
		mListener = new ContactNetTaskListener();
	}

	@Override
	public void start() {
		super.start();
		generateRawContactMd5();
		// process() posts mRawContactMD5List, so the MD5 records have to be built first.
		process();
	}

	@Override
	public Object[] getData() {
		BaiduLogUtil.i(TAG,"set add size:" + mListAdd.size()
				+ ",update size:" + mListUpdate.size() + ",delete size:"
				+ mListDelete.size() + "rawList size:"
				+ mRawContactMD5List.size());
		// Element order matches what RawContactDataProcessor.setData expects: add ids, update ids,
		// delete ids, then MD5 records.
		return new Object[] { mListAdd, mListUpdate, mListDelete,
				mRawContactMD5List };
	}

	@Override
	public void process() {
		super.process();
		// Only the first request carries the MD5 records; later pages are fetched with no body.
		boolean isFirstTime = true;
		// 获取LOP信息
		for (int i = 1;; i++) {
			ContactSyncManager.checkCancel(TAG);
			try {
				GetLOPListNetTask taskGetLOP = null;
				if (isFirstTime) {
					JSONObject jsonObject = LOPList.build(mRawContactMD5List, 1);
					// A null JSON is sent as an empty param string; the request is still made.
					String param = jsonObject == null ? "" : jsonObject.toString();
					StringBody stringBody = new StringBody(param,Charset.forName("UTF-8"));
					FormBodyPart bodyPart = new FormBodyPart("param", stringBody);
					MultipartEntity entity = new MultipartEntity();
					entity.addPart(bodyPart);
					taskGetLOP = new GetLOPListNetTask("contacts", "getloplist",entity);
					isFirstTime = false;
				} else {
					taskGetLOP = new GetLOPListNetTask("contacts","getloplist", null);
				}
				taskGetLOP.addParameter("index", Integer.toString(i));
				// 发送请求
				NetTaskClient.getInstance().sendSyncNetTask(taskGetLOP, mListener);

				LOPList lop = ((GetLOPListNetTask) mListener.getNetTask())
						.getLOPList();
				PimUtil
						.getResult(mListener.getNetTaskResponse(), lop, true);
				// 存储返回结果
				setResultData(lop);
				// 没有更多
				if (!lop.hasMore) {
					break;
				}
			} catch (JSONException e) {
				throw new RuntimeException(e);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Appends rather than replaces, so ids from every page accumulate; a page that lacks one of
	 * the lists simply adds nothing for it.
	 */
	private void setResultData(LOPList lop) {
		if (lop.listAdd != null) {
			mListAdd.addAll(lop.listAdd);
		}

		if (lop.listUpdate != null) {
			mListUpdate.addAll(lop.listUpdate);
		}

		if (lop.listDelete != null) {
			mListDelete.addAll(lop.listDelete);
		}
	}

	@Override
	public void end() {
		super.end();
		ContactSyncManager.getInstance().setTaskProgress(4);
		boolean result = false;

		// The result comes from the last request the listener handled, which is the final
		// getloplist page.
		if (mListener != null) {
			GetLOPListNetTask getLOPTask = (GetLOPListNetTask) mListener
					.getNetTask();
			LOPList loplist = getLOPTask.getLOPList();
			result = PimUtil.getResult(mListener.getNetTaskResponse(),loplist, true);
		}
		setResult(result);
	}

	@Override
	public void setData(Object... data) {
		super.setData(data);
		mRawIds = (List<Pair<String, byte[]>>) data[0];
		BaiduLogUtil.i(TAG,"set id size:" + mRawIds.size());
	}

	private boolean generateRawContactMd5() {
		boolean res = false;
		res = BatchUtil.batch(mRawIds,
				new BatchUtil.BatchListener<Pair<String, byte[]>>() {

					@Override
					public boolean batched(List<Pair<String, byte[]>> idlist) {
						// Cancel is checked once per batch of up to 1000 ids.
						ContactSyncManager.checkCancel(TAG);
						ContentResolver cr = ModuleManager.getInstance()
								.newModule(IConfig.class).getApplicationContext()
								.getContentResolver();
						IReadDao<Contact> contactReadDao = null;
						contactReadDao = new ContactReadDao(cr);
						List<String> raw_idlist = new ArrayList<String>();
						for (Pair<String, byte[]> pair : idlist) {
							raw_idlist.add(pair.first);
						}
						// Only contacts the dao returns get a record, so ids it cannot read drop
						// out here.
						List<Contact> readInfoByIds = contactReadDao.getInfoByIds(raw_idlist);
						for (Contact contact : readInfoByIds) {
							RawContactMD5 rawContactMD5 = new RawContactMD5();
							rawContactMD5.luid = contact.luid;
							// fmd5 comes from the supplied bytes, while rmd5 is the hex MD5 of the
							// raw contact data string built for this contact.
							rawContactMD5.fmd5 = getfmd5(rawContactMD5.luid);
							rawContactMD5.rmd5 = MD5Util.toHex(MD5Util.digest(OverrallMD5Generator.parseRawContactData2Str(contact)));
							mRawContactMD5List.add(rawContactMD5);
							BaiduLogUtil.i(TAG,rawContactMD5.hmd5 + ","
											+ rawContactMD5.luid + ","
											+ rawContactMD5.rmd5 + ","
											+ rawContactMD5.fmd5);
						}
						return true;
					}

				}, READ_BATCH_CONTACT_NUM);

		return res;
	}

	/**
	 * Linear search over all supplied pairs; the first matching id wins, and an id with no pair
	 * yields an empty string.
	 */
	private String getfmd5(String id) {
		String ret = "";
		for (Pair<String, byte[]> idfmd5 : mRawIds) {
			if (idfmd5.first.equals(id)) {
				ret = MD5Util.toHex(idfmd5.second);
				break;
			}
		}
		return ret;
	}
}
