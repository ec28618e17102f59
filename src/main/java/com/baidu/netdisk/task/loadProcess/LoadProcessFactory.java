/*
 * Picks which download processer to run for one file from two facts: the state of the local copy
 * and the state of any existing transfer task. getDownloadType turns the local file state into a
 * table row and the task's state code into a column, then looks up a type constant in typeTable.
 * create() maps that constant to a processer. It logs a statistics event for every type except new
 * download, download-and-cover and the default branch.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.SettingsHelper;

/**
 * <p><code>DownloadFileProcesserFactory</code> produces download file processer
 * by three boolean parameters, just like below, and by the state of the existing task.
 * <p><tt>boolean defaultDownloadDirChanged</tt>: where the directory changed or not.
 * <p><tt>boolean localPathExist</tt> 	: local path exists or not.
 * <p><tt>boolean localFileCompleted</tt>	: local file completed or not.
 */
public class LoadProcessFactory extends LoadProcessFactoryBase {
    /**
     * These type keys are only compared with one another in create(), so all that matters is that
     * each value is distinct.
     */
    private static final int TYPE_NEW_DOWNLOAD_TASK = 0x64;
    private static final int TYPE_DOWNLOAD_AND_COVER_TASK = 0x65;
    private static final int TYPE_EXISTING_TASK_AND_FINISH = 0x66;
    private static final int TYPE_REPLACE_EXISTING_TASK = 0x67;
    private static final int TYPE_TASK_REMOVE = 0x68;
    private static final int TYPE_TASK_FINISHED = 0x69;
    private static final int TYPE_NEW_DOWNALOD_AND_RENAME_BACKUP = 0x6b;
    private static final int TYPE_REMOVE_LAST_TASK_AND_NEW_DOWANLOAD_AND_RENAME_BACKUP = 0x6c;
    /**
     * Rows follow the local file: 0 is absent with the default dir unchanged, 1 is absent with the
     * dir changed, 2 is present but incomplete, 3 is present and complete. Columns follow the
     * existing task: 0 is none, 1 to 4 are the state-code groups set in getDownloadType. Example:
     * a complete local file with a task in column 2 gives row 3, column 2, the
     * remove-last-task-and-rename-backup type.
     */
    private static final int[][] typeTable = {
            {TYPE_NEW_DOWNLOAD_TASK, TYPE_TASK_FINISHED, TYPE_TASK_REMOVE, TYPE_DOWNLOAD_AND_COVER_TASK, TYPE_DOWNLOAD_AND_COVER_TASK},
            {TYPE_NEW_DOWNLOAD_TASK, TYPE_NEW_DOWNLOAD_TASK, TYPE_NEW_DOWNLOAD_TASK, TYPE_REPLACE_EXISTING_TASK, TYPE_DOWNLOAD_AND_COVER_TASK},
            {TYPE_EXISTING_TASK_AND_FINISH, TYPE_TASK_FINISHED, TYPE_TASK_FINISHED, TYPE_TASK_FINISHED, TYPE_TASK_FINISHED},
            {TYPE_NEW_DOWNALOD_AND_RENAME_BACKUP, TYPE_REMOVE_LAST_TASK_AND_NEW_DOWANLOAD_AND_RENAME_BACKUP, TYPE_REMOVE_LAST_TASK_AND_NEW_DOWANLOAD_AND_RENAME_BACKUP,
                    TYPE_REMOVE_LAST_TASK_AND_NEW_DOWANLOAD_AND_RENAME_BACKUP, TYPE_REMOVE_LAST_TASK_AND_NEW_DOWANLOAD_AND_RENAME_BACKUP},
    };
    /**
     * May be null when no task exists for the file; that keeps column 0 and makes
     * isDefaultDownloadPathChanged report a change.
     */
    private TransferTask task;
    private FileWrapper downloadInfo;

    public LoadProcessFactory(TransferTask task, FileWrapper downloadInfo) {
        this.task = task;
        this.downloadInfo = downloadInfo;
    }

    /**
     *  生成 processer
     */
    public LoadProcesser create() {
        LoadProcesser processer;
        int type = getDownloadType();
        // REPLACE_EXISTING_TASK builds the same processer as DOWNLOAD_AND_COVER_TASK and differs
        // only by the statistics event it logs.
        switch (type) {
            case TYPE_NEW_DOWNLOAD_TASK:
                processer = new NewDownloadTaskProcesser(downloadInfo);
                break;
            case TYPE_DOWNLOAD_AND_COVER_TASK:
                processer = new DownloadAndCoverProcesser(downloadInfo, task);
                break;
            case TYPE_EXISTING_TASK_AND_FINISH:
                NetdiskStatisticsLog.logEvent("download_file_ignore");
                processer = new ExistingTaskFinishProcesser(downloadInfo);
                break;
            case TYPE_REPLACE_EXISTING_TASK:
                NetdiskStatisticsLog.logEvent("download_file_ignore");
                processer = new DownloadAndCoverProcesser(downloadInfo, task);
                break;
            case TYPE_TASK_REMOVE:
                NetdiskStatisticsLog.logEvent("download_file_ignore");
                processer = new TaskRemoveProcesser(task);
                break;
            case TYPE_TASK_FINISHED:
                NetdiskStatisticsLog.logEvent("download_file_ignore");
                processer = new TaskFinishProcesser(task);
                break;
            case TYPE_NEW_DOWNALOD_AND_RENAME_BACKUP:
                NetdiskStatisticsLog.logEvent("download_file_create_backup_faile");
                processer = new NewDownloadTaskAndRenameBackupProcesser(downloadInfo);
                break;
            case TYPE_REMOVE_LAST_TASK_AND_NEW_DOWANLOAD_AND_RENAME_BACKUP:
                NetdiskStatisticsLog.logEvent("download_file_create_backup_faile");
                processer = new RemoveLastTaskAndRenameBackupProcesser(downloadInfo, task);
                break;
                // Any type without a case falls back to a TaskFinishProcesser on the current task.
                default:
                    processer = new TaskFinishProcesser(task);
        }
        Logger.log("DownloadFileProcesserFactory", "type = " + type);
        return processer;
    }

    /**
     *  获取 下载类型
     */
    private int getDownloadType() {
        int row = -1;
        // 没有已有任务时为第0列
        int column = 0;
        boolean localPathExist = downloadInfo.isLocalFileExists();
        boolean localFileCompleted = downloadInfo.isLocalFileComplete();
        // Computed even when the local file exists, though only rows 0 and 1 depend on it.
        boolean defaultDownloadDirChanged = isDefaultDownloadPathChanged(task, downloadInfo);
        // A present local file decides the row by completeness alone, whatever the directory check
        // says.
        if (localPathExist && localFileCompleted) {
            row = 3;
        }else if (localPathExist && !localFileCompleted) {
            row = 2;
        }else if (!localPathExist && defaultDownloadDirChanged) {
            row = 1;
        }else if (!localPathExist && !defaultDownloadDirChanged) {
            row = 0;
        }
        // Column 0 stands only when there is no task; a task whose state code is not one of the
        // listed values sets column -1.
        if (task != null) {
            int stateCode = task.getCurrentState().getState();
            if (104 == stateCode || 100 == stateCode) {
                column = 1;
            }else if (105 == stateCode) {
                column = 2;
            }else if (110 == stateCode) {
                column = 3;
            }else if (106 == stateCode) {
                column = 4;
            }else {
                column = -1;
            }
        }
        Logger.log("DownloadFileProcesserFactory", "getType row = " + row + " column = " + column);
        int type;
        // An unlisted task state gives TYPE_TASK_FINISHED instead of indexing the table with -1.
        // Example: no task and no local file gives row 1, because the directory check reports a
        // change for a null task, and column 0, so TYPE_NEW_DOWNLOAD_TASK.
        if (-1 == row || -1 == column) {
            Logger.log("DownloadFileProcesserFactory", "getType error");
            type = TYPE_TASK_FINISHED;
        }else {
            type = typeTable[row][column];
        }
        return  type;
    }

    /**
     * Reports a change unless a task exists and the parent directory of its local file equals the
     * parent directory of the default download directory concatenated with the file's path. The
     * test is an exact, case-sensitive String.equals on what FileHelper.getParentDirectory returns
     * for each path.
     */
    private boolean isDefaultDownloadPathChanged(TransferTask task, FileWrapper downloadInfo) {
        boolean changed = true;
        if (task != null) {
            String taskLocalPath = FileHelper.getParentDirectory(task.getLocalFilePath());
            String dir = FileHelper.getParentDirectory(SettingsHelper.getDefaultDirectory(NetDiskApplication.appContext) + downloadInfo.getPath());
            Logger.log("DownloadFileProcesserFactory", "isDefaultDownloadPathChangedOnTask taskLocalPath = " + taskLocalPath);
            Logger.log("DownloadFileProcesserFactory", "isDefaultDownloadPathChangedOnTask defaultDownloadDir = " + dir);
            if (taskLocalPath.equals(dir)) {
                changed = false;
            }
        }
        return changed;
    }
}
