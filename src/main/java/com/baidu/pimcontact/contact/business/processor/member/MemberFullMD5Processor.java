/*
 * Computes a full MD5 pair for each contact member, uploads them to the server's "getlchangelist"
 * action and collects the members the server reports as changed. The caller must first pass a list
 * to setData, which seeds the generator that start() drains into mFullMD5List. start() then calls
 * process(), which packs the pairs into a multipart "file" part and sends the request
 * synchronously through mListener. end() reads the response and task from that listener, and
 * getData() returns the resulting changed-id list.
 */
package com.baidu.pimcontact.contact.business.processor.member;

import android.util.Pair;

import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.bean.LocalChangeList;
import com.baidu.pimcontact.contact.bean.members.ContactMember;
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

public class MemberFullMD5Processor extends BaseProcessor {

    private static final String TAG = "MemberFullMD5Processor";

    // 本地全量md5list
    private List<Pair<String, byte[]>> mFullMD5List = null;
    // md5生成器
    private IMD5Generater<ContactMember> mFullMD5Generator = null;
    /**
     * Holds the response and the net task after the synchronous send, so end() can read both.
     */
    private ContactNetTaskListener mListener = null;
    
    /**
     * Filled in end() by FullMD5Util from the local pairs and the server's list, then handed out
     * by getData().
     */
    private List<Pair<String, byte[]>> mChagedIdList = null;
    
    public MemberFullMD5Processor() {
        mFullMD5List = new ArrayList<Pair<String, byte[]>>();
        mChagedIdList = new ArrayList<Pair<String, byte[]>>();

        mListener = new ContactNetTaskListener();
    }

    @Override
    public void end() {
        super.end();
        // Stays false when there is no listener, so the processor then reports failure.
        boolean result = false;
        if (mListener != null) {
            NetTaskResponse response = mListener.getNetTaskResponse();
            GetLChangedNetTask task = (GetLChangedNetTask) mListener.getNetTask();
            LocalChangeList listChanged = task.getLocalChangeList();
            result = PimUtil.getResult(response, listChanged, true);
            
            // Progress step 19 is reported before the changed list is filled.
            ContactSyncManager.getInstance().setTaskProgress(19);
            
            // 无论是否有变化都取回值
            FullMD5Util.fillChangedIdList(mChagedIdList, mFullMD5List, listChanged.list);
        }
        this.setResult(result);
    }

    @Override
    public Object[] getData() {
        BaiduLogUtil.i(TAG, "get changed list size:" + mChagedIdList.size());
        return new Object[] {mChagedIdList};
    }

    @Override
    public void process() {
        super.process();
        // A null result from build is replaced by a one-byte array, so the multipart part always
        // has a body to send.
        byte[] bs = LocalChangeList.build(mFullMD5List);
        if (bs == null)
            bs = new byte[1];
        MultipartEntity mpe = new MultipartEntity();
        // The bytes are sent as a part named "file" whose body also carries the name "file".
        ByteArrayBody contentFile = new ByteArrayBody(bs, "file");

        FormBodyPart fbp = new FormBodyPart("file", contentFile);
        mpe.addPart(fbp);

        GetLChangedNetTask netTask = new GetLChangedNetTask("contactmember",
                "getlchangelist", mpe);

        // The listener keeps the response that end() reads afterwards.
        NetTaskClient.getInstance().sendSyncNetTask(netTask, mListener);

    }

    @Override
    public void setData(Object... params) {
        super.setData(params);
        // params[0] must be the overall md5 list; a null list fails at the size log below.
        List<Pair<String, byte[]>> md5List = (List<Pair<String, byte[]>>) params[0];
        // start() draws pairs from this generator, so setData must run before start().
        mFullMD5Generator = new FullMD5Generator<ContactMember>(md5List);
        BaiduLogUtil.i(TAG, "set full md5 size:" + md5List.size());
    }

    @Override
    public void start() {
        super.start();
        // generate() is called until it returns null, with a cancel check before each pair is
        // stored, so a cancelled sync stops the collection midway.
        for (Pair<String, byte[]> full = mFullMD5Generator.generate(); full != null; full = mFullMD5Generator
                .generate()) {
            // 全量md5生成过程
            ContactSyncManager.checkCancel(TAG);

            mFullMD5List.add(full);
        }

        // The per-member hex dump is only written when logging is switched on.
        if (BaiduLogUtil.isOpen()) {
            for (Pair<String, byte[]> full : mFullMD5List) {
                BaiduLogUtil.i(TAG, full.first + ":" + MD5Util.toHex(full.second));
            }
        }

        BaiduLogUtil.i(TAG, "full md5 total count:" + mFullMD5List.size());

        // The request is sent from within start(), right after all pairs have been collected.
        process();
    }

}
