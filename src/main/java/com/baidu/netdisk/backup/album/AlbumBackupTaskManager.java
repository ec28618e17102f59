/*
 * Holds the album backup queues as a process-wide singleton: enqueueAlbumTasks turns photo and
 * video beans into AlbumBackupTask lists, schedule hands those same lists to a lazily created
 * AlbumBackupScheduler, and the counters report progress. Most accessors take an Integer lock
 * object, and synchronized blocks lock on object identity, so every caller must pass the same
 * Integer instance for the scheduler and the counters to exclude each other. A pending bean counts
 * as one remaining item when the queues show none.
 */
package com.baidu.netdisk.backup.album;

import android.content.Context;
import android.net.Uri;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.backup.BackupInfo;
import com.baidu.netdisk.backup.IBackupCallback;
import com.baidu.netdisk.backup.albumbackup.model.AlbumBackupBean;
import com.baidu.netdisk.pickfile.PickFileUtils;
import com.baidu.netdisk.task.AlbumBackupTask;
import com.baidu.netdisk.task.TaskList;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.storage.ConditionChecker;
import com.baidu.netdisk.util.battery.BatteryMonitor;
import com.baidu.netdisk.util.network.NetWorkStatus;

import java.io.File;
import java.util.ArrayList;

/**
 * 自动备份的task管理
 *
 */
public class AlbumBackupTaskManager {

    private static final String TAG = "AlbumBackupTaskManager";
    private static AlbumBackupTaskManager instance;
    private TaskList photoTasks;
    private TaskList videoTasks;
    /**
     * Changed under the lock object by incrementSuccessCount and resetSuccessCount, and set back
     * to 0 by reset().
     */
    private int successCount = 0;
    private AlbumBackupBean pendingBean;
    private AlbumBackupScheduler scheduler;

    private AlbumBackupTaskManager() {
        reset();
    }

    public static AlbumBackupTaskManager getInstance() {
        if (instance == null) {
            synchronized (AlbumBackupTaskManager.class) {
                if (instance == null) {
                    instance = new AlbumBackupTaskManager();
                }
            }
        }
        return instance;
    }

    private void reset() {
        successCount = 0;
        photoTasks = new TaskList();
        videoTasks = new TaskList();
    }

    /**
     * Clears the singleton first, so the next getInstance builds a fresh manager; the old
     * scheduler is told to stop, and the lists it held are replaced rather than cleared.
     */
    public void destroy() {
        instance = null;
        if (scheduler != null) {
            scheduler.stop();
        }
        reset();
        scheduler = null;
    }

    /**
     * 加入上传队列
     */
    public void enqueueAlbumTasks(Context context,
                                  ArrayList<AlbumBackupBean> photos,
                                  ArrayList<AlbumBackupBean> videos,
                                  String cloudPath,
                                  IBackupCallback callback) {
        Logger.info(TAG,"addToAlbumTaskList");
        // Both lists are built in full before the queues are touched, and the new lists replace
        // the old contents rather than adding to them; photos get task type 2 and videos type 3.
        int videoCount = videos.size();
        int photoCount = photos.size();
        // 直接更新上传任务列表
        TaskList newPhotoTasks = this.buildTasks(cloudPath, photoCount, photos,
                2, callback);
        TaskList newVideoTasks = this.buildTasks(cloudPath, videoCount, videos,
                3, callback);
        replaceTaskLists(newPhotoTasks, newVideoTasks);
        Logger.debug(TAG,"phototasks size:" + photoTasks.size());
        Logger.debug(TAG,"videoTasks size:" + videoTasks.size());
    }

    /**
     * 调度一个待上传的照片任务
     */
    public BackupInfo schedule(Integer lockObj, IBackupCallback callback) {
        // The scheduler and its callback are fixed at the first call; later callbacks are ignored
        // until destroy() drops the scheduler.
        if (scheduler == null) {
            scheduler = new AlbumBackupScheduler(photoTasks, videoTasks,
                    callback);
        }
        return scheduler.scheduleNext(lockObj);
    }

    /**
     * 更新任务队列
     */
    private void replaceTaskLists(TaskList newPhotoTasks,
                                  TaskList newVideoTasks) {
        // Clears and refills the existing TaskList objects instead of assigning new ones, because
        // the scheduler keeps references to these objects.
        photoTasks.clear();
        photoTasks.addAll(newPhotoTasks);
        videoTasks.clear();
        videoTasks.addAll(newVideoTasks);
    }

    /**
     * 根据文件列表创建任务
     */
    private TaskList buildTasks(String cloudDir, int count,
                                ArrayList<AlbumBackupBean> beans,
                                int type,
                                IBackupCallback callback) {
        TaskList taskList = new TaskList();
        if (count == 0) {
            return taskList;
        }

        // count drives the loop and must not exceed beans.size().
        for (int i = 0; i < count; ++i) {
            AlbumBackupBean bean = beans.get(i);
            Uri uri = PickFileUtils.toUri(bean.getLocalPath());

            // 只处理本地文件
            if (uri != null && !"file".equals(uri.getScheme())) {
                continue;
            }
            // A null Uri leaves index at -1, so that bean is skipped like one without a '/';
            // non-file schemes were skipped above.
            int index = -1;
            if (uri != null && uri.getPath() != null) {
                index = uri.getPath().lastIndexOf('/');
            }
            if (index != -1) {
                // Keeps the name from the last '/', slash included: cloud dir "/backup" and path
                // "/sdcard/DCIM/a.jpg" give "/backup/a.jpg".
                String newPath = cloudDir
                        + uri.getPath().substring(index, uri.getPath().length());
                File file = new File(uri.getPath());
                // Skips missing paths, directories, empty files and files above 4294967296 bytes;
                // a file of exactly that size is kept.
                if (!file.exists() || file.isDirectory() || 0 == file.length()
                        // 文件大于4G，提示暂不支持上传
                        || file.length() > 4294967296L
                        ) {
                    Logger.debug(TAG, "addToAlbumTaskList file cannot add in list,cause not match condition");
                    continue;
                }
                AlbumBackupTask task = new AlbumBackupTask(
                        NetDiskApplication.getAppContext(), uri.getPath(),
                        newPath, type, bean.getLmtime());
                task.setBackupCallback(callback);
                taskList.add(task);
            }
        }
        return taskList;
    }

    /**
     * 获取剩余的照片视频数
     */
    public int getRemainCount(int type, Integer lockObj) {
        int count = 0;
        synchronized (lockObj) {
            Logger.debug(TAG,"getremaincount type:" + type);
            // Waiting tasks count only when Wi-Fi, ConditionChecker and battery all allow uploads;
            // otherwise types 1 to 3 count only canceled tasks of both kinds.
            if (NetWorkStatus.isWifi() && ConditionChecker.isSatisfied()
                    && !BatteryMonitor.isBatteryLow()) {

                switch (type) {
                    case 1:
                        // Type 1 adds photo canceled and waiting plus video canceled, e.g. 2 + 3 +
                        // 1 = 6; type 2 mirrors this for videos and type 3 sums all four.
                        count = photoTasks.getCanceledCount()
                                + photoTasks.getWaitingCount()
                                + videoTasks.getCanceledCount();
                        // The pending bean adds one only when nothing else remains, so these types
                        // never report 0 while a bean is pending.
                        if (count == 0 && pendingBean != null) {
                            ++count;
                        }
                        break;
                    case 2:
                        count = videoTasks.getCanceledCount()
                                + videoTasks.getWaitingCount()
                                + photoTasks.getCanceledCount();
                        if (count == 0 && pendingBean != null) {
                            ++count;
                        }
                        break;
                    case 3:
                        count = photoTasks.getCanceledCount()
                                + photoTasks.getWaitingCount()
                                + videoTasks.getCanceledCount()
                                + videoTasks.getWaitingCount();
                        if (count == 0 && pendingBean != null) {
                            ++count;
                        }
                        break;
                    // Type 0 and unknown types always report 0.
                    case 0:
                    default:
                        break;
                }

            } else {
                switch (type) {
                    case 1:
                    case 2:
                    case 3:
                        count = photoTasks.getCanceledCount()
                                + videoTasks.getCanceledCount();
                        if (count == 0 && pendingBean != null) {
                            ++count;
                        }
                        break;
                    case 0:
                    default:
                        break;
                }

            }
        }
        return count;
    }

    /**
     * 获取成功上传的个数
     */
    public int getSuccessCount(Integer lockObj) {
        synchronized (lockObj) {
            Logger.info(TAG,"getSuccessCount");
            return successCount;
        }
    }

    /**
     * 更新上传成功计数
     */
    public void incrementSuccessCount(Integer lockObj) {
        synchronized (lockObj) {
            this.successCount++;
        }
    }

    /**
     * 重置上传成功计数
     */
    public void resetSuccessCount(Integer lockObj) {
        synchronized (lockObj) {
            this.successCount = 0;
        }
    }

    /**
     * 根据类型清空任务队列
     */
    public void clearTasksByType(int type) {
        Logger.debug(TAG,"cleartask type:" + type);
        // Type 1 clears videos and type 2 clears photos; 0 clears both and other values do
        // nothing.
        if (1 == type) {
            videoTasks.clear();
        } else if (2 == type) {
            photoTasks.clear();
        } else if (0 == type) {
            videoTasks.clear();
            photoTasks.clear();
        }
    }
    /**
     * 清空所有上传任务队列
     */
    public void clearAllTasks(Integer lockObj) {
        Logger.info(TAG,"clearAllTask ");
        synchronized (lockObj) {
            videoTasks.clear();
            photoTasks.clear();
        }
    }

    /**
     * 取消调度器
     */
    public void cancelScheduler() {
        // Only sets the stop flag; a running scheduleNext ends after its current upload finishes
        // waiting.
        if (scheduler !=   null) {
            scheduler.stop();
        }
    }

    /**
     * 获取pending的备份
     */
    public AlbumBackupBean getPendingBean(Integer lockObj) {
        synchronized (lockObj) {
            return pendingBean;
        }
    }

    /**
     * The bean is stored as given; null means nothing is pending for getRemainCount.
     */
    public void setPendingBean(AlbumBackupBean pendingBean, Integer lockObj) {
        synchronized (lockObj) {
            this.pendingBean = pendingBean;
        }
    }
}
