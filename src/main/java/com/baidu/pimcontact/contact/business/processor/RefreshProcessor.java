/*
 * Sends a sync refresh request for the saved command with no listener, so no response is read.
 * start neither calls the base start nor checks cancellation, and end does nothing, so the result
 * stays false.
 */
package com.baidu.pimcontact.contact.business.processor;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.pimcontact.contact.net.task.SyncRefreshNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

public class RefreshProcessor extends BaseProcessor {
    //同步命令
    private String mCommand = null;

    @Override
    public void end() {
    }

    @Override
    public void process() {
        SyncRefreshNetTask task = new SyncRefreshNetTask(mCommand);
        NetTaskClient.getInstance().sendSyncNetTask(task, null);
    }

    @Override
    public void start() {
        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
        mCommand = PimUtil.getCommand();
        process();
    }
}
