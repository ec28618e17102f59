/*
 * Applies the server's paged group change lists to the local group database. start() requests
 * pages by index, beginning at 1, until a page is null or reports no more. It stores each page in
 * mCurrentSOPList, which process() then reads, so process() only works after start() has set it.
 * process() first moves update entries that have no local row into the add list, then writes adds,
 * updates and deletes in that order through the matching write DAOs. It also counts the writes in
 * the shared sync results and records the lgid/ggid of every written group. Every applied page is
 * merged into mAllSOPList, which getData() returns.
 */
package com.baidu.pimcontact.contact.business.processor.group;

import android.content.Context;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.bean.groups.GroupsSOPList;
import com.baidu.pimcontact.contact.bean.groups.RawGroupMD5;
import com.baidu.pimcontact.contact.business.processor.BaseSOPProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.business.worker.exception.SyncWriteDBException;
import com.baidu.pimcontact.contact.dao.IWriteDao;
import com.baidu.pimcontact.contact.dao.group.read.GroupReadDao;
import com.baidu.pimcontact.contact.dao.group.write.GroupDeleteDao;
import com.baidu.pimcontact.contact.dao.group.write.GroupInsertDao;
import com.baidu.pimcontact.contact.dao.group.write.GroupUpdateDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.groups.GroupSOPListNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组SOP数据处理
 */
public class GroupSOPProcessor extends BaseSOPProcessor {

    private static final String TAG ="GroupSOPProcessor";
    private GroupsSOPList mCurrentSOPList = null;//用于保存server端分批返回的add，update，delete的sop数据集合

    /**
     * Phase codes used by process(); STATE_COUNT bounds its loop, so the phases run 0, 1, 2 in
     * that order.
     */
    private final int STATE_ADD = 0;
    private final int STATE_UPDATE = 1;
    private final int STATE_DELETE = 2;
    private static final int STATE_COUNT = 3;

    /**
     * Collect lgid/ggid pairs of groups written in each phase; they keep growing across pages
     * because they are never cleared.
     */
    private List<RawGroupMD5> mAddPairList = null;
    private List<RawGroupMD5> mUpdatePairList = null;
    private List<RawGroupMD5> mDeletePairList = null;

    private GroupsSOPList mAllSOPList = null;



    public GroupSOPProcessor()
    {
        super();
        mAddPairList = new ArrayList<RawGroupMD5>();
        mUpdatePairList = new ArrayList<RawGroupMD5>();
        mDeletePairList = new ArrayList<RawGroupMD5>();
        mAllSOPList = new GroupsSOPList();
    }

    @Override
    public void start() {
        super.start();

        int index = 1;
        // index==1 forces at least one request; later rounds need the previous page to be non-null
        // with hasMore set. Example: pages 1 and 2 report hasMore, page 3 does not, so exactly
        // three requests are made.
        while( index==1 || (mCurrentSOPList!=null && mCurrentSOPList.hasMore) )
        {
            ContactSyncManager.checkCancel(TAG,true);
            // The index has already been sent here and is incremented below, so each request asks
            // for the next page.
            mCurrentSOPList = getSOPData(index);

            if(index==1&&mCurrentSOPList!=null)
            {
                // Only the first page's total sizes task 14; each applied page then adds its own
                // size as progress.
                ContactSyncManager.getInstance().addTask(14,mCurrentSOPList.total);
            }
            index++;
            // An empty page is skipped without writing, but the loop still follows its hasMore
            // flag.
            if(mCurrentSOPList!=null && mCurrentSOPList.getAllSize() > 0 )
            {
                // process() reads mCurrentSOPList, so it must run after the assignment above.
                process();

                //回写sync的结果
                ContactSyncManager.getInstance().getResults().active = true;

                //缓存SOP的对账条数，用于进度条显示
                mAllSOPList.addAll(mCurrentSOPList);
                ContactSyncManager.getInstance().setTaskProgress(14,mCurrentSOPList.getAllSize());
            }
        }
    }

    /**
     * Fetches one page synchronously; the parsed list is read back from the listener after the
     * call returns.
     */
    private GroupsSOPList getSOPData(int index)
    {


        //根据服务器的返回更新集合的数据
        ContactNetTaskListener netTaskListener = new ContactNetTaskListener();
        netTaskListener.setClearCursorIfError();

        GroupSOPListNetTask localNetTask = new GroupSOPListNetTask("contactgroup","getsoplist",null);
        // The page number is passed as the "index" query parameter.
        localNetTask.addParameter("index", Integer.toString(index));

        NetTaskClient.getInstance().sendSyncNetTask(localNetTask,netTaskListener);
        GroupSOPListNetTask netUtilTask = (GroupSOPListNetTask)netTaskListener.getNetTask();
        GroupsSOPList soplit = netUtilTask.getSoplit();
        PimUtil.getResult(netTaskListener.getNetTaskResponse(), soplit, true, true);

        return soplit;
    }

    private void handleUpdate()
    {
        Context context = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext();

        // The filter below queries the local provider for ids from the update list.
        GroupReadDao dao = new GroupReadDao(context.getContentResolver());
        //过滤出不存在本地db的
        List<ContactGroup> notExistsList = dao.filteNotExistsId(mCurrentSOPList.listUpdate);
        if(notExistsList!=null)
        {
            // The server may send no adds, leaving listAdd null; it is created so the missing
            // groups still have somewhere to go.
            if(mCurrentSOPList.listAdd==null)
            {
                mCurrentSOPList.listAdd = new ArrayList<ContactGroup>();
            }

            mCurrentSOPList.listAdd.addAll(notExistsList);
        }
    }

    @Override
    public void process() {
        super.process();
        // Must run before the loop so that groups moved into listAdd are written in the STATE_ADD
        // pass.
        handleUpdate();

        Context context = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext();

        for(int state = 0; state<STATE_COUNT; state++)
        {
            List<ContactGroup> groups = null;
            IWriteDao<ContactGroup> writeDao = null;
            List<RawGroupMD5> pairList = null;
            switch(state)
            {
                case STATE_ADD:
                    groups = mCurrentSOPList.listAdd;
                    writeDao = new GroupInsertDao(context.getContentResolver());
                    pairList = mAddPairList;
                    break;

                case STATE_UPDATE:
                    groups = mCurrentSOPList.listUpdate;
                    writeDao = new GroupUpdateDao(context.getContentResolver());
                    pairList = mUpdatePairList;
                    break;

                case STATE_DELETE:
                    groups = mCurrentSOPList.listDelete;
                    writeDao = new GroupDeleteDao(context.getContentResolver());
                    pairList = mDeletePairList;
                    break;

                default:
                    // Not reached, because the loop only yields states 0 to 2.
                    return;
            }

            ContactSyncManager.checkCancel(TAG,true);

            // A null or empty list writes nothing and records no pairs for that phase.
            if(groups ==null || groups.isEmpty())
            {
                continue;
            }

            // A failed write aborts the sync with error code 60001. Phases already written on this
            // page stay written, but nothing is counted or recorded for the failing phase.
            if(!writeDao.write(groups))
            {
                SyncWriteDBException localSyncWriteDBException = new SyncWriteDBException();
                localSyncWriteDBException.errorCode = 60001;
                throw localSyncWriteDBException;
            }
            else
            {
                switch(state)
                {
                    case STATE_ADD:
                        ContactSyncManager.getInstance().getResults().Group.client_add += groups.size();
                        break;
                    case STATE_UPDATE:
                        ContactSyncManager.getInstance().getResults().Group.client_update += groups.size();
                        break;
                    case STATE_DELETE:
                        ContactSyncManager.getInstance().getResults().Group.client_delete += groups.size();
                        break;
                    default:
                        break;
                }
            }

            // Pairs are recorded only after a successful write, one per group in the list written.
            for (ContactGroup localContactGroup : groups)
            {
                RawGroupMD5 pair = new RawGroupMD5();
                pair.lgid = localContactGroup.lgid;
                pair.ggid = localContactGroup.ggid;
                pairList.add(pair);
            }
        }

    }

    @Override
    public Object[] getData() {
        // If any merged list is still null, the NullPointerException skips only this log line, and
        // the data is returned anyway.
        try {
            BaiduLogUtil.i(TAG, "set add size:" + mAllSOPList.listAdd.size() + ",update size:" + mAllSOPList.listUpdate.size() + ",delete size:" + mAllSOPList.listDelete.size());
        } catch (NullPointerException e){}

        // Callers receive the merged lists from every applied page, not just the last page.
        return (new Object[]{mAllSOPList});
    }

    @Override
    public void end() {
        super.end();
    }
}
