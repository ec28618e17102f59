/*
 * Uploads a local torrent file, given as the intent's data URI, to a fixed cloud folder while a
 * progress view spins. With no logged-in account it redirects through Navigate with the same URI
 * and finishes instead. Transfer status goes to a callback that holds this activity. Runnables can
 * be queued in mCache and one is replayed on resume. run() opens the torrent dialog for the
 * uploaded file and closes this screen.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.filetransfer.transmitter.FileTransmitter;
import com.baidu.netdisk.filetransfer.transmitter.TransmitOptions;
import com.baidu.netdisk.filetransfer.transmitter.TransmitOptionsBuilder;
import com.baidu.netdisk.filetransfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.util.LinkedList;

/**
 * BtFIle Download Dialog
 */
public class BTDownloadDialogActivity extends BaseActivity implements Runnable {

    private static final String TAG = "BTDownloadDialogActivity";

    ImageView mVerticalLine;

    ImageView mProgressView;

    TextView mDownloadStatus;

    private Button mCancelBtn;

    Button mRetryBtn;

    private Animation mAnimation;

    private FileTransmitter mTransmiter;

    private String mFileName;

    private String mRemotePath;

    /**
     * Set in onPause and cleared in onResume, so it tells whether the activity is currently
     * paused.
     */
    boolean mIsPause;

    /**
     * Holds a reference to this activity and is passed into the transmitter options, so it
     * receives that transfer's status.
     */
    private final IStatusCallback mStatusCallback = new BTDownloadStatusCallback(this);

    /**
     * Queue of pending UI work. onResume removes and runs only the head entry, so several queued
     * entries need several resumes to drain.
     */
    LinkedList<Runnable> mCache = new LinkedList<Runnable>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AccountUtils mAccountUtils = AccountUtils.getInstance();
        final boolean islogin = mAccountUtils.isLoggedIn();
        if (!islogin) {
            Navigate.startFromBTDownloadActivity(this, getIntent().getData());
            this.finish();
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("TOTAL_FILE_REST", "BT_LOCAL_FILE_REST");
            // startBTDownload dereferences the views and animation assigned in initView, so those
            // must already be bound by this point.
            startBTDownload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
        if (!mCache.isEmpty()) {
            // runOnUiThread runs the task immediately when called on the main thread, as onResume
            // is.
            runOnUiThread(mCache.remove());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPause = true;
    }

    public static void startActivity(final Activity context, final Uri data) {
        context.startActivity(new Intent(context, BTDownloadDialogActivity.class).setData(data));
    }

    @Override
    public void run() {
        final OpenFileHelper helper = OpenFileHelper.getInstance();
        // Uses the name and remote path recorded by startBTDownload, so it only makes sense after
        // a transfer was started.
        helper.openBtFileDialog(this, mFileName, mRemotePath);
        this.finish();
    }

    /**
     * Resets the retry button, divider and status text each time, so calling it again restarts the
     * UI state as well as the transfer.
     */
    final void startBTDownload() {
        mProgressView.startAnimation(mAnimation);
        mRetryBtn.setVisibility(View.GONE);
        mVerticalLine.setVisibility(View.GONE);
        mDownloadStatus.setText(R.string.bt_download_uploading);
        final Uri data = getIntent().getData();
        Logger.d(TAG, "mimetype=" + getIntent().getType() + " action=" + getIntent().getAction());
        // With no data URI nothing is started and mTransmiter stays null, which onDestroy checks
        // for.
        if (data != null) {
            final String path = data.getPath();
            mFileName = FileHelper.getFileName(path);
            // The remote path is a fixed top-level folder literal joined with the local file name,
            // so every torrent lands in the same cloud folder.
            mRemotePath = "/\u6211\u7684\u8d44\u6e90" + File.separator + mFileName;

            // Options ask the transmitter to retry on failure and to report status to
            // mStatusCallback.
            TransmitOptions options = new TransmitOptionsBuilder().setRetryOnFailure(true)
                    .setStatusCallback(mStatusCallback).build();
            mTransmiter = new FileTransmitter(path, mRemotePath, mFileName, options);
            mTransmiter.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here ties the upload's lifetime to this screen.
        if (mTransmiter != null) mTransmiter.stop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bt_download;
    }

    @Override
    protected void initView(final Context context) {
        mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise_rotate_animation);
        // A linear interpolator keeps the rotation speed constant through each cycle.
        mAnimation.setInterpolator(new LinearInterpolator());
        mProgressView = (ImageView) findViewById(R.id.image_loading);
        mDownloadStatus = (TextView) findViewById(R.id.download_status);
        mCancelBtn = (Button) findViewById(R.id.dialog_button_cancel);
        mRetryBtn = (Button) findViewById(R.id.dialog_button_retry);
        mRetryBtn.setVisibility(View.GONE);
        mVerticalLine = (ImageView) findViewById(R.id.vertical_line);
        mVerticalLine.setVisibility(View.GONE);
    }

    @Override
    protected void initParam(final Context context) {

    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(final Context context) {
        mCancelBtn.setOnClickListener(new BTDownloadCloseListener(this));
        mRetryBtn.setOnClickListener(new BTDownloadStartListener(this));
    }
}
