/*
 * Restores SMS messages from a JSON array of records into the system SMS provider, as one step of
 * a restore run whose progress comes from a MessageRestoreWorker. recoverMessage turns each
 * non-null JSON object into an SMSDataBean, collects them, and passes the list to saveMessages.
 * saveMessages writes the list through saveSmsToDB, which sends one batch to the "sms" authority,
 * and then advances progress. Success and error totals go to the base class's counters, and the
 * batch adds all of its operations to one counter or the other. recoverMessag2e saves each record
 * on its own instead, and both recovery methods return false.
 */
package com.baidu.pim.smsmms.business.sms;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.common.tool.progress.Progress;
import com.baidu.pim.PimConfig;
import com.baidu.pim.smsmms.bean.sms.SMSDataBean;
import com.baidu.pim.smsmms.business.IMessage;
import com.baidu.pim.smsmms.business.MessageRestoreWorker;
import com.baidu.pim.smsmms.business.RestoreStepBase;
import com.baidu.commoncontact.cfg.IConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestoreSMSStep extends RestoreStepBase {

    private final static String tag = "RestoreSMSStep";

    public RestoreSMSStep(PimConfig cfg, MessageRestoreWorker worker, String baseDir) {
        super(cfg, IMessage.MsgType.TypeSMS, worker, baseDir);
    }

    /**
     * Saves records one at a time, each bean through its own save call. Progress moves for every
     * record that throws nothing before that point, null entries included.
     */
    protected boolean recoverMessag2e(JSONArray jsonArray) {

        Progress progress = mWorker.getProgress(1);
        Context ctx =
                ModuleManager.getInstance().newModule(IConfig.class)
                        .getApplicationContext();

        int len = jsonArray.length();

        for (int i = 0; i < len; ++i) {
            // This flag is set only after save returns, so the finally block counts one error for
            // a null entry or any thrown exception, and one success otherwise.
            boolean isSuccess = false;
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                if (json != null) {
                    BaiduLogUtil.d(tag, "saving SMS:" + (i + 1) + "/" + len);
                    SMSDataBean bean = new SMSDataBean(ctx, json);
                    bean.save();
                    isSuccess = true;
                }
                progress.increaseProgress();
            } catch (JSONException e) {
                BaiduLogUtil.printException(e);
            } catch (Exception e) {
                BaiduLogUtil.printException(e);
            } finally {
                if (isSuccess) {
                    addSuccessCount(1);
                } else {
                    addErrorCount(1);
                }

            }
        }

        return false;
    }


    /**
     * Builds every bean first and saves them afterwards. If getJSONObject or a bean constructor
     * throws, the catch ends the method before saveMessages, so no record of the array is written
     * or counted.
     */
    @Override
    protected boolean recoverMessage(JSONArray jsonArray) {
        try {

            Progress progress = mWorker.getProgress(1);
            Context ctx =
                    ModuleManager.getInstance().newModule(IConfig.class)
                            .getApplicationContext();

            ArrayList<IMessage.IMessageData> messages = new ArrayList<IMessage.IMessageData>();
            int len = jsonArray.length();
            for (int i = 0; i < len; ++i) {
                JSONObject json = jsonArray.getJSONObject(i);
                if (json != null) {
                    messages.add(new SMSDataBean(ctx, json));
                }
            }
            saveMessages(messages, progress);

        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        }

        return false;
    }

    /**
     * Times the batch write for the log, then advances progress by messages.size(), which counts
     * every message passed in, including those that gave no provider operation.
     */
    public void saveMessages(ArrayList<IMessage.IMessageData> messages, Progress progress) {
        BaiduLogUtil.d("RestoreSMSStep", "begin save to DB.");
        {
            long startTime = System.currentTimeMillis();
            saveSmsToDB(messages);
            long endTime = System.currentTimeMillis();
            BaiduLogUtil.d("RestoreSMSStep", "end save to DB:" + (endTime - startTime) + "ms");
            progress.increaseProgress(messages.size());
        }
    }

    /**
     * Each message is cast to SMSDataBean, so the list must hold only that type; null operations
     * are skipped. Returns the operation count, e.g. 10 messages with 2 null operations gives 8,
     * and adds those 8 to the success or the error counter. An empty list applies nothing, changes
     * no counter and returns 0.
     */
    private int saveSmsToDB(ArrayList<IMessage.IMessageData> msgList) {
        ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();
        int size = msgList.size();
        for (int i = 0; i < size; ++i) {
            ContentProviderOperation op = ((SMSDataBean) msgList.get(i)).getProviderOperation();
            if (op != null) {
                opList.add(op);
            }
        }
        int len = opList.size();

        if (len > 0) {
            boolean isSuccess = false;
            Context ctx = ModuleManager.getInstance().newModule(IConfig.class)
                    .getApplicationContext();
            ContentResolver cr = ctx.getContentResolver();
            try {
                // All operations go in a single applyBatch call, so one RemoteException or
                // OperationApplicationException marks the whole batch as failed in the counts.
                cr.applyBatch("sms", opList);
                isSuccess = true;
            } catch (RemoteException e) {
                BaiduLogUtil.printException(e);
            } catch (OperationApplicationException e) {
                BaiduLogUtil.printException(e);
            } finally {
                if (isSuccess) {
                    addSuccessCount(len);
                } else {
                    addErrorCount(len);
                }
            }

        }
        return len;
    }

    /**
     * Cancelling does nothing here; a batch already being applied runs to its end.
     */
    @Override
    public void onCancel() {

    }
}
