/*
 * Shows a progress dialog for one of two flows, chosen by the intent action. The unzip action
 * checks the network and sends one of three FileSystemServiceHelper unzip requests, whose replies
 * go to mUnzipResultReceiver. The preview flow reads the remote path, size, modify time and local
 * path from the extras. A BT file asks for info through mGetBTInfoResultReceiver. A video file, or
 * a plain file, goes on to canShowDialog. That method either attaches to an existing transfer
 * task, opens the unchanged local copy, or starts a download, each by posting a MESSAGE_* code to
 * mProgressHandler. The cancel button and onDestroy undo that state.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.task.DownloadTask;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.SettingsHelper;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.netdisk.util.storage.ConditionChecker;
import com.baidu.xcloud.netdisk.R;

import java.io.File;

public class OpenFileDialog extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "OpenFileDialog";

    public final static String ACTION_UNZIP_FILE = "com.baidu.netdisk.openfiledialog.ACTION_UNZIP_FILE";

    public final static String EXTRA_KEY_REMOTE_PATH = "remote_path";
    public final static String EXTRA_KEY_SIZE = "size";
    public final static String EXTRA_KEY_LM_TIME = "lm_time";
    public final static String EXTRA_KEY_LOCAL_PATH = "local_path";
    public final static String EXTRA_KEY_THIRD_APP = "third_app";
    public final static String EXTRA_KEY_TRANSMITTER_TYPE = "transmitter_tag";
    public final static String EXTRA_KEY_FILE_NAME = "file_name";
    public static final String EXTRA_KEY_IS_VIDEO = "isVideo";
    public static final String EXTRA_KEY_IS_BT = "EXTRA_KEY_IS_BT";
    public static final String EXTRA_KEY_UK = "EXTRA_UK";
    public static final String EXTRA_KEY_SHARE_ID = "EXTRA_SHARE_ID";

    public static final String EXTRA_KEY_IS_ALBUM = "EXTRA_IS_ALBUM";
    public static final String EXTRA_IS_GOTO_TRANSFERLISTACTIVITY = "EXTRA_IS_GOTO_TRANSFERLISTACTIVITY";

    public static final String EXTRA_KEY_PATH = "EXTRA_KEY_PATH";
    public static final String EXTRA_KEY_SUBPATH = "EXTRA_KEY_SUBPATH";

    /**
     * Codes posted to mProgressHandler: 400 attaches to an existing transfer task, 401 starts a
     * new download, and 402 opens the local file carried in message.obj.
     */
    public static final int MESSAGE_OPEN_FILE = 400;
    public static final int MESSAGE_DOWNLOAD_FILE = MESSAGE_OPEN_FILE + 1;
    public static final int MESSAGE_COMPARE_FILE = MESSAGE_DOWNLOAD_FILE + 1;
    ProgressBar openFileProgressBar;
    TextView mRateView;
    private static final int MAX_PROGRESS = 100;
    /**
     * Works out to 3 * 1024 * 1024 = 3,145,728 bytes.
     */
    private static final int DISPLAY_RATE_SIZE = 3 * 1024 * 1024;

    OpenFileProgressDialog mOpeningDialog;
    private Bundle mBundle;
    private Button mCancelButton;
    File mFile;
    String mFileName;
    int mProgress;
    String downloadFilePath;
    /**
     * Assigned only when canShowDialog finds a legal existing task; cancel then un-previews it and
     * may pause it.
     */
    DownloadTask mTask = null;
    /**
     * In the preview flow the extras overwrite this default, so it becomes null when
     * EXTRA_KEY_REMOTE_PATH is absent.
     */
    String mRemotePath = "/";
    long mSize = 0;
    private long mLastModifyTime;
    boolean mIsFromThirdApp = false;
    private String mLocalPath;
    /**
     * Set on every path where the activity finishes early from canShowDialog, and in onDestroy
     * when the dialog was still showing.
     */
    boolean isFinishDialog = false;
    /**
     * True once preview attaches to a task that already exists, which makes cancel pause that task
     * instead of running mRun.
     */
    boolean isTransferListTask = false;
    /**
     * True when the attached task was already in state 104; cancel then leaves it running instead
     * of pausing it.
     */
    boolean isTransferListRunningTask = false;
    String mTransmitterType = "1";
    Handler mProgressHandler = new OpenFileDialogHandler(this);
    /**
     * Read only in the video flow and defaults to 0; onClick forwards the extra player keys only
     * when it is 5, 6 or 7.
     */
    private int mStartVideoPlayerFrom;

    /**
     * Handler() binds to the Looper of the thread that builds the activity, so replies are handled
     * on that thread.
     */
    private ResultReceiver mUnzipResultReceiver = new OpenFileDialog$UnzipResultReceiver(this, new Handler());

    private ResultReceiver mGetBTInfoResultReceiver = new OpenFileDialog$GetBTInfoResultReceiver(this, new Handler());

    /**
     * Started on a new background thread when the user cancels a preview that did not attach to a
     * transfer-list task.
     */
    final Runnable mRun = new OpenFileTaskRunnable(this);

    /**
     * Sets only the RESULT_OK result carrying the file Uri; the caller still has to finish the
     * activity for it to be delivered.
     */
    final void setDataBack(File f) {
        Intent mIntent = new Intent();
        mIntent.setData(Uri.fromFile(f));
        setResult(RESULT_OK, mIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mBundle = intent.getExtras();
        // Without extras there is nothing to open; mOpeningDialog stays null, which is why
        // onDestroy null-checks it.
        if (mBundle == null) {
            finish();
        } else {
            // The third argument is true only for the unzip action.
            mOpeningDialog = new OpenFileProgressDialog(this, this, ACTION_UNZIP_FILE.equals(intent.getAction()));
            // Touches outside the dialog are ignored, so the cancel button is the path that runs
            // the cleanup in onClick.
            mOpeningDialog.setCanceledOnTouchOutside(false);
            mOpeningDialog.setContentView(R.layout.preview_file_dialog);
            mCancelButton = (Button) mOpeningDialog.findViewById(R.id.alertdialog_btn_cancel);
            openFileProgressBar = (ProgressBar) mOpeningDialog.findViewById(R.id.open_file_progress);
            openFileProgressBar.setMax(MAX_PROGRESS);
            mRateView = (TextView) mOpeningDialog.findViewById(R.id.textview_rate);
            mCancelButton.setOnClickListener(this);

            if (ACTION_UNZIP_FILE.equals(intent.getAction())) {
                String path = mBundle.getString(EXTRA_KEY_PATH);
                String subPath = mBundle.getString(EXTRA_KEY_SUBPATH);
                String shareid = mBundle.getString(EXTRA_KEY_SHARE_ID);
                String uk = mBundle.getString(EXTRA_KEY_UK);
                boolean isAlbum = mBundle.getBoolean(EXTRA_KEY_IS_ALBUM);
                NetWorkConnectionChecker checker = new NetWorkConnectionChecker(this);
                // When offline, checkNetworkAndPrompt prompts the user and returns false; the
                // activity then finishes without showing a dialog.
                boolean isNetworkConnected = checker.checkNetworkAndPrompt();
                if (isNetworkConnected) {
                    // Empty share id and uk selects a plain unzip; otherwise the album flag picks
                    // unzipWithAuthType and the rest use unzipWithShareId. For example, shareid
                    // "12" with isAlbum true goes to unzipWithAuthType.
                    if (TextUtils.isEmpty(shareid) && TextUtils.isEmpty(uk)) {
                        FileSystemServiceHelper.unzip(getApplicationContext(), mUnzipResultReceiver, path, subPath);
                    } else if (isAlbum) {
                        FileSystemServiceHelper.unzipWithAuthType(getApplicationContext(), mUnzipResultReceiver, path, subPath, shareid, uk);
                    } else {
                        FileSystemServiceHelper.unzipWithShareId(getApplicationContext(), mUnzipResultReceiver, path, subPath, shareid,
                                uk);
                    }
                    // The dialog text is switched to the unzip wording after the request is sent,
                    // and the dialog is shown last.
                    TextView title = (TextView) mOpeningDialog.findViewById(R.id.txt_confirmdialog_title);
                    title.setText(R.string.unzip_dialog_title);
                    TextView message = (TextView) mOpeningDialog.findViewById(R.id.button_icon);
                    message.setText(R.string.unzip_dialog_content);

                    mOpeningDialog.show();
                } else {
                    finish();
                }
            } else {
                mRemotePath = mBundle.getString(EXTRA_KEY_REMOTE_PATH);
                mSize = mBundle.getLong(EXTRA_KEY_SIZE);
                mLastModifyTime = mBundle.getLong(EXTRA_KEY_LM_TIME);
                mLocalPath = mBundle.getString(EXTRA_KEY_LOCAL_PATH);
                mIsFromThirdApp = mBundle.getBoolean(EXTRA_KEY_THIRD_APP, false);
                mTransmitterType = mBundle.getString(EXTRA_KEY_TRANSMITTER_TYPE);
                // A missing or empty transmitter type falls back to "1", the same as the field
                // default.
                if (TextUtils.isEmpty(mTransmitterType)) {
                    mTransmitterType = "1";
                }
                mFileName = mBundle.getString(EXTRA_KEY_FILE_NAME);

                final boolean isVideo = mBundle.getBoolean(EXTRA_KEY_IS_VIDEO, false);
                // Video files reveal a link area; the link text is parsed as HTML and routed to
                // the text1 case in onClick. There is no return here, so a video still goes
                // through canShowDialog.
                if (isVideo) {
                    mStartVideoPlayerFrom = mBundle.getInt("com.baidu.netdisk.plugin.videoplayer.from", 0);
                    mOpeningDialog.findViewById(android.R.id.candidatesArea).setVisibility(View.VISIBLE);
                    TextView text = (TextView) mOpeningDialog.findViewById(android.R.id.text1);
                    text.setText(Html.fromHtml(text.getText().toString()));
                    text.setOnClickListener(this);
                } else {
                    final boolean isBTFile = mBundle.getBoolean(EXTRA_KEY_IS_BT, false);
                    // BT files swap totalLayout for totalLayout2 and spin the icon with a linear,
                    // constant-speed rotation.
                    if (isBTFile) {
                        TextView title = (TextView) mOpeningDialog.findViewById(R.id.txt_confirmdialog_title);
                        title.setText(R.string.bt_dialog_title);
                        TextView message = (TextView) mOpeningDialog.findViewById(R.id.button_icon2);
                        message.setText(R.string.bt_dialog_content);

                        Animation buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise_rotate_animation);
                        buttonAnimation.setInterpolator(new LinearInterpolator());
                        mOpeningDialog.findViewById(android.R.id.icon).startAnimation(buttonAnimation);

                        ViewGroup group = (ViewGroup) mOpeningDialog.findViewById(R.id.totalLayout);
                        group.setVisibility(View.GONE);

                        group = (ViewGroup) mOpeningDialog.findViewById(R.id.totalLayout2);
                        group.setVisibility(View.VISIBLE);

                        // The dialog is shown before getBTInfo because
                        // OpenFileDialog$GetBTInfoResultReceiver ignores replies while the dialog
                        // is not showing.
                        mOpeningDialog.show();

                        FileSystemServiceHelper.getSInfoDefault(getApplicationContext(),
                                mGetBTInfoResultReceiver, mRemotePath);
                        // Returning here skips canShowDialog, so a BT file never starts a download
                        // or attaches to a task.
                        return;
                    }
                }
                // canShowDialog returns false when it has already handed off the local file or
                // finished the activity, so the dialog is shown only when a download or attach is
                // under way.
                if (canShowDialog()) {
                    mOpeningDialog.show();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // The activity has no layout of its own; all UI lives in mOpeningDialog, which gets its
        // content view in onCreate.
        return 0;
    }

    @Override
    protected void initView(Context context) {
    }

    @Override
    protected void initParam(Context context) {
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the activity.
        if (mOpeningDialog != null && mOpeningDialog.isShowing()) {
            mOpeningDialog.dismiss();
            isFinishDialog = true;
        }

        // Only the preview flow touches TaskManager (canShowDialog calls
        // collectResumableDownloads), so only that flow resumes deferred downloads on the way out.
        if (!ACTION_UNZIP_FILE.equals(getIntent().getAction())) {
            TaskManager.getInstance().resumeDeferredDownloads();
        }
        super.onDestroy();
    }

    final void downFileTemp(final String path, final Context mContext, final long size) {
        // Returns at once; the download runs on an OpenFileDownloadThread that holds this
        // activity, the context, the path and the expected size.
        new OpenFileDownloadThread(this, mContext, path, size).start();
    }

    static void removeCacheFile(String cacheFileName) {
        // A null name is ignored; otherwise an existing file is deleted and the attempt is logged.
        if (cacheFileName != null) {
            File file = new File(cacheFileName);
            if (file != null && file.exists()) {
                file.delete();
                Logger.debug(TAG, "delete cache file no download all: " + file);
            }
        }
    }

    /**
     * @return true: 已存在或开始下载. false： 不需要显示loading dialog
     */
    private boolean canShowDialog() {
        // An existing legal task is reused and gives true. An unchanged local file posts 402 and
        // gives false. Otherwise the network, a mounted external storage and enough space for
        // mSize in the default directory are required before posting 401 and giving true. A failed
        // check shows a toast (offline prompts instead), sets isFinishDialog, finishes and gives
        // false.
        Logger.debug(TAG, "mRunCompare task start");
        TransferTask floatingTask = TaskManager.getInstance().getTaskByPath(mRemotePath);
        if (hasLegalTransferTask(floatingTask)) {
            isTransferListTask = true;
            mTask = (DownloadTask) floatingTask;
            mTask.setPreview(true);
            Logger.debug(TAG, "send message: 400");
            // A task not in state 104 is reset to its initial state and TaskManager starts pending
            // tasks; a task already in 104 is only flagged so cancel will not pause it.
            if (mTask.getCurrentState().getState() != 104) {
                TaskManager.getInstance().collectResumableDownloads();
                mTask.setState(mTask.getInitialState());
                TaskManager.getInstance().startPendingTasks();
            } else
                isTransferListRunningTask = true;
            mProgressHandler.sendEmptyMessage(MESSAGE_OPEN_FILE);
            Logger.info("OpenFileDialog", "message_open_file");
        } else if (!FileHelper.isFileModified(mLocalPath, mLastModifyTime)) {
            File file = new File(mLocalPath);
            Message message = new Message();
            message.what = MESSAGE_COMPARE_FILE;
            message.obj = file;
            mProgressHandler.sendMessage(message);
            Logger.info("OpenFileDialog", "message_compare_file");
            return false;
        } else {
            //  下载到指定盘符
            NetWorkConnectionChecker checker = new NetWorkConnectionChecker(this);
            boolean isNetworkConnected = checker.checkNetworkAndPrompt();
            if (isNetworkConnected) {
                String state = Environment.getExternalStorageState();
                // For example, a state of MEDIA_UNMOUNTED or MEDIA_SHARED fails this check and
                // ends the activity with the unmounted toast.
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    ToastUtils.showToast(this, R.string.sdcard_unmounted);
                    isFinishDialog = true;
                    finish();
                    return false;
                }
                String saveDir = SettingsHelper.getDefaultDirectory(getApplicationContext());
                if (!ConditionChecker.hasEnoughSpace(mSize, saveDir)) {
                    ToastUtils.showToast(this, R.string.download_failed_no_sdcard_space);
                    isFinishDialog = true;
                    finish();
                    return false;
                } else {
                    // Downloads that can be resumed are collected before the new download message,
                    // matching the resumeDeferredDownloads call in onDestroy.
                    TaskManager.getInstance().collectResumableDownloads();
                    mProgressHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_FILE);
                    Logger.info("OpenFileDialog", "message_download_file");
                }
            } else {
                isFinishDialog = true;
                finish();
                return false;
            }
        }
        return true;
    }

    private boolean hasLegalTransferTask(TransferTask task) {

        // A null task, or one in state 110, does not count; a task in any other state is attached
        // to.
        return task != null && task.getCurrentState().getState() != 110;
    }

    @SuppressWarnings("unused")
    private boolean isLocalFileOlder(long lmtime, File file) {
        // lmtime is in seconds while lastModified is in milliseconds. For example, lmtime 1700
        // against 1,699,000 ms gives 1699, so the result is true.
        return lmtime > (file.lastModified() / 1000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case android.R.id.text1:
                Bundle bundle = new Bundle();
                // Only callers 5, 6 and 7 get the path, dlink (mRemotePath), uk, share id and file
                // name forwarded; any other caller sends an empty bundle.
                if(mStartVideoPlayerFrom == 5
                    || mStartVideoPlayerFrom == 6
                    || mStartVideoPlayerFrom == 7) {
                    bundle.putString("com.baidu.netdisk.plugin.videoplayer.PATH", mBundle.getString("com.baidu.netdisk.plugin.videoplayer.PATH"));
                    bundle.putString("com.baidu.netdisk.plugin.videoplayer.DLINK", mRemotePath);
                    bundle.putString("com.baidu.netdisk.plugin.videoplayer.UK", mBundle.getString("com.baidu.netdisk.plugin.videoplayer.UK"));
                    bundle.putString("com.baidu.netdisk.plugin.videoplayer.SHAREID", mBundle.getString("com.baidu.netdisk.plugin.videoplayer.SHAREID"));
                    bundle.putString("com.baidu.netdisk.plugin.videoplayer.FILE_NAME", mFileName);
                }
                DownloadApkHelper.getInstance().downloadVideoPluginWithPair(getApplicationContext(), false, true, getIntent().getData(), new Pair<Integer, Bundle>(mStartVideoPlayerFrom, bundle));
                ToastUtils.showToast(getApplicationContext(), R.string.open_video_file_button_install_toast);
                // Clicking cancel reuses its cleanup and finish after the plugin download request.
                mCancelButton.performClick();
                break;

            case R.id.alertdialog_btn_cancel:
                // Unzip sends the cancel broadcast. A fresh preview runs mRun off the main thread.
                // An attached task has its preview flag cleared, and it is paused only if it was
                // not already running before the preview.
                if (ACTION_UNZIP_FILE.equals(getIntent().getAction())) {
                    FileSystemServiceHelper.sendUnzipBroadcast(getApplicationContext());
                } else if (!isTransferListTask) {
                    new Thread(mRun).start();
                } else {
                    if (null != mTask) {
                        mTask.setPreview(false);
                    }
                    if (null != mTask && !isTransferListRunningTask) {
                        mTask.pause();
                    }
                }
                finish();
                break;
            default:
                break;
        }
    }
}
