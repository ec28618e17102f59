/*
 * Finds the files inside a set of folders and queues them for download. On a background thread it
 * queries the account's local file-system content provider for non-directory rows whose server
 * path lies under any given folder. It passes them to the task manager's batch loader and returns
 * how many were found. Back on the main thread, a zero count with mode 0 shows an empty-folder
 * toast.
 */
package com.baidu.netdisk.task;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.provider.FileSystemContract;
import com.baidu.netdisk.provider.FileSystemContract$Query;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.provider.ObjectCursor;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.List;

class AddFolderDownloadTask extends AsyncTask<Void, Void, Integer> {
    final TaskManager taskManager;

    final List folders;

    final int mode;

    AddFolderDownloadTask(TaskManager taskManager, List folders, int mode) {
        this.taskManager = taskManager;
        this.folders = folders;
        this.mode = mode;
    }

    @Override
    protected Integer doInBackground(Void[] params) {
        return queryFolderFiles(params);
    }

    @Override
    protected void onPostExecute(Integer num) {
        showEmptyToastIfNeeded(num);
    }

    /**
     * Example: folders "/a" and "/b" give "isdir=0 AND (server_path LIKE ? OR server_path LIKE ?
     * )" with args "/a/%" and "/b/%". Null entries and empty paths are skipped. If every entry is
     * skipped, the selection becomes "isdir=0 AND (0 )", which matches no rows.
     */
    protected Integer queryFolderFiles(Void... params) {
        StringBuilder sb = new StringBuilder();
        sb.append("isdir=0 AND (");
        int size = this.folders.size();
        List selectionArgs = new ArrayList();
        for (int i = 0; i < size; i++) {
            FileWrapper fileWrapper = (FileWrapper) this.folders.get(i);
            if (!(fileWrapper == null || TextUtils.isEmpty(fileWrapper.getFilePath()))) {
                // The number of arguments added so far decides whether an OR is needed, so skipped
                // entries never leave a dangling OR.
                if (!selectionArgs.isEmpty()) {
                    sb.append(" OR ");
                }
                sb.append("server_path LIKE ?");
                // The trailing "/%" matches descendants at any depth but not the folder row
                // itself.
                selectionArgs.add(fileWrapper.getFilePath() + "/%");
            }
        }
        if (selectionArgs.isEmpty()) {
            sb.append("0");
        }
        sb.append(" )");
        String[] selectionArgArray = (String[]) selectionArgs.toArray(new String[selectionArgs.size()]);
        String selection = sb.toString();
        Logger.info("TaskManager", "addFolder2DownloadList::selection = " + selection);
        String bduss = AccountUtils.getInstance().getBduss();
        List<FileWrapper> files = new ArrayList<>();
        ObjectCursor objectCursor = null;
        try {
            Cursor cursor = NetDiskApplication.getAppContext().getContentResolver().query(FileUriBuilder.buildFileUri(bduss), FileSystemContract$Query.fileQueryProjection, selection, selectionArgArray, null);
            objectCursor = new ObjectCursor<>(cursor, FileWrapper.DEFAULT);
            while (objectCursor.moveToNext()) {
                FileWrapper file = (FileWrapper) objectCursor.getObject();
                if (file != null) {
                    files.add(file);
                }
            }
            // The statistic is counted once per run, and batchLoadFiles is called even when no
            // files were found.
            NetdiskStatisticsLog.increaseCount("download_dir");
            this.taskManager.batchLoadFiles(files, null);
        } finally {
            if (objectCursor != null) {
                objectCursor.close();
            }
        }
        // The result is the number of rows found, not the number of tasks actually created.
        return files.size();
    }

    protected void showEmptyToastIfNeeded(Integer num) {
        if (num.intValue() == 0 && this.mode == 0) {
            ToastUtils.showAppToast(R.string.download_empty_dir);
        }
    }
}
