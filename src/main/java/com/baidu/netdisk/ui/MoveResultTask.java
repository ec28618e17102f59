/*
 * Reports the outcome of a move. The background step blocks on the activity's monitor until the
 * move results are ready. The UI step then rebuilds the selection from the returned entries,
 * optionally leaves edit mode, and shows one failure dialog or toast. The activity's selection
 * collections and move-finished flag are shared with the code that runs the move.
 */
package com.baidu.netdisk.ui;

import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.netdisk.io.model.filesystem.InfoResponse;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

class MoveResultTask extends AsyncTask<Void, Void, Void> {

    final MyNetdiskActivity$MoveResultReceiver handler;
    final ArrayList<InfoResponse> infos;
    final boolean exitEdit;
    final Bundle extras;

    MoveResultTask(MyNetdiskActivity$MoveResultReceiver handler, ArrayList<InfoResponse> infos, boolean exitEdit,
            Bundle extras) {
        this.handler = handler;
        this.infos = infos;
        this.exitEdit = exitEdit;
        this.extras = extras;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return waitForMoveFinish(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showMoveResult(result);
    }

    /**
     * Runs off the UI thread. It waits once, only if loading is unfinished and the result count
     * differs from the selection count. It then returns when another thread notifies on the
     * activity or the wait is interrupted, which is only logged.
     */
    protected Void waitForMoveFinish(Void... params) {
        final MyNetdiskActivity activity = handler.activity;
        synchronized (activity) {
            if (!activity.mIsMoveFinishLoad && infos.size() != activity.selectedItemPositions.size()) {
                try {
                    activity.wait();
                } catch (InterruptedException e) {
                    Logger.error("MyNetdiskActivity", "", e);
                }
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread. The old selection is cleared so that only entries named in infos end
     * up selected again.
     */
    protected void showMoveResult(Void result) {
        super.onPostExecute(result);
        final MyNetdiskActivity activity = handler.activity;
        activity.dismissLoadingDialog();

        activity.selectedItemPositions.clear();
        activity.selectedItems.clear();
        if (exitEdit) {
            activity.cancel();
            activity.changeListToEditMode();
        }

        StringBuilder filenames = new StringBuilder();

        // Picks the message case from every entry's errno. -11 and -9 always take over. -8 takes
        // over unless -9 was already seen. For example, errnos -8, -9, -8 give -9, while -11, -8
        // give -8. Any other errno leaves the value unchanged.
        int noRootPathPrentDir = 0;
        for (InfoResponse info : infos) {
            if (-9 == info.errno) {
                noRootPathPrentDir = -9;
            } else if (-8 == info.errno) {
                if (-9 != noRootPathPrentDir) {
                    noRootPathPrentDir = -8;
                }
            } else if (-11 == info.errno) {
                noRootPathPrentDir = -11;
            }
            // Finds the row whose column 9 equals the entry's path. It checks that row, shifted by
            // the header count, selects its adapter position, and stops at the first match.
            final int offset = activity.mViewModeSwitcher.getHeaderViewsCount();
            final int count = activity.mViewModeSwitcher.getCount();
            for (int i = 0; i < count; i++) {
                // 第9列为文件路径
                if (activity.mViewModeSwitcher.getItem(i).getString(9)
                        .equals(info.path)) {
                    activity.mViewModeSwitcher.setCurrentItemChecked(offset + i);
                    Integer position = i;
                    activity.selectedItems.add(position);
                    activity.selectedItemPositions.add(position);
                    break;
                }
            }
        }
        // Only the first entry is passed to appendPath. Its text, with the total entry count, goes
        // into the -9 and -8 dialogs.
        handler.appendPath(filenames, infos.get(0));
        activity.updateEditView();
        // 0 and any value not listed below fall to a plain move-failed toast.
        switch (noRootPathPrentDir) {
        //提示对话框,并不再刷新列表
        case -9:
            new CommonDialogHelper().showSimpleTextDialog(
                    activity,
                    activity.getString(R.string.move_failed_dialog_title),
                    activity.getString(R.string.move_failed_dialog_content_not_exist,
                            filenames.toString(), infos.size()),
                    activity.getString(R.string.ok)).show();

            break;
        // 同名文件提示
        case -8:

            new CommonDialogHelper().showSimpleTextDialog(
                    activity,
                    activity.getString(R.string.move_failed_dialog_title),
                    activity.getString(R.string.move_failed_dialog_content_exist,
                            filenames.toString(), infos.size()),
                    activity.getString(R.string.ok)).show();
            break;
        // errno=-11，提示目标目录不存在
        case -11:
            // The -11 dialog names the destination from the EXTRA_DEST extra rather than the moved
            // files.
            final String destFilePath = extras
                    .getString("com.baidu.netdisk.EXTRA_DEST");
            new CommonDialogHelper().showSimpleTextDialog(
                    activity,
                    activity.getString(R.string.move_failed_dialog_title),
                    activity.getString(
                           R.string.move_failed_dialog_content_parent_not_exist,
                            destFilePath, infos.size()),
                    activity.getString(R.string.ok)).show();
            break;
        default:
            ToastUtils.showToast(activity.getApplicationContext(), R.string.move_failed);
            break;
        }
    }

}
