/*
 * Sends a syncfinish request for the saved command only when a task id is still stored, with no
 * listener for the response. end sets the result to true whether or not a request was sent.
 */
package com.baidu.pimcontact.contact.business.processor;

import android.text.TextUtils;

import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.pimcontact.contact.net.task.SyncFinishNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

/**
 * 如果存在已保存的taskid，先发送一次syncfinish请求；
 * taskid为空时，process不会被执行。
 */
public class StartProcessor extends BaseProcessor {
    private String mTaskId = null;

    @Override
    public void end() {
        super.end();
        setResult(true);
    }

    @Override
    public void process() {
        super.process();
        String command = PimUtil.getCommand();
        SyncFinishNetTask task = new SyncFinishNetTask(command, "syncfinish", null);
        NetTaskClient.getInstance().sendSyncNetTask(task, null);
    }

    @Override
    public void start() {
        super.start();
        mTaskId = PimUtil.getTaskId();
        if (!TextUtils.isEmpty(mTaskId)) {
            process();
        }
    }
}
