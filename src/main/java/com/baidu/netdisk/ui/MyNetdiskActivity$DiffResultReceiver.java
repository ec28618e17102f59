/*
 * Handles the results of a diff refresh for MyNetdiskActivity, reading and writing its fields
 * directly. Every callback first clears the running flag, dismisses the loading dialog, calls
 * requestEnd and, once local loading is done, refreshes the adapter's empty state. Success
 * completes both pull-to-refresh views and, after an open-directory request, either enters
 * currentPath or falls back to the root. Failure completes them as failed and reports a network
 * error once, an error code through AccountUtils, or a generic toast. Other statuses stop after
 * the common steps.
 */
package com.baidu.netdisk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.SingleHandlerDispatcher;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.xcloud.netdisk.R;

/**
 * 文件diff，用于刷新界面
 *
 */
class MyNetdiskActivity$DiffResultReceiver extends ResultReceiver {
    /**
     * Held for the receiver's lifetime; every callback reads and writes this activity's fields
     * directly.
     */
    final MyNetdiskActivity activity;

    MyNetdiskActivity$DiffResultReceiver(MyNetdiskActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    protected void onReceiveResult(int status, Bundle resultData) {
        super.onReceiveResult(status, resultData);
        // These steps run for every status, so the diff flag and loading dialog are cleared even
        // for statuses the switch ignores.
        activity.mIsDiffRunning = false;
        activity.dismissLoadingDialog();

        activity.requestEnd();
        // The adapter status is refreshed only once the local load has finished.
        if (activity.mIsLocalLoadFinish) {
            // The argument is whether the view mode switcher's adapter currently has no items.
            activity.refreshAdapteStatus(activity.mViewModeSwitcher.isAdapterEmpty());
        }

        switch (status) {
            case 1:
                Logger.info("MyNetdiskActivity", "mDiffResultReceiver::STATUS_SUCCESS");
                // Both the list and the grid refresh views are completed, so neither keeps its
                // refreshing state whichever view mode is active.
                activity.mListView.onRefreshComplete(true);
                activity.mPullRefreshGridView.onRefreshComplete(true);
                // The flag is cleared before branching, so only the first diff result carrying
                // EXTRA_RESULT after opening a directory acts on it.
                if (activity.mIsFromOpenDir && resultData.containsKey("com.baidu.netdisk.EXTRA_RESULT")) {
                    activity.mIsFromOpenDir = false;
                    if (resultData.getBoolean("com.baidu.netdisk.EXTRA_RESULT")) {
                        Logger.debug("MyNetdiskActivity", "backupPath isExists");
                        // enterDir reuses currentPath as it stands, and the left button mode is
                        // updated after entering.
                        activity.enterDir(activity.currentPath);
                        activity.changeLeftButtonMode();
                    } else {
                        Logger.debug("MyNetdiskActivity", "path isNotExists");
                        ToastUtils.showLongToast(activity, R.string.error_file_does_not_exists);
                        // A missing directory falls back to the root path "/" before the listing
                        // is shown again.
                        activity.currentPath = "/";
                        // showDir then lists the root instead of the missing path.
                        activity.showDir();
                    }
                }
                break;

            case 2:
                activity.mListView.onRefreshComplete(false);
                activity.mPullRefreshGridView.onRefreshComplete(false);
                Logger.info("MyNetdiskActivity", "mDiffResultReceiver::STATUS_FAILED");
                boolean requestFailFlag = FileSystemServiceHelper.hasNetworkError(resultData);
                if (requestFailFlag) {
                    // The switch defaults to true and is written false and committed before the
                    // message is sent, so this tip goes out at most once until something sets the
                    // key back.
                    boolean networkExceptionTipsSwitcher = ConfigFacade.getBooleanOrDefault(
                            GlobalConfig.networkExceptionTipsSwitcherKey, true);
                    if (networkExceptionTipsSwitcher) {
                        ConfigFacade.setBoolean(GlobalConfig.networkExceptionTipsSwitcherKey, false);
                        ConfigFacade.reset();
                        if (!activity.isDestroying()) {
                            // The message carries the activity as its context, so it is skipped
                            // once the activity is being destroyed; the switch stays false either
                            // way.
                            SingleHandlerDispatcher.sendMessageWithContext(101, 0, 0,
                                    activity);
                        }
                    }
                } else if (resultData.containsKey("com.baidu.netdisk.EXTRA_ERROR")) {
                    // Unlike the network branch, this path can show a toast on every failure.
                    int errCode = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                    boolean isHandled = AccountUtils.getInstance().handleCommonError(activity, errCode);
                    // The failure toast appears only if the common handler declined the code and
                    // this activity is on top.
                    if (!isHandled) {
                        if (activity == BaseActivity.getTopActivity()) {
                            ToastUtils.showToast(activity.getApplicationContext(),
                                    R.string.get_file_list_failed);
                        }
                    }
                } else {
                    // Failures with neither a network error nor an error code still show the file
                    // list failure toast, again only when this activity is on top.
                    if (activity == BaseActivity.getTopActivity()) {
                        ToastUtils.showToast(activity.getApplicationContext(),
                                R.string.get_file_list_failed);
                    }
                }
                break;
        }
    }
}
