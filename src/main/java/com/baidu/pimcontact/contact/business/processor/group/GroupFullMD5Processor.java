/*
 * Computes per-group full MD5 pairs from the list given to setData, uploads them as a compressed
 * multipart "file" part to "contactgroup/getlchangelist", and turns the server's answer into a
 * list of changed ids. The expected call order is setData, then start, which generates every pair
 * and calls process to send the request synchronously, then end, which reads the response from the
 * shared listener. end fills the changed-id list through FullMD5Util.fillChangedIdList, comparing
 * the server's list with the pairs that were uploaded, and getData returns that list.
 */
package com.baidu.pimcontact.contact.business.processor.group;

import android.util.Pair;

import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.bean.LocalChangeList;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.business.md5.IMD5Generater;
import com.baidu.pimcontact.contact.business.md5.contact.FullMD5Generator;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.GetLChangedNetTask;
import com.baidu.pimcontact.contact.util.FullMD5Util;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

public class GroupFullMD5Processor extends BaseProcessor
{

    private static final String TAG = "GroupFullMD5Processor";
    /**
     * Filled by start with every pair the generator produces, then uploaded by process and
     * compared against in end.
     */
    private List<Pair<String, byte[]>> mFullMD5List = null;
    private IMD5Generater<ContactGroup> mFullMD5Generator = null;
    private ContactNetTaskListener mListener = null;
    /**
     * Filled only in end; getData returns it and reports an empty list if end has not run.
     */
    private List<Pair<String, byte[]>> mChagedIdList = null;

    public GroupFullMD5Processor()
    {
        mFullMD5List = new ArrayList<Pair<String, byte[]>>();
        mChagedIdList = new ArrayList<Pair<String, byte[]>>();
        mListener = new ContactNetTaskListener();
    }

    @Override
    public void end()
    {
        super.end();
        boolean ret = false;
        // mListener is set in the constructor and never cleared, so this branch always runs.
        if (mListener != null)
        {
            NetTaskResponse response = mListener.getNetTaskResponse();
            GetLChangedNetTask netTask = (GetLChangedNetTask) mListener.getNetTask();
            LocalChangeList listTmp = netTask.getLocalChangeList();
            // ret becomes the processor's result, but progress and the changed-id list are handled
            // whatever its value is.
            ret = PimUtil.getResult(response, listTmp, true);

            // Progress for task 11 is set whether or not the response succeeded.
            ContactSyncManager.getInstance().setTaskProgress(11);

            FullMD5Util.fillChangedIdList(mChagedIdList, mFullMD5List, listTmp.list);
        }
        setResult(ret);
    }

    @Override
    public Object[] getData()
    {
        BaiduLogUtil.i(TAG, "get changed list size:" + mChagedIdList.size());
        return new Object[] { mChagedIdList };
    }

    @Override
    public void process()
    {
        super.process();
        // The collected pairs are packed into one compressed byte array for the upload.
        byte[] compressData = LocalChangeList.build(mFullMD5List);
        if (compressData == null)
        {
            // 0x0000 不代表任何意思， 仅为了通过压缩流
            compressData = new byte[1];
        }

        // 上传
        MultipartEntity entity = new MultipartEntity();
        // The data travels as a byte body in a multipart part named "file".
        ByteArrayBody byteBody = new ByteArrayBody(compressData, "file");
        entity.addPart(new FormBodyPart("file", byteBody));

        GetLChangedNetTask netTask = new GetLChangedNetTask("contactgroup", "getlchangelist", entity);
        NetTaskClient.getInstance().sendSyncNetTask(netTask, mListener);
    }

    @Override
    public void setData(Object... value)
    {
        super.setData(value);
        // value[0] must be the overall md5 list of (id, md5) pairs.
        List<Pair<String, byte[]>> contacts = (List<Pair<String, byte[]>>) value[0];
        // The generator is built from the given pairs and later yields one full MD5 pair at a time
        // in start.
        mFullMD5Generator = new FullMD5Generator<ContactGroup>(contacts);
        BaiduLogUtil.i(TAG, "set full md5 size:" + contacts.size());
    }

    @Override
    public void start()
    {
        super.start();
        // generate is called until it returns null, which ends the collection.
        Pair<String, byte[]> tmp = mFullMD5Generator.generate();
        while (tmp != null)
        {
            // Cancel is checked once per generated pair.
            ContactSyncManager.checkCancel(TAG);
            mFullMD5List.add(tmp);
            tmp = mFullMD5Generator.generate();
        }

        // Printing every digest in hex is done only when logging is enabled, to avoid the loop
        // otherwise.
        if (BaiduLogUtil.isOpen())
        {
            for (Pair<String, byte[]> pair : mFullMD5List)
            {
                BaiduLogUtil.i(TAG, MD5Util.toHex(pair.second));
            }
        }

        BaiduLogUtil.i(TAG, "full md5 total count:" + mFullMD5List.size());
        // Sends the request synchronously; end must be called afterwards to read the listener's
        // result.
        process();
    }

}
