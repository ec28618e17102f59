/*
 * Fetches the server's SOP list page by page with a synchronous "contacts/getsoplist" request and
 * applies each page's added, updated and deleted contacts to the local contacts provider. start
 * keeps requesting pages while it is on the first page or the last page reported hasMore, and it
 * calls process for every page that holds any entries. process first appends the contacts that
 * ContactReadDao returns for the update list to the add list, then runs the insert, update and
 * delete DAOs in that order. For each written contact it records its ids, hmd5 and hurl in one of
 * three lists, which accumulate over all pages and are returned by getData.
 */
package com.baidu.pimcontact.contact.business.processor.contact;

import android.content.ContentResolver;
import android.content.Context;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.bean.contacts.ContactsSOPList;
import com.baidu.pimcontact.contact.bean.contacts.RawContactMD5;
import com.baidu.pimcontact.contact.business.processor.BaseSOPProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.business.worker.exception.SyncWriteDBException;
import com.baidu.pimcontact.contact.dao.IWriteDao;
import com.baidu.pimcontact.contact.dao.contact.read.ContactReadDao;
import com.baidu.pimcontact.contact.dao.contact.write.ContactDeleteDao;
import com.baidu.pimcontact.contact.dao.contact.write.ContactInsertDao;
import com.baidu.pimcontact.contact.dao.contact.write.ContactUpdateDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.contacts.ContactSOPListNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.ArrayList;
import java.util.List;

public class SOPProcessor extends BaseSOPProcessor
{
    private final static String TAG = "SOPProcessor";
    /**
     * Number of passes in process, one for each of STATE_ADD, STATE_UPDATE and STATE_DELETE (0, 1,
     * 2).
     */
    private static final int STATE_COUNT = 3;
    private final int STATE_ADD = 0;
    private final int STATE_UPDATE = 1;
    private final int STATE_DELETE = 2;

    /**
     * These lists are created once and only appended to, so after start they hold records from
     * every page processed, not just the last one.
     */
    private List<RawContactMD5> mAddList = null;
    private List<RawContactMD5> mUpdateList = null;
    private List<RawContactMD5> mDeleteList = null;

    /**
     * Holds only the most recently fetched page; each loop iteration in start overwrites it, and
     * handleUpdate and process read it.
     */
    private ContactsSOPList mSOPList = null;

    public SOPProcessor()
    {
        mAddList = new ArrayList<RawContactMD5>();
        mUpdateList = new ArrayList<RawContactMD5>();
        mDeleteList = new ArrayList<RawContactMD5>();
    }

    /**
     * Fetches one page of the server's SOP list.
     */
    private ContactsSOPList getSOPData(int index)
    {

        // A new listener is used for each page; the response and the completed task are read back
        // from it after the synchronous send returns.
        ContactNetTaskListener listener = new ContactNetTaskListener();
        listener.setClearCursorIfError();

        ContactSOPListNetTask contactNetTask = new ContactSOPListNetTask("contacts", "getsoplist",
                null);
        // The page number is sent as the "index" parameter, starting at 1.
        contactNetTask.addParameter("index", Integer.toString(index));

        NetTaskClient.getInstance().sendSyncNetTask(contactNetTask, listener);

        // The task is taken back from the listener rather than reusing the local reference, and
        // its SOP list object is the value returned.
        contactNetTask = (ContactSOPListNetTask) listener.getNetTask();
        ContactsSOPList sopList = contactNetTask.getSoplit();
        PimUtil.getResult(listener.getNetTaskResponse(), sopList, true, true);
        return sopList;
    }

    private void handleUpdate()
    {
        Context context = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext();
        ContentResolver resolver = context.getContentResolver();

        ContactReadDao contactReadDao = new ContactReadDao(resolver);
        // Requires mSOPList to be non-null; process is only reached from start after a non-null
        // page was fetched.
        List<Contact> contacts = contactReadDao.filteNotExistsId(mSOPList.listUpdate);
        if (contacts != null)
        {
            // A page with no adds can have a null listAdd, so it is created before addAll.
            if (mSOPList.listAdd == null)
            {
                mSOPList.listAdd = new ArrayList<Contact>();
            }
            mSOPList.listAdd.addAll(contacts);
        }
    }

    @Override
    public void end()
    {
        super.end();
    }

    @Override
    public Object[] getData()
    {
        BaiduLogUtil.i(TAG,
                "set add size:" + mAddList.size() + ",update size:" + mUpdateList.size() + ",delete size:"
                        + mDeleteList.size());
        return new Object[] { mAddList, mUpdateList, mDeleteList };
    }

    @Override
    public void process()
    {
        super.process();
        // Must run before the write loop so that the contacts appended to listAdd are inserted in
        // the STATE_ADD pass.
        handleUpdate();
        Context context = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        // Fixed order: i = 0 inserts, 1 updates, 2 deletes; the switch maps each pass to its
        // source list, DAO and result list.
        for (int i = 0; i < STATE_COUNT; i++)
        {
            // Checked before each pass and again after the DAO is chosen, so a cancel stops
            // between passes without partial work for the next one.
            ContactSyncManager.checkCancel(TAG, true);
            List<Contact> list = null;
            List<RawContactMD5> raws = null;
            IWriteDao<Contact> dao = null;
            switch (i)
            {
                case STATE_ADD:
                    list = mSOPList.listAdd;
                    dao = new ContactInsertDao(resolver);
                    raws = mAddList;
                    break;
                case STATE_UPDATE:
                    list = mSOPList.listUpdate;
                    dao = new ContactUpdateDao(resolver);
                    raws = mUpdateList;
                    break;
                case STATE_DELETE:
                    list = mSOPList.listDelete;
                    dao = new ContactDeleteDao(resolver);
                    raws = mDeleteList;
                    break;
                // Not reached, since i only takes values 0 to 2.
                default:
                    return;
            }

            ContactSyncManager.checkCancel(TAG, true);

            // A null or empty list skips the write, the counters and the result records for that
            // pass.
            if (list != null && !list.isEmpty())
            {

                // A failed write aborts the whole sync with error code 60000 and the clear-cursor
                // flag set; passes already done for this page are not undone.
                if (!dao.write(list))
                {
                    SyncWriteDBException syncWriteDBException = new SyncWriteDBException();
                    syncWriteDBException.errorCode = 60000;
                    syncWriteDBException.setClearCursor();
                    throw syncWriteDBException;
                }
                // Counters grow by the list size, e.g. a page with 4 adds and 2 deletes adds 4 to
                // client_add and 2 to client_delete.
                switch (i)
                {
                    case STATE_ADD:
                        ContactSyncManager.getInstance().getResults().Contact.client_add += list.size();
                        break;
                    case STATE_UPDATE:
                        ContactSyncManager.getInstance().getResults().Contact.client_update += list.size();
                        break;
                    case STATE_DELETE:
                        ContactSyncManager.getInstance().getResults().Contact.client_delete += list.size();
                        break;
                    default:
                        break;
                }
                // Each contact that was written, deleted ones included, yields one RawContactMD5
                // copying luid, guid, hmd5 and hurl.
                for (Contact contact : list)
                {
                    RawContactMD5 r = new RawContactMD5();
                    r.luid = contact.luid;
                    r.guid = contact.guid;
                    r.hmd5 = contact.hmd5;
                    r.hurl = contact.hurl;
                    raws.add(r);
                }
            }
        }
    }

    @Override
    public void start()
    {
        super.start();

        // Page numbering starts at 1, and the loop condition forces this first page to be fetched
        // whatever mSOPList holds.
        int index = 1;

        // After the first fetch the loop continues only while the last page is non-null and has
        // hasMore set, e.g. pages reporting hasMore true, true, false are fetched as indexes 1, 2
        // and 3.
        while (index == 1 || mSOPList != null && mSOPList.hasMore)
        {

            ContactSyncManager.checkCancel(TAG, true);
            mSOPList = getSOPData(index);
            if (index == 1 && mSOPList != null)
            {
                // The total for task 6 is registered once, from the first page only.
                ContactSyncManager.getInstance().addTask(6, mSOPList.total);
            }
            index++;
            // A page with no entries is not processed, but its hasMore flag still decides whether
            // another page is fetched.
            if (mSOPList != null && mSOPList.getAllSize() > 0)
            {
                process();
                ContactSyncManager.getInstance().getResults().active = true;
                // Progress on task 6 advances by this page's entry count.
                ContactSyncManager.getInstance().setTaskProgress(6,
                        mSOPList.getAllSize());
            }
        }
        // Reached whenever every page was fetched without a cancel or write exception.
        setResult(true);
    }

}
