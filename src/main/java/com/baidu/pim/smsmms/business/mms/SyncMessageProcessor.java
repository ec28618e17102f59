/*
 * Restores MMS messages one at a time, from JSON or from already built beans, by passing each to
 * an MMSHandler that downloads its parts and saves it. Each message handled is reported to the
 * delegate as one success or one error, advances the progress unless an exception occurs, and adds
 * its returned byte count to a running total. cancel shuts the handler's pool down and sets a flag
 * that both loops check before and after building each message.
 */
package com.baidu.pim.smsmms.business.mms;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.common.tool.progress.Progress;
import com.baidu.pim.smsmms.bean.mms.MMSDataBean;
import com.baidu.pim.smsmms.business.IMessage;
import com.baidu.pim.smsmms.business.MessageProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * handle mms message
 *
 */
class SyncMessageProcessor implements MessageProcessor {
    
    private static final String TAG = SyncMessageProcessor.class.getName();

    private Progress mProgress;
    
    private RestoreMMSStep.MessageBeanDelegate mMessageBean;
    
    private long mTotalContentLength = 0;
    
    /**
     * Volatile because cancel is called from another thread while a loop runs; messages not yet
     * reached when the flag is seen are not reported to the delegate.
     */
    private volatile boolean mCanceled = false;
    
    private MMSHandler mHandler = null;
    
    public SyncMessageProcessor(Progress progress, RestoreMMSStep.MessageBeanDelegate delegate) {
        mProgress = progress;
        mMessageBean = delegate;
        mHandler = new MMSHandler();
    }
    
    @Override
    public void cancel() {
        // Shuts the pool down before setting the flag; a later handler call would build a new
        // pool, so the flag is what stops the loops.
        mHandler.cancel();
        mCanceled = true;
    }

    public final long getTotalContentLength() {
        return mTotalContentLength;
    }

    @Override
    public void process(JSONArray array) {
        int count = array.length();
        BaiduLogUtil.d(TAG, "recoverMessage mms count--------" + count);
        for (int i = 0; i < count && !mCanceled; ++i) {
            boolean saved = false;
            try {
                // A JSONException here skips the progress step and counts the message as an error
                // through the finally block.
                JSONObject msg = array.getJSONObject(i);
                if (msg != null) {
                    BaiduLogUtil.d(TAG, "saving MMS:" + (i + 1)
                            + "/" + count
                            + " now size:" + mTotalContentLength);
                    final MMSDataBean mms = new MMSDataBean(msg);
                    
                    if (mCanceled) {
                        BaiduLogUtil.d(TAG, "canceled--------");
                        break;
                    }
                    // PART_ERROR, a failed download or save, counts the message as an error.
                    long tempSize = mHandler.process(mms);
                    mTotalContentLength += tempSize;
                    // PART_ERROR is -1, so each failed message also lowers mTotalContentLength by
                    // one.
                    saved = tempSize != MMSPartsDownloaderCallable.PART_ERROR;
                }
                // A null entry still advances progress and is counted as an error.
                mProgress.increaseProgress();
            } catch (JSONException e) {
                BaiduLogUtil.printException(e);
            } finally {
                // every message is counted once, also when canceled or on failure
                if (saved) {
                    mMessageBean.recordSuccess(1);
                } else {
                    mMessageBean.recordError(1);
                }
            }
        }
        
    }

    @Override
    public void process(ArrayList<IMessage.IMessageData> baiduBackupDataList) {
        int count = baiduBackupDataList.size();
        BaiduLogUtil.d(TAG, "recoverMessage mms count--------" + count);
        for (int i = 0; i < count && !mCanceled; ++i) {
            boolean saved = false;
            try {
                BaiduLogUtil.d(TAG, "saving MMS:" + (i + 1)
                        + "/" + count
                        + " now size:" + mTotalContentLength);
                // An element that is not an MMSDataBean throws ClassCastException, caught below,
                // so it counts as an error without advancing progress.
                MMSDataBean mms = (MMSDataBean) baiduBackupDataList.get(i);
                if (mCanceled) {
                    BaiduLogUtil.d(TAG, "canceled--------");
                    break;
                }
                long tempSize = mHandler.process(mms);
                mTotalContentLength += tempSize;
                saved = tempSize != MMSPartsDownloaderCallable.PART_ERROR;
                mProgress.increaseProgress();
            } catch (Exception e) {
                BaiduLogUtil.printException(e);
            } finally {
                // every message is counted once, also when canceled or on failure
                if (saved) {
                    mMessageBean.recordSuccess(1);
                } else {
                    mMessageBean.recordError(1);
                }
            }
        }
    }

}
