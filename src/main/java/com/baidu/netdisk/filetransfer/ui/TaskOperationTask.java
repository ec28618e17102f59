/*
 * Runs one batch action on transfer tasks off the main thread, chosen by an integer code passed to
 * execute. onPreExecute sets the fragment's isMultiOperating flag, which makes the fragment's
 * message handler drop refreshes, and shows a waiting dialog. doInBackground calls TaskManager.
 * onPostExecute clears the flag, refreshes the shown list and dismisses the dialog, and after a
 * delete also leaves edit mode.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.os.AsyncTask;

import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * 批量任务操作类
 * 
 */
class TaskOperationTask extends AsyncTask<Integer, Void, Integer> {
    final TransferListFragment fragment;

    TaskOperationTask(TransferListFragment transferListFragment) {
        fragment = transferListFragment;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        Logger.log("TransferListFragment", "doInBackground Begin");
        // Codes 100 and 101 pause all uploads or downloads, 102 and 103 start them, 104 acts on
        // the current list type, and 105 deletes the selected tasks; any other code does nothing
        // and is only passed on to onPostExecute.
        int operationType = params[0];
        switch (operationType) {
            case 100:
                TaskManager.getInstance().pauseAllUploadsWithStats();
                break;
            case 101:
                TaskManager.getInstance().pauseAllDownloadsWithStats();
                break;
            case 102:
                TaskManager.getInstance().startAllUploads();
                break;
            case 103:
                TaskManager.getInstance().startAllDownloads();
                break;
            case 104:
                // The download list requeues the failed download tasks; any other value the failed upload tasks.
                if (fragment.mCurrentTaskListType == TransferListFragment.ID_DOWNLOAD_TASK) {
                    TaskManager.getInstance().pauseAllDownloads();
                } else {
                    TaskManager.getInstance().pauseAllUploads();
                }
                break;
            case 105:
                if (fragment.getCurrentShowTaskAdapter() != null && fragment.getCurrentShowTaskAdapter().getSelectedIds() != null) {
                    // ArrayList.clone makes a shallow copy, so the list handed to deleteTasks is
                    // separate from the adapter's selection, which onPostExecute clears
                    // afterwards.
                    ArrayList<Integer> batchTaskIds = (ArrayList<Integer>) fragment.getCurrentShowTaskAdapter().getSelectedIds().clone();
                    TaskManager.getInstance().deleteTasks(batchTaskIds);
                }
                break;
        }
        Logger.log("TransferListFragment", "doInBackground finish");
        return operationType;
    }

    @Override
    protected void onPostExecute(Integer operationType) {
        Logger.log("TransferListFragment", "onPostExecute Begin");
        fragment.isMultiOperating = false;
        fragment.getCurrentShowTaskAdapter().refresh();

        fragment.sendMultiNotification();
        fragment.dismissDialog();

        // Only a delete resets the selection: the count goes back to 0, the right title button is
        // set from the cleared selection, and the fragment returns to normal mode before the
        // success toast.
        if (operationType == 105) {
            fragment.updateTaskList();
            fragment.getCurrentShowTaskAdapter().clearSelection();
            fragment.mTitleManager.setSelectedCountText(0);
            fragment.mTitleManager.setSelectAllState(!fragment.getCurrentShowTaskAdapter().isAllSelected());
            fragment.onBack2NormalMode();
            ToastUtils.showToast(fragment.getContext(), R.string.delete_success);
        }
        
        super.onPostExecute(operationType);
        Logger.log("TransferListFragment", "onPostExecute finish");
    }

    @Override
    protected void onPreExecute() {
        fragment.isMultiOperating = true;
        String loadingText = fragment.getContext().getString(R.string.waiting);
        fragment.showDialog(null, loadingText);
        super.onPreExecute();
    }

}
