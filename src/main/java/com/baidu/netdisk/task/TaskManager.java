/*
 * Keeps one process-wide set of transfer tasks: an upload queue and a download queue, each written
 * under its own lock and driven by its own MultiTaskScheduler, plus an id map and remote-path maps
 * for lookup. initializeTasks clears the queues and loads the current account's rows from the task
 * table on a new thread. startPendingTasks then either starts the schedulers or hands a network
 * dialog to mainHandler. Group operations change task states under the queue lock inside one DB
 * transaction and start the scheduler afterwards. Add and batch work runs on two lazily created
 * single-thread executors, which release shuts down.
 */
package com.baidu.netdisk.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.db.TaskDBHandler;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.task.notification.TransferNotificationManager;
import com.baidu.netdisk.task.loadProcess.listener.OnProcessLoadFileListener;
import com.baidu.netdisk.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NotificationUtil;
import com.baidu.netdisk.util.SettingsHelper;
import com.baidu.netdisk.util.network.NetWorkVerifier;
import com.baidu.netdisk.util.timer.ScheduledTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Created only through getInstance; the private constructor wires each scheduler to its queue and
 * lock.
 */
public class TaskManager {
    /**
     * new Handler() binds to the Looper of the thread that first loads this class; postPauseState
     * and postRefresh run their runnables there.
     */
    private static Handler mainHandler = new Handler();

    /**
     * task db内容的列
     */
    private static final String[] taskColumns = new String[] {
            "_id",
            "type",
            "state",
            "local_url",
            "remote_url",
            "date",
            "size",
            "offset_size",
            "extra_info_num",
            "data1",
            "data2",
            "data3",
            "data4"
    };

    /**
     * SingleTon
     */
    private static TaskManager instance = null;

    /**
     * Set once, inside getInstance's lock and before the constructor runs, to the application
     * context; UploadTask rows loaded from the DB are built with it.
     */
    static Context context;

    final Object lock = new Object();

    /**
     * Both executors are created on first use by executeDownload/executeUpload and created again
     * after release shuts them down.
     */
    private ExecutorService downloadExecutor;
    private ExecutorService uploadExecutor;
    /**
     * 当前登录中的用户ID
     */
    static int currentAccountId = -1;

    /**
     * Guarded by initLock. The first initializeTasks call sets it and only release clears it, so
     * repeated calls return early until then.
     */
    private boolean initStarted = false;

    private final Object initLock = new Object();

    private static boolean initialized = false;

    /**
     * 负责上传分发任务
     */
    private TaskStateCallback uploadScheduler = null;

    /**
     * 负责下载分发任务
     */
    private TaskStateCallback downloadScheduler = null;

    /**
     * 上传任务队列
     */
    private TaskList uploadTasks = new TaskList();

    /**
     * 下载任务队列
     */
    private TaskList downloadTasks = new TaskList();

    /**
     * 全部任务的map
     */
    private SparseArray<TransferTask> taskMap = new SparseArray<TransferTask>();

    /**
     * 下载任务的路径
     */
    private Map<String, Integer> downloadPathMap = new HashMap<String, Integer>();

    /**
     * 上传任务的路径
     */
    private Map<String, Integer> uploadPathMap = new HashMap<String, Integer>();

    /**
     * 任务队列的锁, 控制对队列的写操作
     */
    private final Object uploadLock = new Object();
    /**
     * Each queue lock is also passed to its MultiTaskScheduler in the constructor, so the
     * scheduler and these methods synchronize on the same object.
     */
    private final Object downloadLock = new Object();

    UpdateTaskThread taskListener;


    /**
     * True while a batch runnable with more than ten items is working; both accessors synchronize
     * on this instance.
     */
    private boolean paused = false;

    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    /**
     * 通知栏相关操作以及状态
     */
    TransferNotificationManager fileNotifier;

    /**
     * 定时器
     */
    ScheduledTimer ticker;

    /**
     * 传输消息
     */
    private TaskManagerHandler taskHandler;

    /**
     * The first call stores the application context and builds the instance, which also registers
     * taskHandler with HandlerBroadcaster; later calls return the same object.
     */
    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null){
                    context = NetDiskApplication.getAppContext();
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }


    /**
     * Runs on the thread started by initializeTasks. An exception stops reading further rows, but
     * the finally block still closes the cursor and calls startPendingTasks, so scheduling is
     * attempted even after an empty or failed load.
     */
    final void loadTasksForAccount(int uid) {
        Cursor cursor = TaskDBHandler.getInstance().query("taskinfo", taskColumns,
                "account_id=?", new String[] {
                    String.valueOf(uid)
                }, null, null, null);
        if (cursor != null) {
            Logger.debug(TAG, "cursor count=" + cursor.getColumnCount());
        }
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TransferTask transferTask = null;
                    // Index 1 is "type" in taskColumns. 0 builds an UploadTask, 1 a DownloadTask,
                    // and any other value skips the row after logging.
                    int taskType = cursor.getInt(1);

                    switch (taskType) {
                        case 0:
                            transferTask = new UploadTask(context, cursor);
                            break;
                        case 1:
                            transferTask = new DownloadTask(cursor);
                            break;
                        default:
                            Logger.error(TAG, "ERROR taskType,pls check TaskDB");
                            break;
                    }

                    if (transferTask != null) {
                        // addTask only files the task into its queue and the id map; nothing
                        // starts until startPendingTasks.
                        addTask(transferTask);
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, e.getLocalizedMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // 加载完成，将尝试第一次启动任务。
            startPendingTasks();
        }
    }

    private void clearInitStarted() {
        synchronized (initLock) {
            initStarted = false;
        }
    }

    /**
     * Each scheduler receives the very list and lock object this class uses for that direction.
     */
    private TaskManager() {
        uploadScheduler = new MultiTaskScheduler(uploadTasks, uploadLock);
        downloadScheduler = new MultiTaskScheduler(downloadTasks, downloadLock);
        fileNotifier = new TransferNotificationManager();
        ticker = new ScheduledTimer(11000, new TaskManagerCallback(this));
        taskHandler = new TaskManagerHandler(this);
        /* 将消息处理类加入到广播接受列表 */
        HandlerBroadcaster.registerHandler(taskHandler);
    }

    /**
     * 保证在程序结束的时候能够释放资源(如果需要的话)
     */
    public void release() {
        // 暂停调度
        pauseSchedulers();
        // 重置标志位
        clearInitStarted();

        // 停止线程
        shutdownExecutors();
    }

    /**
     * Only one call proceeds until release clears initStarted. The queues are cleared on the
     * caller's thread before loading. If the uid is empty, nothing is loaded and initStarted stays
     * true, so later calls also return early.
     */
    public void initializeTasks(Context c) {
        Logger.info(TAG, "initializeTasks " + AccountUtils.getInstance().getUidValue()
                + "hasAlreadyInited = " + initStarted);
        synchronized (initLock) {
            if (initStarted) {
                return;
            }
            initStarted = true;
        }
        clearTaskLists();

        Logger.info(TAG, "Account exist : "+ AccountUtils.getInstance().getUidValue());
        // The thread is built in both branches but started only when a uid exists, and
        // currentAccountId is assigned before start().
        Thread refreshThread = new Thread(new LoadAccountTasksRunnable(this));
        if (!TextUtils.isEmpty(AccountUtils.getInstance().getUid())){
            currentAccountId = AccountUtils.getInstance().queryAccountId(AccountUtils.getInstance().getUid());
            refreshThread.start();
        }else{
            Logger.error(TAG, "getAccount error");
        }
    }

    private static final String TAG = "TaskManager";


    private void clearTaskLists() {
        if (uploadTasks != null) {
            uploadTasks.clear();
        }
        if (downloadTasks != null) {
            downloadTasks.clear();
        }
        if (taskMap != null) {
            taskMap.clear();
        }
    }

    /**
     * The task is written to the DB before it is added in memory, unless the caller wrote its row
     * already. When the flow dialog may be shown, a refresh is posted to the main thread instead of
     * starting a scheduler.
     */
    public void enqueueTask(TransferTask task) {
        if (task.taskId == -1) {
            TaskDbHelper.createTask(task);
        }
        addTask(task);
        if (FlowAlertDialogManager.getInstance().canShowWifiDialog()) {
            postRefresh();
        } else {
            // 此处总是使用下载的scheduler
            downloadScheduler.start();
        }
    }

    /**
     * Unlike enqueueTask, this always writes a DB row. It then puts the task in its success state
     * and files it without starting a scheduler.
     */
    public void resumeTask(Context context, TransferTask task) {
        TaskDbHelper.createTask(task);
        TaskStateListener state = task.getSuccessState();
        task.setState(state);
        addTask(task);
    }

    /**
     * An empty link or path returns without calling the receiver. The runnable goes to the upload
     * executor, whose single thread runs add requests one after another in submission order.
     */
    public void addDownloadTask(String localSavePath, String dlink, long fileSize,
            TaskResultReceiver receiver) {

        if (TextUtils.isEmpty(dlink) || TextUtils.isEmpty(localSavePath)) {
            return;
        }
        AddPersonalDownloadTaskRunnable task =
                new AddPersonalDownloadTaskRunnable(this, dlink, localSavePath, fileSize, receiver);
        executeUpload(task);
    }

    /**
     * Uses the same single-thread executor as addDownloadTask, so this add runs after any add
     * queued earlier.
     */
    public void addDlinkTask(Context context, String fileName, String savePath, long fileSize,
            String filePath, String jsinfo, String thumbUrl, TaskResultReceiver receiver) {
        AddDlinkDownloadTaskRunnable task =
                new AddDlinkDownloadTaskRunnable(this, context, savePath, fileName, receiver, fileSize,
                        thumbUrl, filePath, jsinfo);
        executeUpload(task);
    }

    public void addDlinkTypeTwoTask(Context context, String taskName, String savePath,
            long fileSize, String metaSign, String taskTag, String thumbUrl, String typeTwoJSInfo,
            TaskResultReceiver receiver) {
        AddDlinkExtensionDownloadTaskRunnable task =
                new AddDlinkExtensionDownloadTaskRunnable(this, context, savePath, taskName, receiver,
                        fileSize, thumbUrl, typeTwoJSInfo, metaSign, taskTag);
        executeUpload(task);
    }

    public void addFolderFiles(Context context, List<File> filePathList, String jsinfo,
            String dirSavePath, TaskResultReceiver receiver) {
        AddDlinkDownloadTasksRunnable task =
                new AddDlinkDownloadTasksRunnable(this, filePathList, context, jsinfo, dirSavePath, receiver);
        executeUpload(task);
    }

    /**
     * Same steps as resumeTask, for an UploadTask.
     */
    public void resumeUploadTask(Context context, UploadTask task) {
        TaskDbHelper.createTask(task);
        TaskStateListener state = task.getSuccessState();
        task.setState(state);
        addTask(task);
    }

    /**
     * This always creates a DB row, unlike enqueueTask. It starts the upload scheduler unless the
     * flow dialog may be shown, in which case a refresh is posted to mainHandler.
     */
    public void enqueueUploadTask(Context context, UploadTask task) {
        TaskDbHelper.createTask(task);
        addTask(task);
        if (FlowAlertDialogManager.getInstance().canShowWifiDialog()) {
            postRefresh();
        } else {
            uploadScheduler.start();
        }
    }

    /**
     * Delegates to deleteTask: the task is cancelled, dropped from memory and its row deleted.
     */
    public void startTaskById(int taskId) {
        deleteTask(taskId);
    }

    /**
     * 重新排队并启动所有失败的上传任务
     */
    public void pauseAllUploads() {
        NetWorkVerifier.resetNetworkFlag();
        requeueTasksLocked(uploadLock, uploadTasks, uploadScheduler);
    }

    /**
     * 重新排队并启动所有失败的下载任务
     */
    public void pauseAllDownloads() {
        // Same as pauseAllUploads for the download queue and scheduler.
        NetWorkVerifier.resetNetworkFlag();
        requeueTasksLocked(downloadLock, downloadTasks, downloadScheduler);
    }

    /**
     * 删除一系列的任务
     */
    public void deleteTasks(List<Integer> taskIds) {
        // One transaction wraps all the deletes so their DB writes commit together; deleteTask
        // skips unknown ids.
        TaskDBHandler.getInstance().beginTransaction();
        for (Integer taskId : taskIds) {
            deleteTask(taskId);
        }
        TaskDBHandler.getInstance().commitTransaction();
    }

    /**
     * 重新开始任务, 主要是恢复失败的任务
     *
     * @param taskId 目标任务ID
     */
    public void stopTask(int taskId) {
        // Sends 102 for an upload task (type 0), 103 for a download task (type 1) or -1 otherwise
        // to taskHandler, then hands the task to restartTask. An unknown id does nothing.
        NetWorkVerifier.resetNetworkFlag();
        TransferTask task = getTaskById(taskId);
        if (task != null) {
            int message = -1;
            if (task.taskType == 0) {
                message = 102;
            } else if (task.taskType == 1) {
                message = 103;
            }
            TransferTask.sendMessage(taskHandler, message, -2, 0);
            restartTask(task);
        }
    }

    /**
     * 获得整个的任务类。
     *
     * @param taskId 目标任务id
     */
    public TransferTask getTaskById(int taskId) {
        // Returns null when no task has this id.
        return taskMap.get(Integer.valueOf(taskId));
    }

    /**
     * Indicate TaskManager to pick up tasks (if any) from the internal
     * queues and start the schedulers.
     */
    public void startPendingTasks() {
        NetWorkVerifier.resetNetworkFlag();
        // 启动所有等待中的任务
        final boolean needPauseAllTask =
                FlowAlertDialogManager.getInstance().needSwitchTip(getTotalTaskCount() > 0);
        // needSwitchTip is told whether getTotalTaskCount counts any task. When it answers true,
        // no scheduler starts here and the decision goes to mainHandler through postPauseState.
        if (needPauseAllTask) {
            postPauseState(getTotalTaskCount() > 0);
        } else {
            // Each scheduler starts only if its queue holds at least one task.
            if (uploadTasks.size() > 0) {
                uploadScheduler.start();
            }

            if (downloadTasks.size() > 0) {
                downloadScheduler.start();
            }
        }
    }

    public void postPauseState(boolean showTip){
        mainHandler.post(new ConnectionChangeDialogRunnable(this, showTip));
    }

    public void postRefresh(){
        mainHandler.post(new WifiDialogRunnable(this));
    }

    /**
     * shutdown调度器
     */
    private void pauseSchedulers() {
        // Only pauses both schedulers; the queues and their tasks are not touched.
        uploadScheduler.pause();
        downloadScheduler.pause();
    }

    /* ====================== Control an entire task group ====================== */

    /**
     * Submit all paused upload tasks
     */
    public void startAllUploads() {
        NetWorkVerifier.resetNetworkFlag();
        // Restarts upload tasks in state 105 under uploadLock in one transaction, then starts the
        // upload scheduler.
        startTasksLocked(uploadLock, uploadTasks, uploadScheduler);
    }

    /**
     * Submit all paused download tasks
     */
    public void startAllDownloads() {
        NetWorkVerifier.resetNetworkFlag();
        startTasksLocked(downloadLock, downloadTasks, downloadScheduler);
    }

    /**
     * 暂停所有的上传任务
     */
    public void pauseAllUploadsWithStats() {
        // Counts two statistics events, pauses upload tasks in state 100 or 104, then sends the
        // operation broadcast (101, 201); removeTask also uses 101 for the upload queue.
        NetWorkVerifier.resetNetworkFlag();
        NetdiskStatisticsLog.increaseCount("total_pause_upload_all");
        NetdiskStatisticsLog.increaseCount("filepause_all");
        pauseTasksLocked(uploadLock, uploadTasks);
        TransferListOperationBroadcast.getInstance().sendOperationBroadcast(101, 201);
    }

    /**
     * 暂停所有的下载任务
     */
    public void pauseAllDownloadsWithStats() {
        // Download counterpart of pauseAllUploadsWithStats, broadcasting with 100, the code
        // removeTask uses for the download queue.
        NetWorkVerifier.resetNetworkFlag();
        NetdiskStatisticsLog.increaseCount("total_pause_download_all");
        NetdiskStatisticsLog.increaseCount("filepause_all");
        pauseTasksLocked(downloadLock, downloadTasks);
        TransferListOperationBroadcast.getInstance().sendOperationBroadcast(100, 201);
    }

    private void pauseTasksLocked(Object taskLock, TaskList tasks) {
        // Holding the queue lock keeps putTask and removeTask from changing the list during
        // iteration. The transaction groups any DB writes the pauses make into one commit.
        synchronized (taskLock) {
            TaskDBHandler.getInstance().beginTransaction();
            for (TransferTask task : tasks.tasks) {
                if (task.getCurrentState().getState() == 100
                        || task.getCurrentState().getState() == 104) {
                    task.pause();
                }
            }
            TaskDBHandler.getInstance().commitTransaction();
        }
    }

    private void startTasksLocked(Object taskLock, TaskList tasks, TaskStateCallback scheduler) {
        synchronized (taskLock) {
            // 重置暂停的任务,并确保暂停的任务,其进度全部需要更新到数据库来
            TaskDBHandler.getInstance().beginTransaction();
            for (TransferTask task : tasks.tasks) {
                if (task.getCurrentState().getState() == 105) {
                    task.start();
                }
            }
            TaskDBHandler.getInstance().commitTransaction();
        }
        // Started after the lock is released, so the scheduler can take the same lock.
        scheduler.start();
    }

    /**
     * 重新排队指定任务,该方法可以作用于任何种类的任务
     *
     * @param tasks 指定任务列表
     * @param scheduler 任务调度器
     */
    private void requeueTasksLocked(Object taskLock, TaskList tasks, TaskStateCallback scheduler) {
        // Each task in state 106 is removed and re-added through the iterator, which keeps the
        // iteration valid, and is then started. The scheduler start below runs outside the lock
        // even when no task matched.
        synchronized (taskLock) {
            ListIterator<TransferTask> iterator = tasks.listIterator();
            while (iterator.hasNext()) {
                TransferTask task = iterator.next();
                if (task.getCurrentState().getState() == 106) {
                    iterator.remove();
                    iterator.add(task);
                    task.start();
                }
            }
        }

        // 启动一次
        scheduler.start();
    }

    /**
     * Adds the canceled and waiting counts; the queue counts as empty when the sum is zero.
     */
    private boolean isUploadQueueEmpty() {
        return uploadTasks.getCanceledCount() + uploadTasks.getWaitingCount() <= 0;
    }

    private boolean isDownloadQueueEmpty() {
        return downloadTasks.getCanceledCount() + downloadTasks.getWaitingCount() <= 0;
    }

    /**
     * 所有的上传下载任务是否完成了
     */
     public boolean hasPendingTasks(boolean isUpload) {
        // Returns the chosen queue's empty check, so the result is true when that queue has no
        // canceled or waiting tasks.
        return isUpload ? isUploadQueueEmpty()
                : isDownloadQueueEmpty();
    }

    public void openFile(Context context, String path) {
        NotificationUtil.showUploadTicker(context, path);
    }

    /**
     * Returns the queue object itself, so callers see later changes to it.
     */
    public final List<TransferTask> getUploadTasks() {
        return uploadTasks;
    }

    public final List<TransferTask> getDownloadTasks() {
        return downloadTasks;
    }

    public Handler getHandler() {
        return taskHandler;
    }

    /**
     * 创建下载任务
     *
     * @param context 上下文
     * @param fileWrapper 文件实体类
     */
    public TransferTask createTaskForFile(Context context, FileWrapper fileWrapper) {
        // A null wrapper gives null. Otherwise a new DownloadTask is returned but not queued or
        // stored in taskMap.
        return fileWrapper == null ? null
                : createDownloadTask(context, fileWrapper.getFilePath(), fileWrapper.getSize());
    }

    private TransferTask createDownloadTask(Context context, String filePath, long size) {
        String defaultDir = SettingsHelper.getDefaultDirectory(context);
        StringBuilder localPath = new StringBuilder();
        // The remote path is appended with no separator: a default directory /x and a remote path
        // /a.txt give /x/a.txt.
        localPath.append(defaultDir).append(filePath);
        Logger.info(TAG, "download  localPath: " + localPath);
        return new DownloadTask(localPath.toString(), filePath, size);
    }

    /**
     * Looks up download tasks only, by their remote path; a null or unknown path gives null.
     */
    public TransferTask getTaskByPath(String filePath) {
        TransferTask task = null;
        if (filePath != null && downloadPathMap.containsKey(filePath)) {
            Integer taskId = downloadPathMap.get(filePath);
            task = taskMap.get(taskId.intValue());
        }
        return task;
    }

    /**
     * With a null list nothing happens, not even onLoadStart. onLoadStart runs on the caller's
     * thread before the batch is queued on the upload executor.
     */
    public void batchLoadFiles(List<FileWrapper> files, OnProcessLoadFileListener listener) {
        NetWorkVerifier.resetNetworkFlag();
        if (files != null) {
            if (listener != null) {
                listener.onLoadStart();
            }

            executeUpload(new BatchLoadRunnable(this, files, listener));
        }
    }

    public void startFolderQuery(List<FileWrapper> files, int taskTag) {
        // A null or empty list starts no AddFolderDownloadTask.
        if (!CollectionUtils.isEmpty(files)) {
            new AddFolderDownloadTask(this, files, taskTag).execute();
        }

    }

    /**
     * Uses uploadPathMap, so only upload tasks are found; a null path or no match gives null.
     */
    public TransferTask getTaskByRemotePath(String remotePath) {
        TransferTask task = null;
        if (remotePath != null && uploadPathMap.containsKey(remotePath)) {
            Integer taskId = uploadPathMap.get(remotePath);
            task = taskMap.get(taskId.intValue());
        }

        return task;
    }

    public void asyncProcessUploadFiles(List<Uri> uris , String remotePath, OnProcessLoadFileListener listener){
        NetWorkVerifier.resetNetworkFlag();
        if (uris != null){
            // UploadFileRunnable runs on the download executor, queued behind other work submitted
            // there rather than behind add requests.
            executeDownload(new UploadFileRunnable(this, uris, remotePath, listener));
        }
    }


    /**
     * Builds the destination for an uploaded uri: the file name of the uri's path joined onto
     * remotePath. The result is null when remotePath is empty or uri is null, and
     * UploadFileRunnable adds it even then.
     */
    String buildLocalPath(String remotePath, Uri uri) {
        String localPath = null;
        if (!TextUtils.isEmpty(remotePath) && uri != null){
            localPath = FileHelper.joinPath(remotePath, FileHelper.getFileName(uri.getPath()));
        }
        return localPath;
    }

    private void addTask(TransferTask task) {
        if (task == null) {
            return;
        }
        putTask(task);
    }

    /**
     * taskMap always takes the task, replacing any entry with the same id. Type 1 goes to the
     * download queue and downloadPathMap, type 0 to the upload queue and uploadPathMap, each under
     * its own lock. The contains check keeps a re-added task from appearing twice in a queue, and
     * tasks of any other type are held only in taskMap.
     */
    private void putTask(TransferTask task) {
        taskMap.put(task.taskId, task);
        if (1 == task.taskType
                || 1 == task.taskType) {
            synchronized (downloadLock) {
                if (!downloadTasks.contains(task)) {
                    downloadTasks.add(task);
                    if (task.remotePath != null) {
                        downloadPathMap.put(task.remotePath, task.taskId);
                    }
                }
            }
        } else if (task.taskType == 0) {
            synchronized (uploadLock) {
                if (!uploadTasks.contains(task)){
                    uploadTasks.add(task);
                    if (task.remotePath != null){
                        uploadPathMap.put(task.remotePath, task.taskId);
                    }
                }
            }
        }
    }



    /**
     * The remote path is dropped from both path maps whatever the task type. The queue is chosen
     * by class rather than taskType. When that queue's canceled plus waiting count reaches zero,
     * the empty-queue broadcast (101 for upload or 100 for download, with 200) is sent while the
     * lock is held.
     */
    private void removeTask(TransferTask task) {
        // 从任务表映射中删除
        taskMap.remove(task.taskId);
        if (task.remotePath != null){
            downloadPathMap.remove(task.remotePath);
        }
        if (task.remotePath != null){
            uploadPathMap.remove(task.remotePath);
        }
        if (task instanceof UploadTask) {
            /* 从队列中删除 */
            synchronized (uploadLock) {
                uploadTasks.remove(task);
                if ((uploadTasks.getCanceledCount() + uploadTasks.getWaitingCount() == 0)) {
                    TransferListOperationBroadcast.getInstance().sendOperationBroadcast(101, 200);
                }
            }
        } else if (task instanceof DownloadTask) {
            synchronized (downloadLock) {
                downloadTasks.remove(task);
                if ((downloadTasks.getCanceledCount() + downloadTasks.getWaitingCount() == 0)) {
                    TransferListOperationBroadcast
                            .getInstance()
                            .sendOperationBroadcast(100, 200);
                }
            }
        }
    }

    private void restartTask(TransferTask task) {
        if (task != null) {
            // start() runs first, and the state is read only afterwards. Only a task still in
            // state 106 is moved to the tail of its queue. The scheduler is started for both types
            // in every case.
            task.start();
            if (task.taskType == 0) {
                /* 继续当前的任务, 这里需要再次往上传任务队列中添加一次任务 */
                int state = task.getCurrentState().getState();
                if (state == 106) {
                    synchronized (uploadLock) {
                        uploadTasks.remove(task);
                        uploadTasks.add(task);
                    }
                }
                uploadScheduler.start();
            } else if (task.taskType == 1) {
                int state = task.getCurrentState().getState();
                if (state == 106) {
                    synchronized (downloadLock) {
                        downloadTasks.remove(task);
                        downloadTasks.add(task);
                    }
                }
                downloadScheduler.start();
            }
        }
    }

    /* pause task by id */
    public void startTask(int id) {
        // Pauses the task with this id; an unknown id is ignored.
        TransferTask task = taskMap.get(Integer.valueOf(id));
        if (task != null) {
            task.pause();
        }
    }

    /**
     * delete task by id
     *
     * @param id the id.
     */
    public void deleteTask(int id) {
        // Order: cancel the task, drop it from memory (which may send the empty-queue broadcast),
        // then delete its DB row. Unknown ids are ignored.
        TransferTask task = taskMap.get(Integer.valueOf(id));
        if (task != null) {
            task.cancel();
            removeTask(task);
            TaskDbHelper.deleteTask(task.taskId);
        }
    }

    /**
     * get all pending task size
     */
    public int getPendingTaskCount() {
        // Counts waiting tasks only, from both queues.
        int pendingCount = downloadTasks.getWaitingCount() + uploadTasks.getWaitingCount();
        Logger.verbose(TAG, "getAllPendingTaskSize count = " + pendingCount);
        return pendingCount;
    }

    /**
     * get all the task in queue, including running task.
     */
    public int getTotalTaskCount() {
        // Sum of the canceled and waiting counts of both queues; startPendingTasks passes whether
        // it is above zero to the dialog check.
        return uploadTasks.getCanceledCount() + uploadTasks.getWaitingCount()
                + downloadTasks.getCanceledCount() + downloadTasks.getWaitingCount();
    }

    public boolean hasTasksInState(boolean isUpload) {
        // Same sum as getTotalTaskCount for one queue, plus its paused count; for example 0
        // canceled, 0 waiting and 2 paused gives true.
        int size =
                isUpload ? uploadTasks.getCanceledCount() + uploadTasks.getWaitingCount()
                        + uploadTasks.getPausedCount() : downloadTasks.getCanceledCount()
                        + downloadTasks.getWaitingCount() + downloadTasks.getPausedCount();
        return size > 0;
    }

    public boolean hasActiveDownloads() {
        // True when the download queue's canceled count is above zero; collectResumableDownloads
        // uses this as its trigger.
        boolean hasActive = downloadTasks.getCanceledCount() > 0;
        return hasActive;
    }

    public void executeDownload(Runnable runnable){
        // A missing or shut-down executor is replaced by a new single-thread one, so work
        // submitted after release still runs.
        if (downloadExecutor == null || downloadExecutor.isShutdown()){
            downloadExecutor = Executors.newSingleThreadExecutor();
        }
        downloadExecutor.execute(runnable);
    }

    public void executeUpload(Runnable runnable){
        if (uploadExecutor == null || uploadExecutor.isShutdown()){
            uploadExecutor = Executors.newSingleThreadExecutor();
        }
        uploadExecutor.execute(runnable);
    }

    /**
     * shutdownNow interrupts a running batch runnable. If it is in Thread.sleep, its catch and
     * finally blocks commit any open transaction, clear paused and broadcast. Queued runnables
     * that have not started are dropped.
     */
    private void shutdownExecutors(){
        if (downloadExecutor != null){
            downloadExecutor.shutdownNow();
        }
        if (uploadExecutor != null){
            uploadExecutor.shutdownNow();
        }
    }

    /**
     * Holds downloads paused by collectResumableDownloads until resumeDeferredDownloads restarts
     * them; it is filled and cleared outside any lock.
     */
    private ArrayList<TransferTask> deferredTasks = new ArrayList<TransferTask>();

    /**
     * Collects only when the list is empty, so a second call before resumeDeferredDownloads adds
     * nothing. Tasks in state 104 or 100 are paused and remembered.
     */
    public void collectResumableDownloads() {
        // 暂停所有需要提示用户的下载
        if (deferredTasks.isEmpty() && hasActiveDownloads()) {
            synchronized (downloadLock) {
                for (TransferTask downloadTask : downloadTasks.tasks) {
                    if (downloadTask.getCurrentState().getState() == 104
                            || downloadTask.getCurrentState().getState() == 100) {
                        downloadTask.pause();
                        deferredTasks.add(downloadTask);
                    }
                }
            }
        }
    }

    public void resumeDeferredDownloads() {
        // Only tasks still in PausedState are restarted, so a task that has since left that state
        // is not started again; the list is then cleared.
        if (!deferredTasks.isEmpty()) {
            // 恢复之前暂停的下载
            resumeTasksLocked(downloadLock, deferredTasks, downloadScheduler);

            deferredTasks.clear();
        }
    }

    private void resumeTasksLocked(Object taskLock, List<TransferTask> tasks,
            TaskStateCallback downloadScheduler2) {
        // The scheduler passed in is started after the lock is released, whether or not any task
        // was restarted.
        NetWorkVerifier.resetNetworkFlag();
        // 重置暂停的任务,并确保暂停的任务,其进度全部需要更新到数据库来
        synchronized (taskLock) {
            for (TransferTask downloadTask : tasks) {
                if (downloadTask.getCurrentState() instanceof PausedState) {
                    downloadTask.start();
                }
            }
        }

        // 启动一次
        downloadScheduler2.start();
    }
}
