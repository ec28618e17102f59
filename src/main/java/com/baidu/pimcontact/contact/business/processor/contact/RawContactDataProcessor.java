/*
 * Uploads local contact changes to the server in three passes: adds, then updates, then deletes.
 * setData must first supply the three id lists and the per-contact MD5 records. start() registers
 * the total item count with the sync manager, then performStart() walks the states, reads each id
 * list from the contacts provider in batches of 100, and hands each batch to process() through the
 * shared mUploadContacts list. process() turns the batch into a JSON form part, posts it
 * synchronously and adds the server's real_op count to the contact sync totals. Contacts sent as
 * adds or updates are kept for getData(), which returns them as two lists.
 */
package com.baidu.pimcontact.contact.business.processor.contact;

import android.content.ContentResolver;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.bean.contacts.RawContactMD5;
import com.baidu.pimcontact.contact.bean.contacts.SyncContactsAUD;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.business.worker.SyncResults;
import com.baidu.pimcontact.contact.dao.contact.read.ContactReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.contacts.SyncContactAUDNetTask;
import com.baidu.pimcontact.contact.util.BatchUtil;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RawContactDataProcessor extends BaseProcessor {
	private static final String TAG = "RawContactDataProcessor";
	/**
	 * Batch size for batchRead; each batch produces at most one request, so 250 adds are read as
	 * batches of 100, 100 and 50.
	 */
	private static final int BATCH_COUNT = 100; // 批量上传量
	private List<String> mAddIdsList = null;
	private List<String> mUpdateIdsList = null;
	private List<String> mDeleteIdsList = null;
	private List<RawContactMD5> mRawMD5List = null;
	/**
	 * Collects the ids that each response reports as failed, across all three states.
	 */
	private List<Integer> mFailList = null;
	private final int STATE_ADD = 0;
	private final int STATE_UPDATE = 1;
	private final int STATE_DELETE = 2;
	/**
	 * Walks from 0 to 2 in performStart, and the value 3 reaches the default branch and ends the
	 * loop. process() reads it to choose the method name, so it must not change while a batch is
	 * being handled.
	 */
	private int mCurrentProcessState = STATE_ADD;
	/**
	 * Counter sent as the "index" parameter; it starts at 1, keeps counting across all three
	 * states and only grows after a request is sent, so a skipped batch uses no number. For
	 * example, 250 adds and then 30 updates go out as indexes 1, 2, 3 and then 4.
	 */
	private int mIndex = 1;
	/**
	 * Holds the current batch; the batch callback fills it and process() reads it, which is why
	 * process() takes no arguments.
	 */
	private List<Contact> mUploadContacts = null;

	/**
	 * Contacts from the add pass, including batches whose add list came back empty; getData()
	 * returns these first.
	 */
	private List<Contact> mAddAvatarContacts = null;
	private List<Contact> mUpdateAvatarContacts = null;

	/**
	 * One listener is reused for every request, and after each synchronous send it holds that
	 * request's task and response.
	 */
	private ContactNetTaskListener mListener = null;

	public RawContactDataProcessor() {
		super();
		mUploadContacts = new ArrayList<Contact>();
		mAddAvatarContacts = new ArrayList<Contact>();
		mUpdateAvatarContacts = new ArrayList<Contact>();
		mListener = new ContactNetTaskListener();
		mFailList = new ArrayList<Integer>();
	}

	@Override
	public void start() {
		super.start();
		// Registers task 5 with the combined count before any batch runs; the per-batch progress
		// in performStart is reported against the same task 5.
		addProcessorTask();
		performStart();
	}

	@Override
	public void end() {
		super.end();
		setResult(true);
	}

	private void addProcessorTask() {
		// Null lists count as zero, so 3 adds, no update list and 2 deletes give a total of 5.
		int totalSize = 0;
		if (mAddIdsList != null) {
			totalSize += mAddIdsList.size();
		}
		if (mUpdateIdsList != null) {
			totalSize += mUpdateIdsList.size();
		}
		if (mDeleteIdsList != null) {
			totalSize += mDeleteIdsList.size();
		}
		ContactSyncManager.getInstance().addTask(5, totalSize);
	}

	/**
	 * Copies fmd5 and rmd5 from the first MD5 record whose luid matches, and contacts with no
	 * match keep their existing values. Each contact scans the whole record list, c.luid must be
	 * non-null, and mRawMD5List must already be set by setData.
	 */
	private void fillMD5(List<Contact> datalist) {
		for (Contact c : datalist) {
			for (RawContactMD5 r : mRawMD5List) {
				if (c.luid.equals(r.luid)) {
					c.fmd5 = r.fmd5;
					c.rmd5 = r.rmd5;
					break;
				}
			}
		}
	}

	private void performStart() {
		ContentResolver cr = ModuleManager.getInstance().newModule(IConfig.class)
				.getApplicationContext().getContentResolver();
		ContactReadDao dao = new ContactReadDao(cr);

		// Runs one pass per state, with a cancel check before each pass and again before each
		// batch.
		while (true) {
			ContactSyncManager.checkCancel(TAG);
			List<String> idsList = null;
			switch (mCurrentProcessState) {
			case STATE_ADD:
				idsList = mAddIdsList;
				break;

			case STATE_UPDATE:
				idsList = mUpdateIdsList;
				break;

			case STATE_DELETE:
				idsList = mDeleteIdsList;
				break;

			default:
				return;
			}

			BatchUtil.batchRead(idsList, dao, new BatchUtil.BatchListener<Contact>() {

				@Override
				public boolean batched(List<Contact> datalist) {
					ContactSyncManager.checkCancel(TAG);
					mUploadContacts.clear();
					mUploadContacts.addAll(datalist);
					fillMD5(mUploadContacts);
					// Progress for task 5 advances by the difference between the batch size before
					// and after process().
					int oldSize = mUploadContacts.size();

					process();

					int deltaSize = oldSize - mUploadContacts.size();
					ContactSyncManager.getInstance()
							.setTaskProgress(5, deltaSize);
					BaiduLogUtil.i(TAG,"uploadContacts size:" + deltaSize);
		            
		            if(BaiduLogUtil.isOpen()){
		            	for (Contact c : mUploadContacts) {
		            		BaiduLogUtil.i(TAG,c.luid + ":" + c.displayName + " " + c.hmd5);
		            	}
		            }

					return true;
				}
			}, BATCH_COUNT);

			// Moves to the next state only after batchRead has delivered every batch of the
			// current list.
			mCurrentProcessState++;
		}
	}

	@Override
	public Object[] getData() {
	    BaiduLogUtil.i(TAG,"get add size:" + mAddAvatarContacts.size() + ",update size:" + mUpdateAvatarContacts.size());
		// Order matters to whoever reads this data: added contacts first, updated contacts second.
		return new Object[] { mAddAvatarContacts, mUpdateAvatarContacts};
	}

	@Override
	public void setData(Object... data) {
		super.setData(data);
		// Expects four elements in this order: add ids, update ids, delete ids, MD5 records. The
		// log call below dereferences all three id lists, so none of them may be null here.
		mAddIdsList = (List<String>) data[0];
		mUpdateIdsList = (List<String>) data[1];
		mDeleteIdsList = (List<String>) data[2];
		mRawMD5List = (List<RawContactMD5>) data[3];
		BaiduLogUtil.i(TAG,"set add size:" + mAddIdsList.size() + ",update size:" + mUpdateIdsList.size() +",delete size:" + mDeleteIdsList.size());
	}

	/**
	 * Sends the task synchronously and reads the response and parsed result back from the shared
	 * listener, passing both to PimUtil.getResult. It returns null without sending anything if
	 * task is null.
	 */
	private SyncContactsAUD sendRequestAndHandleResponse(SyncContactAUDNetTask task) {
	    SyncContactsAUD syncResult = null;
		if (task != null) {
            // 发送请求
		    NetTaskClient.getInstance().sendSyncNetTask(task, mListener);

			NetTaskResponse netResponse = mListener.getNetTaskResponse();
			syncResult = ((SyncContactAUDNetTask) mListener.getNetTask())
					.getSyncContactsAUD();
		
			// 出错判断
			PimUtil.getResult(netResponse, syncResult, false);
	
			// 记录同步失败的条目
			if (syncResult.listFailed != null && syncResult.listFailed.size() > 0) {
				mFailList.addAll(syncResult.listFailed);
			}
		}
	
		return syncResult;
	}

	@Override
	public void process() {
		super.process();
		// A fresh entity is built on each call, so each request carries exactly one "param" part.
		MultipartEntity entity = new MultipartEntity();
		try {
			String method = null;
			switch (mCurrentProcessState) {
			case STATE_ADD:
				method = "syncadd";
				JSONObject jsonObjectAdd = SyncContactsAUD.build(mUploadContacts, false);
				// A null JSON skips the batch entirely: no request is sent, nothing is kept for
				// getData() and the index does not grow.
				if (jsonObjectAdd == null) {
					return;
				}

				// json数据为空，则基本操作已经结束
				JSONArray list = jsonObjectAdd.getJSONArray("list");
				// An empty "list" means nothing needs uploading; the contacts are still kept for
				// getData(), but no request is sent.
				if (list.length() == 0) {
				    mAddAvatarContacts.addAll(mUploadContacts);
					return;
				}

				StringBody stringBodyAdd = new StringBody(jsonObjectAdd.toString(), Charset.forName("UTF-8"));
				FormBodyPart bodyPartAdd = new FormBodyPart("param", stringBodyAdd);
				entity.addPart(bodyPartAdd);
				SyncContactAUDNetTask taskAdd = new SyncContactAUDNetTask("contacts", method, entity);
				taskAdd.addParameter("index", Integer.toString(mIndex));
				// Contacts are recorded for getData() before the request is sent.
				mAddAvatarContacts.addAll(mUploadContacts);
				SyncContactsAUD addresultTaskAdd = sendRequestAndHandleResponse(taskAdd);
				SyncResults.SyncResult syncResultAdd = ContactSyncManager.getInstance().getResults().Contact;
				// real_op is read without a null check; sendRequestAndHandleResponse returns null
				// only for a null task, and the task here is never null.
				syncResultAdd.server_add += addresultTaskAdd.real_op;
				break;

			case STATE_UPDATE:
				method = "syncupdate";
				JSONObject jsonObjectUpdate = SyncContactsAUD.build(mUploadContacts, false);
				if (jsonObjectUpdate == null) {
					return;
				}

				// json数据为空，则基本操作已经结束
				JSONArray listUpdate = jsonObjectUpdate.getJSONArray("list");
				if (listUpdate.length() == 0) {
					mUpdateAvatarContacts.addAll(mUploadContacts);
					return;
				}
				StringBody stringBodyUpdate = new StringBody(jsonObjectUpdate.toString(), Charset.forName("UTF-8"));
				FormBodyPart bodyPartUpdate = new FormBodyPart("param", stringBodyUpdate);
				entity.addPart(bodyPartUpdate);
				SyncContactAUDNetTask taskUpdate = new SyncContactAUDNetTask("contacts", method, entity);
				taskUpdate.addParameter("index", Integer.toString(mIndex));
				mUpdateAvatarContacts.addAll(mUploadContacts);
				SyncContactsAUD updateResultTask = sendRequestAndHandleResponse(taskUpdate);
				SyncResults.SyncResult syncResultUpdate = ContactSyncManager.getInstance().getResults().Contact;
				syncResultUpdate.server_update += updateResultTask.real_op;
				break;

			case STATE_DELETE:
				method = "syncdelete";
				// The delete pass passes true to build and has no empty-list shortcut, so any
				// non-null JSON is posted. Deleted contacts are not kept for getData().
				JSONObject jsonObjectdelete = SyncContactsAUD.build(mUploadContacts, true);
				if (jsonObjectdelete == null) {
					return;
				}

				StringBody stringBodyDelete = new StringBody(jsonObjectdelete.toString(), Charset.forName("UTF-8"));
				FormBodyPart bodyPartDelete = new FormBodyPart("param", stringBodyDelete);
				entity.addPart(bodyPartDelete);
				SyncContactAUDNetTask taskDelete = new SyncContactAUDNetTask("contacts", method, entity);
				taskDelete.addParameter("index", Integer.toString(mIndex));
				SyncContactsAUD deleteResultTask = sendRequestAndHandleResponse(taskDelete);
				SyncResults.SyncResult syncResultDelete = ContactSyncManager.getInstance().getResults().Contact;
				syncResultDelete.server_delete += deleteResultTask.real_op;
				break;

			default:
				break;
			}
			// Reached only after a request is sent, because the early returns above leave the
			// counter unchanged.
			mIndex++;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
