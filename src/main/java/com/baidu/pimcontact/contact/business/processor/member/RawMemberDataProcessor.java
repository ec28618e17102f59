/*
 * Pushes local member changes to the server in three passes (additions, then updates, then
 * deletions), handing each id list to BatchUtil.batch. start() registers the total id count as
 * progress task 21 and sets mCurrentState before each pass. For each batch the callback resolves
 * ids to RawMemberMD5 entries with fillMD5, then process() reads mCurrentState and
 * mCurrentRawMemberMD5List to choose the endpoint and build the request. Every batch is sent
 * synchronously through one shared listener, and the server's counts are added to the shared
 * SyncResults.
 */
package com.baidu.pimcontact.contact.business.processor.member;

import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.members.RawMemberMD5;
import com.baidu.pimcontact.contact.bean.members.SyncMemberAUD;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.business.worker.SyncResults;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.members.SyncMemberAUDNetTask;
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

public class RawMemberDataProcessor extends BaseProcessor{
	private final static String TAG = "RawMemberDataProcessor";
	
	/**
	 * Upper bound passed to BatchUtil.batch for the number of ids handed to one callback, and so
	 * to one request.
	 */
	private final static int BATCH_COUNT = 100;
	
	private List<String> mAddIdsList = null; 
	private List<String> mUpdateIdsList = null;
	private List<String> mDeleteIdsList = null;
	/**
	 * Ids the server reported as failed, appended from every response in every pass and never
	 * cleared here.
	 */
	private List<String> mFailedList = null;

	private List<RawMemberMD5> mRawMemberMD5List = null;
	/**
	 * Entries for the batch in progress, rebuilt by fillMD5 before each process() call; its size
	 * is what gets reported as progress.
	 */
	private List<RawMemberMD5> mCurrentRawMemberMD5List = null;
	
	private final int ADD_STATE = 0;
	private final int UPDATE_STATE = 1;
	private final int DELETE_STATE = 2;
	
	/**
	 * Selects which request process() builds. start() sets it before each pass, so process()
	 * depends on that order.
	 */
	private int mCurrentState = -1;
	
	/**
	 * Request sequence number sent as the "index" parameter. It starts at 1 and is shared across
	 * passes, so with no update ids, two add batches and one delete batch send 1, 2, 3.
	 */
	private int mIndex = 1;
	
	private ContactNetTaskListener mListener = null;
	
	public RawMemberDataProcessor(){
		mCurrentRawMemberMD5List = new ArrayList<RawMemberMD5>();
		mFailedList = new ArrayList<String>();
		mListener = new ContactNetTaskListener();
	}

	/**
	 * 通过增加 批量更新任务的总数
	 */
	private void addProcessorTask() {
		// Sums the three id lists and skips any that is null. For example, 3 adds, 0 updates and 2
		// deletes register a total of 5 under task 21.
		int total = 0;
		if(null != mAddIdsList){
			total += mAddIdsList.size();
		}
		
		if(null != mUpdateIdsList){
			total += mUpdateIdsList.size();
		}
		if(null != mDeleteIdsList){
			total += mDeleteIdsList.size();
		}
		
		ContactSyncManager syncManager = ContactSyncManager.getInstance();
		syncManager.addTask(21, total);
		
	}
	
	/**
	 * 填充启动任务传递过来的 mid参数得mid对应的md5的数据。
	 * @param membersId
	 */
	private void fillMD5(List<String> membersId){
		mCurrentRawMemberMD5List.clear();
		
		// Deletions need only the id, so fresh entries are built here; the other passes copy the
		// full entry from mRawMemberMD5List.
		if(mCurrentState == DELETE_STATE){
			for(String member : membersId){
				RawMemberMD5 req = new RawMemberMD5();
				req.lmid = member;
				mCurrentRawMemberMD5List.add(req);
			}
		} else {
			for(String member : membersId){
				// Linear search that takes the first entry whose lmid matches. Ids with no entry
				// are dropped, so the batch can shrink.
				for(RawMemberMD5 mem : mRawMemberMD5List){
					if(mem.lmid.equals(member)){
						mCurrentRawMemberMD5List.add(mem);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 发送网络请求并且获取网络请求结果
	 * @param task
	 */
	private SyncMemberAUD sendRequestAndHandleResponse(SyncMemberAUDNetTask task){
		SyncMemberAUD ret = null;
		if(task != null){
			// 发送 http请求
			NetTaskClient.getInstance().sendSyncNetTask(task, mListener);
			// 获取响应数据
			NetTaskResponse response = mListener.getNetTaskResponse();
			// The listener holds the task it last sent. That task's SyncMemberAUD is passed with
			// the response to PimUtil.getResult, and the same object is returned.
			ret = ((SyncMemberAUDNetTask)mListener.getNetTask()).getSyncMemberAUD();
			PimUtil.getResult(response, ret, false);
			
			// Failures accumulate across batches rather than replacing earlier ones.
			if(ret.listFail != null && ! ret.listFail.isEmpty()){
				mFailedList.addAll(ret.listFail);
			}
		}
		return ret;
	}
	
	/**
	 * 更新列表
	 * @param memberIdsList
	 */
	private void uploadList(List<String> memberIdsList) {
		// A null or empty list skips the pass entirely, so no request or progress comes from it.
		if(memberIdsList != null && !memberIdsList.isEmpty()){
			BatchUtil.BatchListener<String> batchListener = new BatchUtil.BatchListener<String>() {
				@Override
				public boolean batched(List<String> list) {
					// Checked once per batch, before any request for that batch is built.
					ContactSyncManager.checkCancel(TAG);
					fillMD5(list);
					process();
					BaiduLogUtil.i(TAG, "uploadMembers size:" + mCurrentRawMemberMD5List.size());
					if(BaiduLogUtil.isOpen()){
						for(RawMemberMD5 md5 : mCurrentRawMemberMD5List){
							BaiduLogUtil.i(TAG, "mid:" + md5.lmid);
						}
					}
					
					// Reports the number of entries actually resolved, which can be less than the
					// batch size when fillMD5 dropped ids.
					ContactSyncManager.getInstance().setTaskProgress(21, mCurrentRawMemberMD5List.size());
					
					return true;
				}
			};
			
			BatchUtil.batch(memberIdsList, batchListener, BATCH_COUNT);
		} 
	}
	
	/************************* override **********************/
	@Override
	public void end() {
		super.end();
		// The result is set to true unconditionally; per-batch failures are kept only in
		// mFailedList.
		this.setResult(true);
	}

	@Override
	public void process() {
		super.process();
		// With nothing to send, the method returns before mIndex is advanced.
		if(mCurrentRawMemberMD5List == null || mCurrentRawMemberMD5List.isEmpty()){
			return;
		}
		
		MultipartEntity entity = new MultipartEntity();
		try {
			SyncMemberAUD ret = null;
			switch(mCurrentState){
			case ADD_STATE:
				// Add and delete build the payload from the same list and differ only in this flag
				// and the endpoint name.
				JSONObject jsonAddObj = SyncMemberAUD.build(mCurrentRawMemberMD5List, false);
				if(jsonAddObj != null){
					StringBody stringBody = new StringBody(jsonAddObj.toString(), Charset.forName("UTF-8"));
					FormBodyPart formBody = new FormBodyPart("param", stringBody);
					entity.addPart(formBody);
					
					SyncMemberAUDNetTask task = new SyncMemberAUDNetTask("contactmember", 
							"syncadd", entity);
					task.addParameter("index", Integer.toString(mIndex));
					
					ret = sendRequestAndHandleResponse(task);
					SyncResults results = ContactSyncManager.getInstance().getResults();
					// real_op from the response is added to the run-wide add count held by
					// ContactSyncManager.
					results.Member.server_add += ret.real_op;
				} else {
					return;
				}
				break;
			case UPDATE_STATE:
				// Update batches send no request here but still reach the mIndex increment below.
				break;
			case DELETE_STATE:
				JSONObject jsonDeleteObj = SyncMemberAUD.build(mCurrentRawMemberMD5List, true);
				if(jsonDeleteObj != null){
					StringBody stringBody = new StringBody(jsonDeleteObj.toString(), Charset.forName("UTF-8"));
					FormBodyPart formBody = new FormBodyPart("param", stringBody);
					entity.addPart(formBody);
					
					SyncMemberAUDNetTask task = new SyncMemberAUDNetTask("contactmember", 
							"syncdelete", entity);
					task.addParameter("index", Integer.toString(mIndex));
					
					ret = sendRequestAndHandleResponse(task);
					SyncResults results = ContactSyncManager.getInstance().getResults();
					results.Member.server_delete += ret.real_op;
				} else {
					return;
				}
				break;
			}
			// Reached only when the switch completes; early returns and caught exceptions leave
			// the index unchanged.
			mIndex++;
			
		} catch (JSONException e) {
			BaiduLogUtil.printException(e);
		} catch (UnsupportedEncodingException e) {
			BaiduLogUtil.printException(e);
		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setData(Object... objects) {
		super.setData(objects);
		
		// Slot order must match the array RawMemberMD5Processor.getData returns: add ids, update
		// ids, delete ids, then all entries. The log below dereferences the three id lists, so
		// none may be null.
		mAddIdsList = (List<String>) objects[0];
		mUpdateIdsList = (List<String>) objects[1];
		mDeleteIdsList = (List<String>) objects[2];
		mRawMemberMD5List = (List<RawMemberMD5>) objects[3];
		BaiduLogUtil.i(TAG, "set add size:" + mAddIdsList.size() + ",update size:" + mUpdateIdsList.size() + ",delete size:" + mDeleteIdsList.size());
	}

	
	@Override
	public void start() {
		super.start();
		
		// The progress total is registered before any pass runs. The passes run strictly as add,
		// update, delete, because each batch callback reads whatever mCurrentState was set just
		// before its uploadList call.
		addProcessorTask();
		
		mCurrentState = ADD_STATE;
		uploadList(mAddIdsList);
		
		mCurrentState = UPDATE_STATE;
		uploadList(mUpdateIdsList);
		
		mCurrentState = DELETE_STATE;
		uploadList(mDeleteIdsList);
	}
	
	
	
}
