/*
 * Downloads member add/delete operations from the server's "getsoplist" action page by page and
 * applies them to the local contacts. start() fetches pages from index 1 until hasMore is false,
 * and calls process() on each page that has entries. process() writes added members with the
 * insert DAO and deleted members with the delete DAO, counts them in the sync results, and records
 * each local/global id pairing as a RawMemberMD5. Those records build up in mAddList and
 * mDeleteList across all pages, and getData() returns them in that order for
 * MemberRewriteLDBProcessor.
 */
package com.baidu.pimcontact.contact.business.processor.member;

import android.content.ContentResolver;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.pimcontact.contact.bean.members.ContactMember;
import com.baidu.pimcontact.contact.bean.members.MembersSOPList;
import com.baidu.pimcontact.contact.bean.members.RawMemberMD5;
import com.baidu.pimcontact.contact.business.processor.BaseSOPProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.business.worker.exception.SyncWriteDBException;
import com.baidu.pimcontact.contact.dao.IWriteDao;
import com.baidu.pimcontact.contact.dao.member.write.MemberDeleteDao;
import com.baidu.pimcontact.contact.dao.member.write.MemberInsertDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.members.MemberSOPListNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberSOPProcessor extends BaseSOPProcessor {

    private static final String TAG = "MemberSOPProcessor";

    // 需要处理的状态个数
    private static final int STATE_COUNT = 3;
    // 新增情况
    private final int STATE_ADD = 0;
    // 删除情况
    private final int STATE_DELETE = 1;

    /**
     * Never cleared between pages, so entries from every page add up here.
     */
    private List<RawMemberMD5> mAddList = null;
    private List<RawMemberMD5> mDeleteList = null;
    // 服务器返回的SOP列表
    private MembersSOPList mSOPList = null;

    public MemberSOPProcessor() {
        super();
        mAddList = new ArrayList<RawMemberMD5>();
        mDeleteList = new ArrayList<RawMemberMD5>();
    }

    /**
     * 
     * 从服务器获取联系人分组的增加，删除等数据
     * 
     * @param index
     *            起始的序号index
     */
    private MembersSOPList getSOPData(int index) {
        ContactNetTaskListener listener = new ContactNetTaskListener();
        listener.setClearCursorIfError();
        MemberSOPListNetTask task = new MemberSOPListNetTask("contactmember",
                "getsoplist", null);

        // The page number is sent as the "index" parameter, starting from 1.
        task.addParameter("index", Integer.toString(index));
        NetTaskClient.getInstance().sendSyncNetTask(task, listener);
        MemberSOPListNetTask taskRet = (MemberSOPListNetTask) listener.getNetTask();
        MembersSOPList soplit = taskRet.getSoplit();

        PimUtil.getResult(listener.getNetTaskResponse(), soplit, true, true);
        return soplit;
    }

    @Override
    public void end() {
        super.end();
    }

    /**
     * 
     * 获取处理后的增加、删除列表
     * 
     * @return Object[] 长度为２，{addList，deleteList}
     */
    @Override
    public Object[] getData() {
        return new Object[] { mAddList, mDeleteList };
    }

    /**
     * 
     * 将获取的增加、删除数据写入数据库，并记录新增和删除的关系
     */
    @Override
    public void process() {
        super.process();
        IWriteDao<ContactMember> writeDao = null;
        List<ContactMember> soplist = null;
        List<RawMemberMD5> dataList = null;

        // 获取contentResolver
        ContentResolver contentResolver = ModuleManager.getInstance().newModule(IConfig.class)
                .getApplicationContext().getContentResolver();
        // Each state picks the server list, its DAO and its target record list, then shares the
        // write, count and pairing steps below.
        for (int state = 0; state < STATE_COUNT; state++) {
            switch (state) {
            case STATE_ADD:
                soplist = mSOPList.listAdd;
                writeDao = new MemberInsertDao(contentResolver);
                dataList = mAddList;
                break;
            case STATE_DELETE:
                soplist = mSOPList.listDelete;
                writeDao = new MemberDeleteDao(contentResolver);
                dataList = mDeleteList;
                break;
            default:
                // 所有状态处理完毕
                return;
            }
            // 检查动作是否为停止
            ContactSyncManager.checkCancel(TAG, true);

            // A state with no operations skips the write, the counters and the pairing.
            if (soplist == null || soplist.isEmpty()) {
                // 没有值的情况直接跳过
                continue;
            }

            // 保存到数据库中
            if (!writeDao.write(soplist)) {
                // A failed write raises error code 60002 and stops the rest of process(), so
                // deletions are not applied if the adds fail.
                SyncWriteDBException exception = new SyncWriteDBException();
                exception.errorCode = 60002;
                throw exception;
            }
            switch (state) {
            case STATE_ADD:
                // 更新成功数量
                ContactSyncManager.getInstance().getResults().Member.client_add += soplist.size();
                break;
            case STATE_DELETE:
                // 更新成功数量
                ContactSyncManager.getInstance().getResults().Member.client_delete += soplist.size();
                break;
            default:
                break;
            }

            // 保存新增和删除的关系
            for (ContactMember c : soplist) {
                // Only members with local uids produce records. The i-th luid is paired with the
                // i-th guid, so guidList must be at least as long as luidList. Example: lgid "5",
                // luids ["7","8"] and guids ["a","b"] give two records: parse2Lmid("5","7") with
                // guid "a", and parse2Lmid("5","8") with guid "b", both carrying ggid.
                if (c.luidList != null && !c.luidList.isEmpty()) {
                    String lgid = c.lgid;
                    String ggid = c.ggid;
                    int lsize = c.luidList.size();
                    int gsize = c.guidList.size();
                    for (int i = 0; i < lsize; i++) {
                        RawMemberMD5 rawlc = new RawMemberMD5();
                        String guid = c.guidList.get(i);
                        String luid =c.luidList.get(i);
                        rawlc.lmid = RawMemberMD5.parse2Lmid(lgid, luid);
                        rawlc.ggid=ggid;
                        rawlc.guid=guid;
                        dataList.add(rawlc);
                    }
                }
            }
        }
    }

    @Override
    public void start() {
        super.start();

        // The index == 1 test makes the first request happen before any hasMore flag is known; a
        // null page then ends the loop.
        int index = 1;
        while (index == 1 || (mSOPList != null && mSOPList.hasMore)) {
            // 检查是否停止
            ContactSyncManager.checkCancel(TAG, true);

            // 首次获取（开始同步联系人）需要设置联系人的总数的进度
            mSOPList = getSOPData(index);
            // 第一个设置需要同步比较的联系人总数
            if (index == 1 && mSOPList != null) {
                // Only the first page's total registers task 22, which later pages report progress
                // against.
                ContactSyncManager.getInstance().addTask(22, mSOPList.total);
            }
            // The index is advanced before processing, so the next request asks for the following
            // page even if this one is empty.
            index++;
            // 若有值才进行处理
            if (mSOPList != null && mSOPList.getAllSize() > 0) {
                process();

                // 联系人同步成功，设置联系人同步标志为true
                ContactSyncManager.getInstance().getResults().active = true;
                // 联系人改变，显示同步进度
                ContactSyncManager.getInstance().setTaskProgress(22,
                        mSOPList.getAllSize());
            }
        }
    }

}
