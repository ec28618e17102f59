/*
 * Turns task state changes into TaskStateCounter updates: each reported transition moves one count
 * from the old state's tally to the new state's tally. When the canceled and waiting tallies
 * together reach zero after a change, it logs an info message. If the app is also not in the
 * foreground, it raises several statistics counters and asks for them to be uploaded.
 */
package com.baidu.netdisk.task;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;

class TaskStateCounterListener implements TaskStateChangeListener {

    final TaskStateCounter counter;

    TaskStateCounterListener(TaskStateCounter counter) {
        this.counter = counter;
    }

    @Override
    public void onTaskStateChanged(int taskId, int from, int to) {
        //忽略取消事件触发
        if (to != -100) {
            // -100 is the target that TransferTask.cancel reports, and such a report moves no
            // counts.
            counter.decrement(from);
            counter.increment(to);

            // For example, with canceled at 0 and waiting at 1, a task moving from 100 to 106
            // brings the sum to 0 and enters this block.
            if (counter.getCanceledCount().intValue() + counter.getWaitingCount().intValue() == 0) {
                Logger.info("TaskStateCounter", "\u961f\u5217\u64cd\u4f5c\u5b8c\u6210\uff0c\u6ca1\u6709\u7b49\u5f85\u548c\u8fdb\u884c\u4e2d\u7684\u4efb\u52a1\uff01");
                if (!NetDiskUtils.isAppInForeground()) {
                    NetdiskStatisticsLog.increaseCount("back_upload_and_down_finish_times");
                    NetdiskStatisticsLog.increaseCount("app_backstage_active");
                    NetdiskStatisticsLog.increaseCount("app_all_active");
                    NetdiskStatisticsLog.uploadIfNetworkAvailable();
                }
            }
        }
    }
}
