/*
 * Keeps one process-wide count of finished transfers and tells registered switches to show or hide
 * a finished indicator. sendFinishedBroadcast posts a local broadcast, and register() installs a
 * FinishedTaskReceiver for that action and the offline-finish action. refreshIndicator adds one to
 * finishedCount and shows the indicator on every switch; reset() zeroes the count and hides them.
 * Switches must be added before these calls for them to have any effect.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送上传、下载的完成的通知，控制完成指示符的显示与隐藏
 */
public class FinishedIndicatorHelper {
    /**
     * 完成的数目
     */
    int finishedCount = 0;
    /**
     * 最近完成的任务所在的tab：0下载，1离线，2上传（见TransferListTabActivity的INDEX_*_TAB）
     */
    int finishedType = 0;
    /**
     * 又有任务完成：计数并显示指示符
     */
    final void refreshIndicator() {
        // Each call adds one, so the count covers all finishes since the last reset.
        finishedCount++;
        showIndicators();
    }

    /**
     * 已查看传输列表：清零并隐藏指示符
     */
    public void reset() {
        // Zeroes the count before hiding the indicators.
        finishedCount = 0;
        hideIndicators();
    }

    /**
     * 打开传输列表时应显示的tab
     */
    public int getFinishedTabIndex() {
        // Returns finishedType, which starts at 0; none of the methods shown here assign it.
        return finishedType;
    }

    /**
     * 是否正在显示指示符
     */
    private boolean indicatorShowing = false;
    /**
     * 完成状态的改变（开关），多个控制器用“开关”告知指示符应该显示还是隐藏
     */
    private List<FinishedIndicatorHelper$FinishedIndicatorSwitch> switches;

    /**
     * 构造函数
     */
    private FinishedIndicatorHelper() {
    }

    /**
     * 单例模式
     */
    private static volatile FinishedIndicatorHelper singleton;

    /**
     * 获取单例
     */
    public static FinishedIndicatorHelper getInstance() {
        // Double-checked locking: the volatile field makes the fully constructed instance visible
        // to threads that skip the lock.
        if (singleton == null) {
            synchronized (FinishedIndicatorHelper.class) {
                if (singleton == null) {
                    singleton = new FinishedIndicatorHelper();
                }
            }
        }

        return singleton;
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver receiver = new FinishedTaskReceiver(this);

    /**
     * 注册
     */
    public void register() {
        registerReceiver();
    }

    /**
     * 反注册
     */
    public void unregister() {
        unregisterReceiver();
    }

    /**
     * 获取完成任务的数量
     */
    public int getFinishedCount() {
        return finishedCount;
    }

    /**
     * 增加开关
     */
    public void addSwitch(FinishedIndicatorHelper$FinishedIndicatorSwitch s) {
        // The list is created on the first add, and adding a switch that is already present does
        // nothing.
        if (switches == null) {
            switches = new ArrayList<FinishedIndicatorHelper$FinishedIndicatorSwitch>();
        }
        if (!switches.contains(s)) {
            switches.add(s);
        }
    }

    /**
     * 移除开关
     */
    public void removeSwitch(FinishedIndicatorHelper$FinishedIndicatorSwitch s) {
        // Removing a switch that was never added does nothing.
        if (!CollectionUtils.isEmpty(switches)) {
            if (switches.contains(s)) {
                switches.remove(s);
            }
        }
    }

    /**
     * 显示各开关的指示符
     */
    final void showIndicators() {
        // With no switches registered, nothing is shown and indicatorShowing keeps its old value.
        if (!CollectionUtils.isEmpty(switches)) {
            for (FinishedIndicatorHelper$FinishedIndicatorSwitch s : switches) {
                s.showIndicator();
            }
            indicatorShowing = true;
        }
    }

    /**
     * 隐藏各开关的指示符
     */
    public void hideIndicators() {
        if (!CollectionUtils.isEmpty(switches)) {
            for (FinishedIndicatorHelper$FinishedIndicatorSwitch s : switches) {
                s.hideIndicator();
            }
            indicatorShowing = false;
        }
    }

    /**
     * 是否正在显示指示符
     */
    public boolean isIndicatorShowing() {
        return indicatorShowing;
    }

    /**
     * 发送完成广播
     */
    public void sendFinishedBroadcast(int taskType) {
            // Puts the task type in the "type_key" extra of the finish broadcast.
            LocalBroadcastManager
                    .getInstance(NetDiskApplication.getAppContext())
                    .sendBroadcast(new Intent("com.baidu.netdisk.ACTION_NEW_FINISH_TASK").putExtra("type_key", taskType));
    }

    /**
     * 注册广播接收器
     */
    private void registerReceiver() {
        // Both finish actions go to the same receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.netdisk.ACTION_NEW_FINISH_OFFLINE_TASK");
        intentFilter.addAction("com.baidu.netdisk.ACTION_NEW_FINISH_TASK");
        LocalBroadcastManager
                .getInstance(NetDiskApplication.getAppContext())
                .registerReceiver(receiver, intentFilter);
    }

    /**
     * 取消注册广播接收器
     */
    private void unregisterReceiver() {
        // Uses the same application-context LocalBroadcastManager that registerReceiver used.
        LocalBroadcastManager
                .getInstance(NetDiskApplication.getAppContext())
                .unregisterReceiver(receiver);
    }

}
