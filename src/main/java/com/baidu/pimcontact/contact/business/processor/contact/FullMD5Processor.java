/*
 * Builds a per-contact list of full MD5 pairs, sends it to the server's getlchangelist endpoint,
 * and turns the reply into a list of changed ids. setData() must supply the input list that the
 * generator is created over. start() drains the generator into mFullMD5List and then calls
 * process() to send the request. end() reads the reply from the shared listener, fills
 * mChagedIdList from the reply and the local pairs, and then clears the local pairs. getData()
 * returns mChagedIdList, so it is meaningful only after end().
 */
package com.baidu.pimcontact.contact.business.processor.contact;

import android.util.Pair;

import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.bean.LocalChangeList;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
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

public class FullMD5Processor extends BaseProcessor {
    private static final String TAG = "FullMD5Processor";
    
    /**
     * Every pair produced by the generator during start(). It is the payload sent in process() and
     * is cleared at the end of end().
     */
    private List<Pair<String, byte[]>> mFullMD5List = null;
    private IMD5Generater<Contact> mFullMD5Generator = null;
    private ContactNetTaskListener mListener = null;
    /**
     * Filled only in end() by FullMD5Util from the server reply and the local pairs.
     */
    private List<Pair<String, byte[]>> mChagedIdList = null;

    @Override
    public void end() {
        super.end();
        boolean result = false;
        
        if (mListener == null) {
            result = false;
        } else {
            // Reads the reply of the request sent in process(), so end() must follow start().
            NetTaskResponse response = mListener.getNetTaskResponse();
            GetLChangedNetTask netTask = (GetLChangedNetTask) mListener.getNetTask();
            LocalChangeList list = netTask.getLocalChangeList();
            
            PimUtil.getResult(response, list, true);

            ContactSyncManager.getInstance().setTaskProgress(3);
            
            // Must run before the local pairs are cleared below, because it reads mFullMD5List.
            FullMD5Util.fillChangedIdList(mChagedIdList, mFullMD5List, list.list);

            result = true;
        }

        // The result is true whenever a listener exists, whatever PimUtil.getResult() returned.
        setResult(result);

        if (mFullMD5List != null) {
            mFullMD5List.clear();
            System.gc();
        }
    }

    @Override
    public Object[] getData() {
        BaiduLogUtil.i(TAG, "get changed list size:" + mChagedIdList.size());
        
        return new Object[] { mChagedIdList };
    }

    @Override
    public void process() {
        super.process();

        // The pairs are encoded into one byte array that is sent as the "file" part of the
        // request.
        byte[] data = LocalChangeList.build(mFullMD5List);
        
        // When there is nothing to encode, a one-byte array is sent so the request still has a
        // file part.
        if (data == null) {
            data = new byte[1];
        }
        
        MultipartEntity multipartEntity = new MultipartEntity();
        ByteArrayBody fileBody = new ByteArrayBody(data, "file");
        FormBodyPart formFile = new FormBodyPart("file", fileBody);
        
        multipartEntity.addPart(formFile);
        
        GetLChangedNetTask getLChangedNetTask = new GetLChangedNetTask("contacts",
                "getlchangelist", multipartEntity);
        NetTaskClient.getInstance().sendSyncNetTask(getLChangedNetTask, mListener);
    }

    @Override
    public void setData(Object... obj) {
        // obj[0] must be the overall md5 list; the generator is built over it.
        super.setData(obj);

        List<Pair<String, byte[]>> data = (List<Pair<String, byte[]>>) obj[0];
        // A new generator replaces any earlier one, so each setData() starts a fresh pass over its
        // list.
        mFullMD5Generator = new FullMD5Generator<Contact>(data);
        
        BaiduLogUtil.i(TAG,"set full md5 size:"+data.size());
    }

    public FullMD5Processor() {
        mFullMD5List = new ArrayList<Pair<String, byte[]>>();
        mChagedIdList = new ArrayList<Pair<String, byte[]>>();
        mListener = new ContactNetTaskListener();
    }

    @Override
    public void start() {
        super.start();

        // The generator returns pairs until it returns null. Cancellation is checked before each
        // pair is stored.
        Pair<String, byte[]> pair = mFullMD5Generator.generate();
        while (pair != null) {
            ContactSyncManager.checkCancel(TAG);

            mFullMD5List.add(pair);
            pair = mFullMD5Generator.generate();
        }

        // The hex dump of every digest is produced only when logging is enabled, avoiding the
        // per-pair conversion otherwise.
        if (BaiduLogUtil.isOpen()) {
            for (Pair<String, byte[]> p : mFullMD5List) {
                BaiduLogUtil.i(TAG, MD5Util.toHex(p.second));
            }
        }

        BaiduLogUtil.i(TAG, "full md5 total count:" + mFullMD5List.size());
        process();
    }

}
