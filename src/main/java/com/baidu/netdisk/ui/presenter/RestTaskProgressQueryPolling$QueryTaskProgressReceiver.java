/*
 * Handles the result of one offline-download progress query and feeds it back into the shared
 * poller. Code 1 resets the failure counter and, when finished tasks came back, notifies and
 * broadcasts them. Code 2 broadcasts an error number and then falls through, so it and any unknown
 * code add to the failure counter. Afterwards it schedules the next round on the poller's handler
 * unless five failures have piled up, and clears the in-progress flag so startPolling can begin
 * again.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.io.model.filesystem.QueryRestTaskProgressResponse;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NotificationUtil;
import com.baidu.xcloud.netdisk.R;

/**
 * 查询当前正在进行中的离线下载任务进度的receiver
 */
class RestTaskProgressQueryPolling$QueryTaskProgressReceiver extends ResultReceiver {
    /**
     * Poller whose counter, mode flag and handler are read and written here; when it is null,
     * every result is ignored.
     */
    private RestTaskProgressQueryPolling mPolling;

    public RestTaskProgressQueryPolling$QueryTaskProgressReceiver(Handler handler, RestTaskProgressQueryPolling polling) {
        super(handler);
        mPolling = polling;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (mPolling == null) {
            return;
        }

        Bundle result = new Bundle();
        switch (resultCode) {
            case 1:
                mPolling.failCount = 0;
                Logger.log("PollingUtil", "query rest task progress success");
                QueryRestTaskProgressResponse response = resultData.getParcelable("com.baidu.netdisk.EXTRA_RESULT");
                Context appContext = NetDiskApplication.getAppContext();
                // Only a non-empty list counts as newly finished tasks; an empty or missing list
                // broadcasts nothing but still counts as a success.
                if (response.restTaskProgressList != null && response.restTaskProgressList.size() > 0) {
                    // Fast mode skips the system notification, but both broadcasts still go out.
                    if (!mPolling.mFastMode) {
                        NotificationUtil.showNotification(appContext, appContext.getString(R.string.complete_offline_task));
                    }
                    result.putSerializable("com.baidu.netdisk.EXTRA_NEW_FINISH_OFFLINE_TASK_INFO", response.restTaskProgressList);
                    result.putInt("com.baidu.netdisk.EXTRA_QUERY_OFFLINE_TASK_PROGRESS_ERRNO", 0);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("com.baidu.netdisk.ACTION_NEW_FINISH_OFFLINE_TASK"));
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("com.baidu.netdisk.ACTION_FINISH_REST_TASK_QUERY")
                            .putExtras(result));
                    FileSystemServiceHelper.sendDiff(appContext, null);
                }
                break;
            case 2:
                // -1000 marks a network failure, kept apart from the server error number read in
                // the other branch.
                if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                    result.putInt("com.baidu.netdisk.EXTRA_QUERY_OFFLINE_TASK_PROGRESS_ERRNO", -1000);
                } else {
                    int errno = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                    result.putInt("com.baidu.netdisk.EXTRA_QUERY_OFFLINE_TASK_PROGRESS_ERRNO", errno);
                }
                LocalBroadcastManager.getInstance(NetDiskApplication.getAppContext()).sendBroadcast(new Intent("com.baidu.netdisk.ACTION_FINISH_REST_TASK_QUERY")
                        .putExtras(result));
                // 出错时同样计入失败次数
            default:
                mPolling.failCount++;
                Logger.log("PollingUtil", "query rest task progress failed");
        }
        // Same lock as startPolling, so the reschedule and the flag reset cannot interleave with a
        // new start. Example: after the fifth straight failure failCount is 5, and no further
        // round is scheduled until startPolling runs a query again.
        synchronized (RestTaskProgressQueryPolling.class) {
            if (mPolling.failCount < 5) {
                mPolling.mPollHandler.sendEmptyMessageDelayed(100,
                        mPolling.getPollingInterval());
            }
            mPolling.mPolling = false;
        }
    }
}
