/*
 * Opens a sync task by sending a syncstart request for the current command and, on success, saving
 * the returned task id. setData accepts only contacts, contactgroup or contactmember. start saves
 * that command with PimUtil.saveCommand, then process reads it back and sends the request with the
 * listener. end skips the base checkCancel, reads the response from the listener, sets progress
 * and stores the result.
 */
package com.baidu.pimcontact.contact.business.processor;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.SyncStart;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.SyncStartNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

/**
 * 发送syncstart请求，获取同步任务的taskid
 *
 */
public class LockProcessor extends BaseProcessor {
    private static final String TAG = "LockProcessor";
    private ContactNetTaskListener mListener;
    private String mCommand = null;

    public LockProcessor() {
        mListener = new ContactNetTaskListener();
    }

    private void setProgress() {
        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
        String module = PimUtil.getCommand();
        // The progress value depends on the saved command: 1, 9 or 17; any other command leaves
        // progress unchanged.
        if ("contacts".equals(module)) {
            ContactSyncManager.getInstance().setTaskProgress(1);
        } else if ("contactgroup".equals(module)) {
            ContactSyncManager.getInstance().setTaskProgress(9);
        } else if ("contactmember".equals(module)) {
            ContactSyncManager.getInstance().setTaskProgress(17);
        }
    }

    @Override
    public void end() {
        BaiduLogUtil.i(TAG, getClass().getSimpleName() + " end");
        boolean result = false;
        if (mListener == null) {
        }
        // The task and response come from the listener passed to sendSyncNetTask in process.
        SyncStartNetTask task = (SyncStartNetTask) mListener.getNetTask();
        SyncStart syncStart = task.getSyncStart();
        result = PimUtil.getResult(mListener.getNetTaskResponse(), syncStart, true);
        setProgress();
        // The task id is saved only on success, so on failure any earlier stored id stays in
        // place.
        if (result) {
            PimUtil.saveTaskId(syncStart.taskId);
        }
        setResult(result);
    }

    @Override
    public void process() {
        super.process();
        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
        //根据命令行决定是哪一种服务
        String module = PimUtil.getCommand();
        SyncStartNetTask task = new SyncStartNetTask(module, "syncstart", null);
        NetTaskClient.getInstance().sendSyncNetTask(task, mListener);
    }

    @Override
    public void setData(Object... data) {
        if (data != null) {
            // Other values are logged and ignored, so mCommand keeps its value, null by default,
            // and start saves that.
            if (("contacts".equals(data[0])) || ("contactgroup".equals(data[0]))
                    || ("contactmember".equals(data[0])))
                mCommand = (String) data[0];
            else {
                BaiduLogUtil.e(TAG, " invalidated command:" + data[0]);
            }
        }
    }

    @Override
    public void start() {
        super.start();
        PimUtil.saveCommand(mCommand);
        process();
    }
}
