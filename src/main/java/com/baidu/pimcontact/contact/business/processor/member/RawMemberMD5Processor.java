/*
 * Works out which members must be added, updated or deleted on the server by sending a digest of
 * every local member and collecting the server's answer page by page. setData supplies id/byte
 * pairs, and start() turns them into RawMemberMD5 entries and then runs process(). process() loops
 * until the server reports no more pages, accumulating three id lists. end() judges success from
 * the last response held by the shared listener, and getData passes the three lists plus all
 * entries on, in that order.
 */
package com.baidu.pimcontact.contact.business.processor.member;

import android.util.Pair;

import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.bean.LOPList;
import com.baidu.pimcontact.contact.bean.members.RawMemberMD5;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.GetLOPListNetTask;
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

public class RawMemberMD5Processor extends BaseProcessor{
	private final static String TAG = "RawMemberMD5Processor";
	
	/**
	 * Each pair is a member id plus bytes whose hex form becomes the entry's fmd5.
	 */
	private List<Pair<String, byte[]>> mRawIds = null;
	private List<RawMemberMD5> mRawMemberMD5List = null;

	private List<String> mListAdd = null;
	private List<String> mListUpdate = null;
	private List<String> mListDelete = null;
	
	private ContactNetTaskListener mListener = null;

	public RawMemberMD5Processor(){
		mRawMemberMD5List = new ArrayList<RawMemberMD5>();
		mListener = new ContactNetTaskListener();
		mListAdd = new ArrayList<String>();
		mListUpdate = new ArrayList<String>();
		mListDelete = new ArrayList<String>();
	}

	private void generateRawMemberMd5() {
		for(Pair<String, byte[]> pair : mRawIds){
			RawMemberMD5 req = new RawMemberMD5();
			req.lmid = pair.first;
			// rmd5 is computed from the id string itself, while fmd5 is just the hex of the
			// supplied bytes.
			req.rmd5 = MD5Util.toHex(MD5Util.digest(pair.first));
			req.fmd5 = MD5Util.toHex(pair.second);
			mRawMemberMD5List.add(req);
		}
	}
	
	private void setResultData(LOPList lopList) {
		// Each page's lists are appended, so ids from all pages end up together; null lists are
		// skipped.
		if(lopList.listAdd != null){
			mListAdd.addAll(lopList.listAdd);
		}
		if(lopList.listUpdate != null){
			mListUpdate.addAll(lopList.listUpdate);
		}
		if(lopList.listDelete != null){
			mListDelete.addAll(lopList.listDelete);
		}
	}
	
	/*************************  override  **********************/
	@Override
	public void end() {
		super.end();
		ContactSyncManager.getInstance().setTaskProgress(4);
		LOPList list = null;
		boolean ret = true;
		if(mListener == null){
			ret = false;
		} else {
			// Reads the task the listener kept from the final request of process(), so end() must
			// follow process().
			list = ((GetLOPListNetTask)mListener.getNetTask()).getLOPList();
			ret = PimUtil.getResult(mListener.getNetTaskResponse(), list, true);
		}
		setResult(ret);
	}

	@Override
	public Object[] getData() {
		try{
			// Any exception while logging is swallowed so that it cannot stop the data from being
			// returned.
			BaiduLogUtil.i(TAG, "set add size:" + mListAdd.size() + ",update size:" + mListUpdate.size() + ",delete size:" + mListDelete.size());
		} catch(Exception ex){
			
		}
		// The order matches what RawMemberDataProcessor.setData reads from slots 0 to 3.
		return new Object[]{mListAdd, mListUpdate, mListDelete, mRawMemberMD5List};
	}

	@Override
	public void process() {
		super.process();
		
		boolean isFirst = true;
		int index = 1;
		LOPList lopList = null;
		while(true){
			ContactSyncManager.checkCancel(TAG);
			
			GetLOPListNetTask task = null;
			try {
				// Only the first request carries the entries, as the "param" form part; later page
				// requests send no body.
				if (isFirst) {
					JSONObject jsonObj = LOPList.build(mRawMemberMD5List, 3);
					StringBody stringBody = new StringBody(jsonObj.toString(), Charset.forName("UTF-8"));
					FormBodyPart formBody = new FormBodyPart("param", stringBody);
					MultipartEntity entity = new MultipartEntity();
					entity.addPart(formBody);

					task = new GetLOPListNetTask("contactmember", "getloplist", entity);
					isFirst = false;
				} else {
					task = new GetLOPListNetTask("contactmember", "getloplist", null);
				}
				
				// The page number starts at 1 and rises by one per request, so a reply in three
				// pages sends 1, 2, 3.
				task.addParameter("index", Integer.toString(index++));
				
				NetTaskClient.getInstance().sendSyncNetTask(task, mListener);
				lopList = ((GetLOPListNetTask)mListener.getNetTask()).getLOPList();
				// The return value is ignored, so the page's lists are merged and hasMore is
				// checked regardless of it.
				PimUtil.getResult(mListener.getNetTaskResponse(), lopList, true);

				setResultData(lopList);

				if(!lopList.hasMore){
					break;
				}
			} catch (JSONException e) {
				// A failure to build the request becomes an unchecked exception, which ends the
				// loop and the run.
				throw new RuntimeException(e);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setData(Object... objects) {
		super.setData(objects);
		
		// Slot 0 must hold the id/byte pairs, and the log dereferences it, so it must not be null.
		mRawIds = (List<Pair<String, byte[]>>) objects[0];
		BaiduLogUtil.i(TAG, "set id size:" + mRawIds.size());
	}

	@Override
	public void start() {
		super.start();
		
		// The entries must exist before process() builds the first request from them.
		generateRawMemberMd5();
		
		process();
	}

}
