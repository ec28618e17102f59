/*
 * Restores MMS messages as one step of the message restore, handing batches to a lazily created
 * SyncMessageProcessor. recoverMessage and saveMessages share one processor, whose callbacks add
 * to this step's success and error counts; onCancel stops it and drops it, so the next batch gets
 * a fresh one.
 */
package com.baidu.pim.smsmms.business.mms;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.common.tool.progress.Progress;
import com.baidu.pim.PimConfig;
import com.baidu.pim.smsmms.business.IMessage;
import com.baidu.pim.smsmms.business.MessageProcessor;
import com.baidu.pim.smsmms.business.MessageRestoreWorker;
import com.baidu.pim.smsmms.business.RestoreStepBase;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Implements Restore MMS step
 *
 */
public class RestoreMMSStep extends RestoreStepBase {
    private static final String TAG =  "RestoreMMSStep";

    public RestoreMMSStep(PimConfig config,
            MessageRestoreWorker worker, String stepName) {
        super(config, IMessage.MsgType.TypeMMS, worker, stepName);
    }
    
    private MessageProcessor processor;
    
    @Override
    public void onCancel() {
        if (processor != null) {
            processor.cancel();
            processor = null;
        }
    }

    @Override
    protected boolean recoverMessage(JSONArray jsonArray) {
        if (processor == null) {
            // The processor keeps this progress for all later batches, including those given to
            // saveMessages.
            Progress progress = mWorker.getProgress(3);
            processor = new SyncMessageProcessor(progress, new MessageBeanDelegate() {
                
                @Override
                public void recordSuccess(int count) {
                    RestoreMMSStep.this.addSuccessCount(count);
                }
                
                @Override
                public void recordError(int count) {
                    RestoreMMSStep.this.addErrorCount(count);
                }
            });
        }
        
        processor.process(jsonArray);
        // Returns false after every batch, whatever its outcome.
        return false;
    }
    
    /**
     * Callback through which the processor reports each message once, as a success or an error.
     */
    interface MessageBeanDelegate {
        
        void recordSuccess(int count);
        
        void recordError(int count);
    }

    public void saveMessages(
            ArrayList<IMessage.IMessageData> shouldSaveBackupDataList, Progress progress) {
        
        BaiduLogUtil.d(TAG, "begin save to DB.");
        long time = System.currentTimeMillis();
        
        // The progress passed in is used by the processor only when none exists yet; otherwise the
        // earlier one keeps counting per message.
        if (processor == null) {
            processor = new SyncMessageProcessor(progress, new MessageBeanDelegate() {
                
                @Override
                public void recordSuccess(int count) {
                    RestoreMMSStep.this.addSuccessCount(count);
                }
                
                @Override
                public void recordError(int count) {
                    RestoreMMSStep.this.addErrorCount(count);
                }
            });
        }
        
        this.processor.process(shouldSaveBackupDataList);
        
        BaiduLogUtil.d(TAG, "end save to DB:" + (System.currentTimeMillis() - time) + "ms");
        // Advances the given progress by the batch size, on top of any per-message steps the
        // processor made.
        progress.increaseProgress(shouldSaveBackupDataList.size());
    }

}
