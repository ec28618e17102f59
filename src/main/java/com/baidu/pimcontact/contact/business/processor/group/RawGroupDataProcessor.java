/*
 * Uploads local groups to the server in three phases: add, update, then delete. setData() takes
 * the id lists for each phase plus the MD5 pairs; this is the same array layout that
 * RawGroupMD5Processor.getData() returns. start() sizes progress task 13 and then runs
 * performStart(), which reads each phase's groups from the local database in batches. For each
 * batch it copies stored digests onto the groups and calls process() to post them. process() picks
 * the endpoint from the shared mCurrentProcessState, sends the upload with a running mIndex, and
 * adds the server's real_op count to the group results.
 */
package com.baidu.pimcontact.contact.business.processor.group;

import android.content.Context;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.bean.groups.RawGroupMD5;
import com.baidu.pimcontact.contact.bean.groups.SyncGroupAUD;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.business.worker.SyncResults;
import com.baidu.pimcontact.contact.dao.group.read.GroupReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.groups.SyncGroupAUDNetTask;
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

/**
 * 分组原始数据处理
 */
public class RawGroupDataProcessor extends BaseProcessor {

    private static final String TAG = "RawGroupDataProcessor";
    /**
     * Maximum number of groups read and uploaded per request.
     */
    private static final int BATCH_COUNT = 100;

    /**
     * One listener is reused for every request; each response is read from it right after its
     * synchronous send.
     */
    private ContactNetTaskListener mListener = null;
    private List<String> mAddIdsList = null;
    private List<String> mUpdateIdsList = null;
    private List<String> mDeleteIdsList = null;
    private List<RawGroupMD5> mRawGroupMD5List = null;
    private final int STATE_ADD = 0;
    private final int STATE_UPDATE = 1;
    private final int STATE_DELETE = 2;


    /**
     * Set by performStart() and read by process() to choose the endpoint; it ends at 3, past
     * STATE_DELETE, once all phases are done.
     */
    private int mCurrentProcessState = STATE_ADD; //表示当前处理add/update/delete的状态
    /**
     * Not reset between phases. Example: 250 adds upload as batches of 100, 100 and 50 with index
     * 1, 2 and 3, so the first update batch is sent with index 4.
     */
    private int mIndex = 1;
    /**
     * Reused buffer holding only the current batch, filled by the batch listener and read by
     * process().
     */
    private List<ContactGroup> mUploadGroups = null;

    public RawGroupDataProcessor()
    {
        super();
        mUploadGroups = new ArrayList<ContactGroup>();
        mListener = new ContactNetTaskListener();

    }

    /**
     * Total progress units for task 13, where a null id list counts as zero. Example: 3 adds, 2
     * updates and 0 deletes give 5.
     */
    private void addProcessorTask()
    {
        int max = 0;
        if(mAddIdsList!=null)
            max += mAddIdsList.size();
        if(mUpdateIdsList!=null)
            max += mUpdateIdsList.size();
        if(mDeleteIdsList!=null)
            max += mDeleteIdsList.size();
        ContactSyncManager.getInstance().addTask(13,max);
    }

    /**
     * Copies fmd5/rmd5 from the first MD5 entry with the same lgid. Groups without a match keep
     * their existing values. Each group scans the whole MD5 list.
     */
    private void fillMD5(List<ContactGroup> groups)
    {
        for(ContactGroup group : groups)
        {
            for(RawGroupMD5 pair : mRawGroupMD5List)
            {
                if(group.lgid.equals(pair.lgid))
                {
                    group.fmd5 = pair.fmd5;
                    group.rmd5 = pair.rmd5;
                    break;
                }
            }
        }
    }

    private boolean performStart()
    {
        final Context context = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext();
        GroupReadDao dao = new GroupReadDao(context.getContentResolver());

        // Only leaves through the default case, once the state has moved past STATE_DELETE.
        while(true)
        {
            ContactSyncManager.checkCancel(TAG);
            List<String> idList = null;
            switch(mCurrentProcessState)
            {
                case STATE_ADD:
                    idList = mAddIdsList;
                    break;
                case STATE_UPDATE:
                    idList = mUpdateIdsList;
                    break;
                case STATE_DELETE:
                    idList = mDeleteIdsList;
                    break;
                default:
                    return true;
            }

            // Each phase reads its id list through the read DAO, with batch size BATCH_COUNT, and
            // uploads every batch before the state moves on.
            BatchUtil.batchRead(idList, dao, new BatchUtil.BatchListener<ContactGroup>() {
                @Override
                public boolean batched(List<ContactGroup> groups) {
                    ContactSyncManager.checkCancel(TAG);
                    // Cleared first so that process() sends only this batch and not the previous
                    // one.
                    mUploadGroups.clear();
                    mUploadGroups.addAll(groups);

                    fillMD5(mUploadGroups);
                    // process() still sees mCurrentProcessState for the current phase, because the
                    // state only advances after batchRead returns.
                    RawGroupDataProcessor.this.process();

                    BaiduLogUtil.i(TAG, "uploadGroups size:" + mUploadGroups.size());
                    if(BaiduLogUtil.isOpen()) {
                        for (ContactGroup group : mUploadGroups) {
                            BaiduLogUtil.i(TAG, group.lgid + ":" + group.groupName);
                        }
                    }

                    // Progress advances by the batch size, matching the id counts summed in
                    // addProcessorTask().
                    ContactSyncManager.getInstance().setTaskProgress(13,mUploadGroups.size());
                    return true;
                }
            },BATCH_COUNT);

            mCurrentProcessState++;
        }
    }

    /**
     * Returns null for a null task. Otherwise it returns the result parsed from the shared
     * listener after the synchronous send.
     */
    private SyncGroupAUD sendRequestAndHandleResponse(SyncGroupAUDNetTask localSyncLargeAUDNetTask)
    {
        SyncGroupAUD syncLargeAUD = null;
        if(localSyncLargeAUDNetTask!=null)
        {
            NetTaskClient.getInstance().sendSyncNetTask(localSyncLargeAUDNetTask, this.mListener);
            NetTaskResponse response = mListener.getNetTaskResponse();
            syncLargeAUD = ((SyncGroupAUDNetTask)this.mListener.getNetTask()).getSyncGroupAUD();
            PimUtil.getResult(response, syncLargeAUD, false);
        }

        return syncLargeAUD;
    }

    @Override
    public void start() {
        super.start();

        addProcessorTask();
        // The boolean result is ignored; cancellation surfaces from checkCancel instead.
        performStart();
        // This runs with mCurrentProcessState past STATE_DELETE, so the switch takes its default
        // case and sends nothing. It returns early if the buffer is empty.
        process();
    }

    @Override
    public void process() {
        super.process();

        // With no groups, nothing is sent and mIndex does not advance.
        if(mUploadGroups==null || mUploadGroups.isEmpty())
        {
            return;
        }

        MultipartEntity localMultipartEntity = new MultipartEntity();
        try {
            JSONObject jsonObject = null;
            switch(mCurrentProcessState) {
                case STATE_ADD:

                    // Adds and updates build the body with false; the delete phase passes true.
                    jsonObject = SyncGroupAUD.build(mUploadGroups,false);

                    // A null JSON body ends this call without sending and without advancing
                    // mIndex.
                    if(jsonObject==null)
                    {
                        return;
                    }

                    // The JSON is sent as a UTF-8 multipart form field named "param".
                    StringBody stringBody = new StringBody(jsonObject.toString(), Charset.forName("UTF-8"));
                    FormBodyPart localFormBodyPart = new FormBodyPart("param", stringBody);
                    localMultipartEntity.addPart(localFormBodyPart);

                    SyncGroupAUDNetTask syncAddGroupNetTask = new SyncGroupAUDNetTask("contactgroup", "syncadd", localMultipartEntity);
                    syncAddGroupNetTask.addParameter("index", Integer.toString(mIndex));

                    SyncGroupAUD audGroup = sendRequestAndHandleResponse(syncAddGroupNetTask);

                    SyncResults.SyncResult groupResult = ContactSyncManager.getInstance().getResults().Group;
                    // The server's real_op count is added, not the batch size, so server_add can
                    // differ from the number of groups sent.
                    groupResult.server_add += audGroup.real_op;
                    break;
                case STATE_UPDATE:

                    jsonObject = SyncGroupAUD.build(mUploadGroups,false);

                    if(jsonObject==null)
                    {
                        return;
                    }

                    StringBody stringBody1 = new StringBody(jsonObject.toString(), Charset.forName("UTF-8"));
                    FormBodyPart localFormBodyPart1 = new FormBodyPart("param", stringBody1);
                    localMultipartEntity.addPart(localFormBodyPart1);

                    SyncGroupAUDNetTask syncUpdateContactNetTask = new SyncGroupAUDNetTask("contactgroup", "syncupdate", localMultipartEntity);
                    syncUpdateContactNetTask.addParameter("index", Integer.toString(mIndex));

                    audGroup = sendRequestAndHandleResponse(syncUpdateContactNetTask);

                    SyncResults.SyncResult groupResult1 = ContactSyncManager.getInstance().getResults().Group;
                    groupResult1.server_update += audGroup.real_op;

                    break;

                case STATE_DELETE:

                    jsonObject = SyncGroupAUD.build(mUploadGroups,true);

                    if(jsonObject==null)
                    {
                        return;
                    }

                    StringBody stringBody2 = new StringBody(jsonObject.toString(), Charset.forName("UTF-8"));
                    FormBodyPart localFormBodyPart2 = new FormBodyPart("param", stringBody2);
                    localMultipartEntity.addPart(localFormBodyPart2);

                    SyncGroupAUDNetTask syncDeleteGroupNetTask = new SyncGroupAUDNetTask("contactgroup", "syncdelete", localMultipartEntity);
                    syncDeleteGroupNetTask.addParameter("index", Integer.toString(mIndex));

                    audGroup = sendRequestAndHandleResponse(syncDeleteGroupNetTask);

                    SyncResults.SyncResult groupResult2 = ContactSyncManager.getInstance().getResults().Group;
                    groupResult2.server_delete += audGroup.real_op;
                    break;

                default:
                    break;
            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        // Reached after every sent request and also after a default-case pass, so each batch gets
        // its own index.
        mIndex++;

    }

    @Override
    public void end() {
        super.end();
        // Reports success unconditionally; failures are expected to have thrown earlier.
        setResult(true);
    }

    @Override
    public void setData(Object... data) {
        super.setData(data);
        // Positions are fixed: adds, updates, deletes, then the MD5 pairs used by fillMD5().
        mAddIdsList = (List<String>) data[0];
        mUpdateIdsList = (List<String>) data[1];
        mDeleteIdsList = (List<String>) data[2];
        mRawGroupMD5List = (List<RawGroupMD5>) data[3];

        // Calls size() on the first three lists, so they must not be null.
        BaiduLogUtil.i(TAG, "set add size:" + mAddIdsList.size() + ",update size:" + mUpdateIdsList.size() + ",delete size:" + mDeleteIdsList.size());
    }


}
