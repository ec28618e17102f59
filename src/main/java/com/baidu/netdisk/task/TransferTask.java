/*
 * Holds a task's persisted fields and drives its lifecycle through a StateContext, whose state
 * objects are created lazily and cached per task. start and pause go through the state machine,
 * while cancel calls performCancel directly and reports a move to -100. setState is the central
 * step. Under stateLock it counts failures, resets the rate, notifies listeners and swaps the
 * state. After the lock it records statistics, runs TaskFileUpdater after a finished download,
 * adds an album record after a finished upload, persists the state, broadcasts it, and drops the
 * transmitter on success or failure.
 */
package com.baidu.netdisk.task;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.album.AlbumDB;
import com.baidu.netdisk.filetransfer.transmitter.Transmitter;
import com.baidu.netdisk.filetransfer.ui.FinishedIndicatorHelper;
import com.baidu.netdisk.pickfile.MimeFileItem;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Base of upload and download tasks. It holds the persisted fields and a set of state objects,
 * built on first use and driven through StateContext. Every state change is reported to the
 * registered TaskStateChangeListener listeners.
 */
public abstract class TransferTask {
    /**
     * 任务ID，重载equal，以taskid的值相等代表同一个任务
     */
    public int taskId = -1;

    /**
     * 文件本地路径
     */
    public String localPath = "";

    /**
     * 上传任务时，值为远端路径
     * 下载任务时，值为下载URL
     */
    public String remotePath = "";

    /**
     * Both constructors set this to the local file name without its suffix.
     */
    public String taskName = "";

    /**
     * The creation time in milliseconds, as text (column data of the task row).
     */
    public String title;

    public String serverId;
    public String ownerName;
    public String extraInfo;

    /**
     * 0 upload
     * 1  download
     * 2、3 其他上传类型
     */
    public int taskType = 0;

    /**
     * getProgress and setProgress read and write this under progressLock.
     */
    public int progress = 0;

    /**
     * performStart builds this with createTransmitter, and clearTransmitter sets it to null once
     * setState reaches the error or success state.
     */
    protected Transmitter transmitter;

    /**
     * Each constructor creates this through initStateMachine, and setStateMachine refuses a second
     * one.
     */
    protected StateContext stateMachine;
    /**
     * Each of these five is made on its first request by its getter and then reused. That keeps
     * state identity stable for the same-state check in setState.
     */
    private TaskStateListener initialState;
    private TaskStateListener progressState;
    private TaskStateListener successState;
    private TaskStateListener errorState;
    private TaskStateListener pausedState;

    public long fileSize = 0;

    /**
     * Created lazily as a CopyOnWriteArrayList, so notifyListeners can iterate while listeners are
     * added or removed on other threads.
     */
    protected List<TaskStateChangeListener> listeners;

    /**
     * setState checks this against 1, 2 and 3 to suppress failure statistics, and writes it to the
     * database with each state.
     */
    public int status = 0;

    public long createdTime;

    public String  checksum;

    /**
     * 传输速率
     */
    public long rate;
    public String rateText;

    /**
     * Serialises the check, notify and swap steps of setState.
     */
    protected final Object stateLock = new Object();

    public String transferMode;

    public TransferTask(Cursor cursor) {
        // The state machine is set up before the row is loaded, so getCurrentState has a state
        // from the start.
        initStateMachine();
        TaskDbHelper.loadFromCursor(NetDiskApplication.appContext, this, cursor);
        setTaskName(FileHelper.getFileNameWithoutSuffix(localPath));
    }

    public TransferTask(String localPath, String remotePath) {
        this.localPath = localPath;
        // http://开头的url保持原样，其余路径合并重复的斜杠
        if (!remotePath.startsWith("http://")) {
            // Both branches replace each non-overlapping "//" with "/". For example, "/a//b"
            // becomes "/a/b", and "///" becomes "//".
            this.remotePath = (remotePath.startsWith("//"))? remotePath.replace("//","/") : remotePath.replaceAll("//","/");
        } else {
            this.remotePath = remotePath;
        }
        initStateMachine();
        setTaskName(FileHelper.getFileNameWithoutSuffix(localPath));
        Logger.verbose("TransferTask", "remote path " + remotePath);
    }

    void setStateMachine(StateContext stateMachine) {
        // Throws on a second call, so each task keeps the StateContext it was given in its
        // constructor.
        if (this.stateMachine != null) {
            throw new IllegalArgumentException("StateMachine has been set before.");
        }
        this.stateMachine = stateMachine;
    }

    public void addListener(final TaskStateChangeListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<TaskStateChangeListener>();
        }

        // Duplicates are ignored, so a listener is called once per change however many times it
        // was added.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(final TaskStateChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    protected void notifyListeners(int taskId, int from, int to) {
        if (listeners != null) {
            // The CopyOnWriteArrayList iterator walks a snapshot, so a listener that removes
            // itself during its callback does not disturb the loop.
            for (TaskStateChangeListener l : listeners) {
                l.onTaskStateChanged(taskId, from, to);
            }
        }
    }

    /**
     * 获取上传或下载任务本地文件路径
     */
    public String getLocalFilePath() {
        // Strips the download suffix from localPath to give the file's final path.
        return FileHelper.removeDownloadSuffix(this.localPath);
    }

    public boolean isImageFile() {
        return matchesPattern(NetDiskUtils.IMAGE_PATTERN);
    }

    private boolean matchesPattern(Pattern pattern) {
        boolean matchResult = false;
        String name = getLocalFilePath();
        // An empty or null name never matches, and find() accepts a match anywhere in the name.
        if (!TextUtils.isEmpty(name) && pattern.matcher(name).find()) {
            matchResult = true;
        }
        return matchResult;
    }

    public boolean isVideoFile() {
        return matchesPattern(NetDiskUtils.VIDEO_PATTERN);
    }

    public File getLocalFile() {
        return new File(getLocalFilePath());
    }

    public int getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        TransferTask other = (TransferTask) o;
        // Tasks with the same taskId are equal; otherwise Object.equals decides by identity.
        if (other.taskId == this.taskId) {
            return true;
        }
        return super.equals(o);
    }

    /**
     * 设定上传或下载的具体实现类，具体类的创建
     */
    protected abstract Transmitter createTransmitter();

    /**
     * 启动
     */
    protected abstract void performStart();

    /**
     * 暂停
     */
    protected abstract void performPause();

    /**
     * 取消
     */
    protected abstract void performCancel();

    public void setTransferMode(String transferMode){
        this.transferMode = transferMode;
    }

    protected void clearTransmitter() {
        this.transmitter = null;
    }
    private boolean notifyEnabled = true;

    /**
     * 任务状态被动变更流程初始化
     */
    private void initStateMachine() {
        setStateMachine(new StateContext(getInitialState()));
    }

    /**
     * 切换任务状态
     */
    void applyState(TaskStateListener state) {
        // Swaps the state without the listeners, statistics, persistence or broadcast that
        // setState performs.
        if (stateMachine != null) {
            stateMachine.setState(state);
        }
    }

    private final Object progressLock = new Object();

    public int getProgress() {
        synchronized (progressLock) {

            return progress;
        }
    }

    public void setProgress(int p) {
        synchronized (progressLock) {

            this.progress = p;
        }
        Logger.debug("TransferTask", "DownloadTask setProgress " + p + " taskName = " + taskName);
    }

    public void pause() {
        if (stateMachine != null) {
            // The current state object decides what pausing means; performPause runs directly only
            // when there is no state machine.
            stateMachine.pause();
        } else {
            performPause();
        }
    }

    public void start() {
        if (stateMachine != null) {
            stateMachine.start();
        } else {
            performStart();
        }
    }

    public void cancel() {
        // Cancel does not use the state machine: it stops the transmitter first and then reports a
        // move to -100, which TaskStateCounterListener ignores.
        performCancel();
        notifyListeners(this.taskId, getCurrentState().getState(), -100);
    }

    public TaskStateListener getCurrentState() {
        return stateMachine.getState();
    }

    public TaskStateListener getProgressState() {
        if (progressState == null) {
            progressState = new RunningState(this);
        }
        return progressState;
    }

    public TaskStateListener getErrorState() {
        if (errorState == null) {
            errorState = new FailedState(this);
        }
        return errorState;
    }

    public TaskStateListener getSuccessState() {
        if (successState == null) {
            successState = new CompletedState(this);
        }
        return successState;
    }

    public TaskStateListener getInitialState() {
        if (initialState == null) {
            initialState = new NewState(this);
        }
        return initialState;
    }

    public TaskStateListener getPausedState() {
        if (pausedState == null) {
            pausedState = new PausedState(this);
        }

        return pausedState;
    }

    public void setState(TaskStateListener state2) {
        final TaskStateListener state = state2;

        synchronized (stateLock) {
            // 如果当前状态和new State相同，则忽略此次状态改变
            if (state != null && state == getCurrentState()) {

                return;
            }

            // Upload failures are not counted while status is 1 or 2, and download failures are
            // not counted while status is 3.
            if (taskType == 0 && state.state == getErrorState().getState()&&(status!=2&&status!=1)) {
                NetdiskStatisticsLog.increaseCount("fileupload_error"); // 上传文件失败次数
                NetdiskStatisticsLog.increaseCount("DTUploadFiles"); // 上传文件总次数
            }
            if (taskType == 1 && state.state == getErrorState().getState()&&status!=3) {
                NetdiskStatisticsLog.increaseCount("filedownload_error");
                NetdiskStatisticsLog.increaseCount("DTDownloadFiles");
            }

            // Any state other than running zeroes the rate and formats its text, so a task that is
            // not running shows a zero rate.
            if (!(state instanceof RunningState)) {
                rate = 0;
                rateText = MessageFormat.format(NetDiskApplication.getAppContext().getString(R.string.formatter_rate),
                        NetDiskUtils.formatFileSize(rate));
            }
            // Listeners get the old and new codes before the swap, so getCurrentState inside a
            // callback still returns the old state.
            notifyListeners(this.taskId, getCurrentState().getState(), state.getState());
            stateMachine.setState(state).getState();

        }
        // Downloads send the finished broadcast only when they are not previews; type 0 uploads
        // always send it.
        if (getCurrentState().getState() == 110
                && (taskType == 1 && !((DownloadTask) this).isPreview() || taskType == 0)) {
            FinishedIndicatorHelper.getInstance().sendFinishedBroadcast(taskType);
        }
        // Both running (106) and completed (110) raise the total download counters, split between
        // preview and queue downloads.
        if (taskType == 1
                && (getCurrentState().getState() == 110 || getCurrentState().getState() == 106)) {
            boolean processDownload = true;
            if (((DownloadTask) this).isPreview()) {
                NetdiskStatisticsLog.increaseCount("total_preview_download");
                processDownload = false;
            }
            if (processDownload)
                NetdiskStatisticsLog.increaseCount("total_queue_download");
        }

        if (taskType == 1 && getCurrentState().getState() == 110) {
            // 下载 下载总次数——统计次数
            NetdiskStatisticsLog.increaseCount("filedownload_succuss");
            NetdiskStatisticsLog.increaseCount("DTDownloadFiles");
            boolean processDownload = true;
            if (((DownloadTask) this).isPreview()) {
                NetdiskStatisticsLog.increaseCount("total_preview_download_succuss");
                processDownload = false;
            }
            if (processDownload)
                NetdiskStatisticsLog.increaseCount("total_queue_download_succuss");
            // Runs the provider update on its own thread, so hashing the file does not block the
            // thread that set the state.
            if (remotePath != null) {
                TaskFileUpdater taskFileUpdater = new TaskFileUpdater(this);
                new Thread(taskFileUpdater).start();
            }
        }
        Logger.debug("TransferTask", "asyncProcessUploadFile setTaskState 3 " + taskName);

        // Tests the requested state, not the current one, and covers every type other than 1, so
        // types 2 and 3 also add an album record.
        if (taskType != 1 && state.state == getSuccessState().getState() ) {
            NetdiskStatisticsLog.increaseCount("fileupload_succuss");
            NetdiskStatisticsLog.increaseCount("DTUploadFiles");
            NetdiskStatisticsLog.logUploadFileType(localPath);

			MimeFileItem fileItem = MimeFileItem.create(localPath, remotePath);
			Logger.debug("TransferTask", "asyncProcessUploadFile setTaskState 4 " + taskName);
            long dbId = AlbumDB.addRecord(fileItem);
			Logger.info("TransferTask", "addRecord= " + fileItem.getPath() + " dbId = "+dbId);
        }

        Logger.debug("TransferTask", "asyncProcessUploadFile setTaskState 5 " + taskName);
        // Persists even when notification is off, so every state that passed the same-state check
        // is written to the database.
        TaskDbHelper.updateState(taskId, getCurrentState(), status);
        if (notifyEnabled) {
            // Type 0 maps to message 102 and type 1 to message 103; any other type is broadcast
            // with message type 0.
            int messageType = 0;
            if (taskType == 0) {
                messageType = 102;
            } else if (taskType == 1) {
                messageType = 103;
            }
            String msg = "sendMsg mState=" + getCurrentState().getState() + "msg_type=" + messageType;
            Logger.info("TransferTask", msg);
            HandlerBroadcaster.broadcastMessage(messageType, this.taskId, getCurrentState().getState());
        }
        Logger.debug("TransferTask", "asyncProcessUploadFile setTaskState 6 " + taskName);
        // Clearing the transmitter on failure or success means the next start builds a fresh one
        // in performStart.
        if (state.state == getErrorState().getState() || state.state == getSuccessState().getState()) {
            clearTransmitter();
        }
    }


	final void scanMediaFile(Context context, String path) {
		String uri = "file://" + path;
		Uri scanFileUri = Uri.parse(uri);

		Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanFileUri);
		context.sendBroadcast(scanFileIntent);
		Logger.verbose("TransferTask", "scan file = " + path);
	}

    public static void sendMessage(Handler handler, int what, int arg1, int arg2) {
        // A null handler sends no message.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.sendToTarget();
        }
    }

    private void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName;
    }
}
