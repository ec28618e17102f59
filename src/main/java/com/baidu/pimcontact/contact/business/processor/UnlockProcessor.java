/*
 * Closes a sync task by sending syncfinish for the saved command, then records the outcome.
 * setData takes an error flag and an optional clear-cursor flag. start runs process, which sends
 * the request with the listener. end reads the response, sets progress and saves the returned
 * cursor only when the request succeeded and no clear was asked for. The stored task id is cleared
 * in end even if reading the response throws.
 */
package com.baidu.pimcontact.contact.business.processor;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.pimcontact.contact.bean.SyncFinish;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.SyncFinishNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

/**
 * 执行同步的最后一步，提交taskid
 *
 */

public class UnlockProcessor extends BaseProcessor {
    private static final String TAG = "UnlockProcessor";
    private boolean mIsError = false;
    /**
     * Separate from the base class flag of the same name; here it only controls saving the cursor,
     * not checkCancel.
     */
    private boolean mClearCursor = false;
    private ContactNetTaskListener mListener;

    public UnlockProcessor() {
        mListener = new ContactNetTaskListener();

    }

    private void setProgress() {
        String module = PimUtil.getCommand();
        if ("contacts".equals(module)) {
            // The progress value is 8, 16 or 24 by command; other commands leave it unchanged.
            ContactSyncManager.getInstance().setTaskProgress(8);
        } else if ("contactgroup".equals(module)) {
            ContactSyncManager.getInstance().setTaskProgress(16);
        } else if ("contactmember".equals(module)) {
            ContactSyncManager.getInstance().setTaskProgress(24);
        }
    }

    @Override
    public void end() {
        try {
            boolean result = false;
            super.end();
            if (mListener != null) {
                SyncFinishNetTask task = (SyncFinishNetTask) mListener.getNetTask();
                SyncFinish syncFinish = task.getSyncFinish();
                result = PimUtil.getResult(mListener.getNetTaskResponse(), syncFinish, true);
                setProgress();
                if (result && !mClearCursor) {
                    PimUtil.saveCursor(syncFinish.cursor);
                }
            }
            // An error passed in forces false even when syncfinish succeeded.
            setResult(mIsError ? false : result);
        } finally {
            PimUtil.clearTaskId();
        }
    }

    @Override
    public Object[] getData() {
        // Hands on the incoming error flag unchanged.
        return new Object[]{mIsError};
    }

    @Override
    public void process() {
        super.process();
        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
        //根据命令行决定是哪一种服务
        String module = PimUtil.getCommand();
        SyncFinishNetTask task = new SyncFinishNetTask(module, "syncfinish", null);
        NetTaskClient.getInstance().sendSyncNetTask(task, mListener);
    }

    @Override
    public void setData(Object... data) {
        super.setData(data);
        if (data != null) {
            if (data[0] instanceof Boolean) {
                mIsError = (Boolean) data[0];
            }
            // A second value of false does not reset a flag already set by an earlier call.
            if (data.length > 1 && data[1] instanceof Boolean) {
                if ((Boolean) data[1] == true) {
                    mClearCursor = true;
                }
            }
        }
    }

    @Override
    public void start() {
        super.start();
        process();
    }
}
