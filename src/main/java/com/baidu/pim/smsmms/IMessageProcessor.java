/*
 * Entry points for message backup and restore, each with a listener and a config, plus
 * cancellation of either task and the two cloud queries for the device list and message count.
 */
package com.baidu.pim.smsmms;

import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimConfig;
import com.baidu.pim.PimDeviceListBean;
import com.baidu.pim.PimMsgCountBean;

/**
 * 短信彩信功能处理接口
 */
public interface IMessageProcessor {
    void startBackup(IPimTaskListener listener, PimConfig config);

    void startRestore(IPimTaskListener listener, PimConfig config);

    void cancelBackup();

    void cancelRestore();

    PimDeviceListBean getCloudDeviceList();

    PimMsgCountBean getCloudMsgCount();
}
