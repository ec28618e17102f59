/*
 * Computes one overall MD5 over all local contacts and asks the server, through checklchanged,
 * whether it differs from the server's copy. generateMD5() reads every raw contact id, loads the
 * contacts in batches, and feeds them to the generator in ascending numeric luid order. start()
 * hex-encodes the result and calls process() to send it. end() then sets the processor's result to
 * whether the server reports a change. getData() hands on the generator's collected data, which
 * the next processor uses as its input list.
 */
package com.baidu.pimcontact.contact.business.processor.contact;

import android.util.Pair;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.bean.OverAllMD5;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.business.md5.IGetable;
import com.baidu.pimcontact.contact.business.md5.IMD5Generater;
import com.baidu.pimcontact.contact.business.md5.contact.OverrallMD5Generator;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IReadDao;
import com.baidu.pimcontact.contact.dao.contact.read.ContactReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.CheckLChangedNetTask;
import com.baidu.pimcontact.contact.util.BatchUtil;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class OverrallMD5Processor extends BaseProcessor {
    private final String TAG = "OverrallMD5Processor";
    /**
     * Hex string of the overall digest, or "" when no raw ids were read. It is sent as the
     * "total_md5" parameter.
     */
    private String mOverAllMD5;
    private ContactNetTaskListener mListener = null;
    /**
     * Collects content across every batch in generateMD5(). Its get() output is what getData()
     * returns.
     */
    IMD5Generater<Contact> mOverallMD5Generator = null;

    public OverrallMD5Processor() {
        mOverallMD5Generator = new OverrallMD5Generator();
        mListener = new ContactNetTaskListener();
    }

    @Override
    public void start() {
        super.start();

        Pair<String, byte[]> pair = generateMD5();
        // A null pair means no raw id list was available, so an empty string is sent to the
        // server.
        if (pair == null) {
            mOverAllMD5 = "";
        } else {
            mOverAllMD5 = MD5Util.toHex(pair.second);
        }

        BaiduLogUtil.i(TAG, "overrall md5 value:" + mOverAllMD5);
        process();
    }

    /**
     * Returns null only when the raw id list is null. Otherwise it returns the generator's result
     * after all batches are fed.
     */
    public Pair<String, byte[]> generateMD5() {
        Pair<String, byte[]> pair = null;
        IReadDao readDao = new ContactReadDao(ModuleManager.getInstance()
                .newModule(IConfig.class).getApplicationContext()
                .getContentResolver());
        List<String> luidList = readDao.getAllRawId();
        if (luidList == null) {
            return pair;
        }

        // sort luid
        Collections.sort(luidList, new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // Sorts ids as numbers rather than text, so "9" comes before "10". A plain string
                // sort would put "10" first.
                return Integer.valueOf(obj1) - Integer.valueOf(obj2);
            }

        });

        // Loads contacts for the sorted ids in batches, giving each batch to the listener. The
        // listener returns true after every batch.
        BatchUtil.batchRead(luidList, readDao, new BatchUtil.BatchListener<Contact>() {

            @Override
            public boolean batched(List<Contact> list) {
                ContactSyncManager.checkCancel(TAG);

                // Each batch is sorted again by luid, so contacts reach the generator in the same
                // ascending order on every run.
                Collections.sort(list, new Comparator<Contact>() {
                    @Override
                    public int compare(Contact obj1, Contact obj2) {
                        return Integer.valueOf(obj1.luid) - Integer.valueOf(obj2.luid);
                    }

                });

                Iterator<Contact> iterator = list.iterator();
                while (iterator.hasNext()) {
                    Contact attachment = iterator.next();
                    mOverallMD5Generator.addContent(attachment);
                    // Each contact is removed once fed, so the batch list does not keep the
                    // contacts after the generator has them.
                    iterator.remove();
                }

                return true;
            }

        });

        pair = mOverallMD5Generator.generate();
        return pair;
    }

    private void allMD5Get() {
        CheckLChangedNetTask checkLChangedNetTask = new CheckLChangedNetTask(
                "contacts", "checklchanged", null);
        // The request carries no body, only the hex digest as the "total_md5" query parameter.
        checkLChangedNetTask.addParameter("total_md5", mOverAllMD5);
        NetTaskClient.getInstance().sendSyncNetTask(checkLChangedNetTask, mListener);
    }

    @Override
    public void end() {
        super.end();
        boolean result = false;

        if (mListener == null) {
            result = false;
        } else {
            NetTaskResponse response = mListener.getNetTaskResponse();
            OverAllMD5 md5 = ((CheckLChangedNetTask) mListener.getNetTask()).getOverAllMD5();
            // Progress is advanced whether or not the reply was valid.
            result = PimUtil.getResult(response, md5, true);

            ContactSyncManager.getInstance().setTaskProgress(2);

            // A valid reply yields true only when the server reports a change, and that case also
            // marks the run as active.
            if (result) {
                result = md5.isChanged;
                if (md5.isChanged) {
                    ContactSyncManager.getInstance().getResults().active = true;
                }
            }
        }

        setResult(result);
    }

    @Override
    public void process() {
        super.process();
        allMD5Get();
    }

    @Override
    public Object[] getData() {
        // Relies on the generator also implementing IGetable. Its get() is expected to be a List,
        // and the size logging casts it to one.
        IGetable getable = (IGetable) mOverallMD5Generator;
        BaiduLogUtil.i(TAG, "get full md5 size:" + ((List) getable.get()).size());
        return new Object[] {
            getable.get()
        };
    }
}
