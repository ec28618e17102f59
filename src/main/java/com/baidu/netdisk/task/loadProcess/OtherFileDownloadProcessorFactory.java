/*
 * Chooses and builds the processor for a download task from a 3 by 5 table of type codes. getType
 * takes the row from two checks: whether item.savePath exists on disk, and whether the task's
 * parent directory differs from that of the default download directory. It takes the column from
 * the task's state code. create then turns the code into a processor, and codes 102 to 105 also
 * raise the "download_file_ignore" counter. For example, if the file is absent, the task sits in
 * the default directory and its state is 110, the row is 0 and the column is 3. That gives code
 * 101, which builds a RemoveAndSaveResourceProcesser.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.SettingsHelper;

import java.io.File;

/**
 * 下载任务，按本地文件状态和任务状态选择对应的处理类型
 */
public class OtherFileDownloadProcessorFactory extends LoadProcessFactoryBase {

    private static final String TAG = "OtherFileDownloadProcesserFactory";

    /**
     * 行：0 文件不存在且默认下载路径未改变；1 文件不存在且默认下载路径已改变；2 文件存在。<br/>
     * 列：0 无任务；1 任务状态为100或104；2 任务状态为105；3 任务状态为110；4 任务状态为106。
     */
    private static final int[][] TYPE_TABLE = {
            {100, 105, 104, 101, 101},
            {100, 100, 100, 103, 101},
            {102, 105, 105, 105, 105}
            };

    /**
     * May be null, in which case getType keeps column 0 (the "no task" column) and
     * isDefaultDownloadPathChanged reports true.
     */
    private TransferTask task;

    /**
     * Supplies savePath for the existence check; it is also handed to the save and finish
     * processors.
     */
    private LoadProcessItem item;

    public OtherFileDownloadProcessorFactory(TransferTask task, LoadProcessItem item) {
        this.task = task;
        this.item = item;
    }

    @Override
    public LoadProcesser create() {
        LoadProcesser processer = null;
        // The code is always one of the TYPE_TABLE values, or 105 when getType falls back.
        int type = getType();
        switch (type) {
            case 100:
                processer = new SaveResourceProcesser(item);
                break;
            case 101:
                processer = new RemoveAndSaveResourceProcesser(item, task);
                break;
            case 102:
                // Codes 102 to 105 all count as an ignored download before the processor is built;
                // codes 100 and 101 do not.
                NetdiskStatisticsLog.increaseCount("download_file_ignore");
                processer = new NewFinishedTaskProcesser(item);
                break;
            case 103:
                NetdiskStatisticsLog.increaseCount("download_file_ignore");
                processer = new RemoveAndSaveResourceProcesser(item, task);
                break;
            case 104:
                NetdiskStatisticsLog.increaseCount("download_file_ignore");
                processer = new TaskRemoveProcesser(task);
                break;
            case 105:
                NetdiskStatisticsLog.increaseCount("download_file_ignore");
                processer = new TaskFinishProcesser(task);
                break;
            default:
                processer = new TaskFinishProcesser(task);
                break;
        }
        Logger.d(TAG, "type = " + type);
        return processer;
    }

    /**
     * Maps file and task state to a TYPE_TABLE entry. With a null task the row is 2 if the file
     * exists and 1 otherwise, and the column is 0, so the result is 102 or 100.
     */
    private int getType() {
        int row = -1;
        int column = 0;
        //文件是否存在
        boolean isFileExists = isFileExists(item.savePath);
        //默认保存路径是否修改
        boolean isDefaultDownloadPathChanged = isDefaultDownloadPathChanged(task);
        // The three branches cover every combination of the two flags, so row always ends up
        // between 0 and 2.
        if (isFileExists) {
            row = 2;
        } else if (!isFileExists && isDefaultDownloadPathChanged) {
            row = 1;
        } else if (!isFileExists && !isDefaultDownloadPathChanged) {
            row = 0;
        }

        // Task states 100 and 104 share column 1. Any state not listed sets column to -1, which
        // makes the result fall back to 105.
        if (task != null) {
            int state = task.getCurrentState().getState();
            if (104 == state || 100 == state) {
                column = 1;
            } else if (105 == state) {
                column = 2;
            } else if (110 == state) {
                column = 3;
            } else if (106 == state) {
                column = 4;
            } else {
                column = -1;
            }
        }
        Logger.d(TAG, "getType row = " + row + " column = " + column);
        // Fallback code, which create maps to a TaskFinishProcesser.
        int type = 105;
        if (row != -1 && column != -1) {
            type = TYPE_TABLE[row][column];
        } else {
            Logger.d(TAG, "getType error");
        }
        return type;
    }

    /**
     * 判断file在本地是否存在。
     *
     * @Return true 该file文件在本地存在 ；false 文件在本地不存在。
     */
    private boolean isFileExists(String filePath) {
        // A null path makes the File constructor throw NullPointerException.
        return new File(filePath).exists();
    }

    /**
     * 根据传进来的task来判断其默认下载路径是否改变。
     *
     * @param task 传进来去比较的任务，为null时返回true。
     * @return 当该task指向为默认下载路径时返回false；否则返回true。
     */
    private boolean isDefaultDownloadPathChanged(TransferTask task) {
        // Stays true when there is no task, so a missing file with no task lands in row 1.
        boolean isDefaultDownloadPathChanged = true;

        if (task != null) {
            // Only parent directories are compared, so two different files in the same folder
            // count as the default path.
            String taskLocalPath = FileHelper.getParentDirectory(task.getLocalFilePath());
            String defaultDownloadDir = FileHelper.getParentDirectory(SettingsHelper.getDefaultDirectory(NetDiskApplication.appContext));
            Logger.d(TAG, "isDefaultDownloadPathChangedOnTask taskLocalPath = " + taskLocalPath);
            Logger.d(TAG, "isDefaultDownloadPathChangedOnTask defaultDownloadDir = " + defaultDownloadDir);
            if (taskLocalPath.equals(defaultDownloadDir)) {
                isDefaultDownloadPathChanged = false;
            }
        }
        return isDefaultDownloadPathChanged;
    }
}
