/*
 * Computes one overall MD5 over all local contact groups and asks the server through
 * "contactgroup/checklchanged" whether the server's data differs from it. start calls generateMD5,
 * which reads group ids from the content provider, sorts them numerically, reads the groups in
 * batches, sorts each batch by lgid and feeds each group to the overall generator. The hex of the
 * result, or an empty string when no ids were read, is sent as total_md5. end sets the result to
 * true only when the response succeeds and reports a change. getData returns the collection that
 * the same generator exposes through IGetable. GroupRewriteLDBProcessor also calls generateMD5 on
 * its own instance.
 */
package com.baidu.pimcontact.contact.business.processor.group;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Pair;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.bean.OverAllMD5;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.business.md5.IGetable;
import com.baidu.pimcontact.contact.business.md5.IMD5Generater;
import com.baidu.pimcontact.contact.business.md5.contact.GroupOverrallMD5Generator;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IReadDao;
import com.baidu.pimcontact.contact.dao.group.read.GroupReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.CheckLChangedNetTask;
import com.baidu.pimcontact.contact.util.BatchUtil;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GroupOverrallMD5Processor extends BaseProcessor
{

    private final String TAG = "GroupOverrallMD5Processor";

    /**
     * Hex text of the local overall MD5, or an empty string when generateMD5 returned null.
     */
    private String mOverAllMD5;

    private ContactNetTaskListener mListener;

    /**
     * Content added in generateMD5 stays in this generator, and getData later reads its collected
     * data, so both must use the same instance.
     */
    IMD5Generater<ContactGroup> mOverallMD5Generator = null;

    public GroupOverrallMD5Processor()
    {
        mOverallMD5Generator = new GroupOverrallMD5Generator();
        mListener = new ContactNetTaskListener();
    }

    private void allMD5Get()
    {

        CheckLChangedNetTask netTask = new CheckLChangedNetTask("contactgroup", "checklchanged", null);
        // The hex overall MD5 is the only request parameter.
        netTask.addParameter("total_md5", mOverAllMD5);
        NetTaskClient.getInstance().sendSyncNetTask(netTask, mListener);
    }

    @Override
    public void end()
    {
        super.end();
        boolean ret = false;
        if (mListener != null)
        {
            NetTaskResponse response = mListener.getNetTaskResponse();
            CheckLChangedNetTask task = (CheckLChangedNetTask) mListener.getNetTask();
            OverAllMD5 overAllMd5 = task.getOverAllMD5();
            ret = PimUtil.getResult(response, overAllMd5, true);

            ContactSyncManager.getInstance().setTaskProgress(10);
            // ret is reassigned to isChanged, so a successful response that reports no change also
            // ends with setResult(false), e.g. ok plus isChanged false gives false.
            if (ret)
            {
                if (ret = overAllMd5.isChanged)
                {
                    // Marks the sync as active only when the server reports a change.
                    ContactSyncManager.getInstance().getResults().active = true;
                }
            }
        }
        setResult(ret);
    }

    /**
     * Computes the overall MD5 of all local groups, sorted by their local id.
     */
    public Pair<String, byte[]> generateMD5()
    {
        Context context = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        // A new DAO over the application's content resolver is created for each call.
        IReadDao groupReadDao = new GroupReadDao(resolver);
        List<String> ids = groupReadDao.getAllRawId();
        Pair<String, byte[]> mOverAllMD5;
        // A null id list yields a null pair, which start and GroupRewriteLDBProcessor turn into an
        // empty MD5 string.
        if (ids == null)
        {
            mOverAllMD5 = null;
        }
        else
        {
            // Ids are compared as numbers, so "9" sorts before "10"; a non-numeric id makes
            // Integer.valueOf throw NumberFormatException.
            Collections.sort(ids, new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs)
                {
                    return Integer.valueOf(lhs) - Integer.valueOf(rhs);
                }

            });
            // BatchUtil reads the groups for the sorted ids in batches and hands each batch to
            // this listener.
            BatchUtil.batchRead(ids, groupReadDao, new BatchUtil.BatchListener<ContactGroup>()
            {

                @Override
                public boolean batched(List<ContactGroup> contentList)
                {
                    ContactSyncManager.checkCancel(TAG);
                    // Each batch is sorted again by lgid so that groups reach the generator in
                    // ascending numeric order within the batch.
                    Collections.sort(contentList, new Comparator<ContactGroup>() {

                        @Override
                        public int compare(ContactGroup group1, ContactGroup group2)
                        {
                            return Integer.valueOf(group1.lgid) - Integer.valueOf(group2.lgid);
                        }

                    });
                    for (Iterator<ContactGroup> iterator = contentList.iterator(); iterator.hasNext();)
                    {
                        ContactGroup contact = iterator.next();

                        mOverallMD5Generator.addContent(contact);
                        // Each group is removed from the batch list once the generator has it, so
                        // the list is empty when the callback returns.
                        iterator.remove();
                    }
                    return true;
                }

            });
            // The overall MD5 is produced only after every batch has been fed in.
            mOverAllMD5 = mOverallMD5Generator.generate();
        }

        return mOverAllMD5;
    }

    @Override
    public Object[] getData()
    {
        // Requires the generator to implement IGetable; get() is expected to return a List, since
        // its size is logged.
        IGetable getable = (IGetable) mOverallMD5Generator;
        BaiduLogUtil.i(TAG, "get full md5 size:" + ((List) getable.get()).size());
        return new Object[] { getable.get() };
    }

    @Override
    public void process()
    {
        super.process();
        allMD5Get();

    }

    @Override
    public void start()
    {
        super.start();
        // Computes the local value before sending, because process needs mOverAllMD5.
        Pair<String, byte[]> localAllMD5 = generateMD5();
        if (localAllMD5 == null)
        {
            mOverAllMD5 = "";

        }
        else
        {
            mOverAllMD5 = MD5Util.toHex(localAllMD5.second);
        }
        BaiduLogUtil.i(TAG, "overrall md5 value:" + mOverAllMD5);
        // Sends synchronously; end reads the response from mListener.
        process();
    }

}
