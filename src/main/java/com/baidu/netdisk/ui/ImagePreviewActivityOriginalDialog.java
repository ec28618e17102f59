/*
 * Shows a spinning loading dialog while an image's original file is compared and then downloaded
 * for preview. onCreate copies the file's name, remote url, local path, md5, size and transmitter
 * type from the launching intent into package-visible fields. It then shows the dialog and starts
 * mRunCompare on a new thread. The runnables, DownloadThread and OriginalDialogHandler are all
 * built with this activity and so can reach those shared fields. downFileTemp sets
 * downloadFilePath from the cache settings before it starts the download thread, and onDestroy
 * removes the dialog and the animation.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.task.DownloadTask;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.SettingsHelper;
import com.baidu.xcloud.netdisk.R;

import java.io.File;

public class ImagePreviewActivityOriginalDialog extends BaseActivity {

    private static final String TAG = "ImagePreviewActivityOriginalDialog";
    DownloadTask mTask = null;
    String filename = "";
    String remotepath = "";
    String filepath = "/";
    String mTransmitterType = "1";
    long filesize = 0;
    String fullMd5 = "";
    boolean isFinishDialog = false;
    String downloadFilePath = ""; // 下载路径
    int mProgress; // 百分制进度
    OriginalDialogHandler mProgressHandler;
    File afile;
    private Animation myAnimation_Rotate;
    private ImageView rotateImage;
    ImagePreviewProgressDialog mOpeningDialog;
    TextView progressTextView;
    TextView sizeTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created before the intent checks, so the field is non-null in onDestroy
        // even on the early-finish paths, where the dialog is never shown.
        mOpeningDialog = new ImagePreviewProgressDialog(ImagePreviewActivityOriginalDialog.this, this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                finish();
            } else {
                filename = bundle.getString("filename");
                remotepath = bundle.getString("remoteurl");
                filepath = bundle.getString("filepath");
                fullMd5 = bundle.getString("md5");
                filesize = bundle.getLong("filesize");
                // A missing transmitter type falls back to "1", the same as the field default. The
                // getString calls above return null for an absent key, which replaces the non-null
                // defaults, and getLong returns 0.
                mTransmitterType = bundle.getString(OpenFileDialog.EXTRA_KEY_TRANSMITTER_TYPE, "1");
                Logger.info(TAG, "filename: " + filename + " filepath: " + filepath + " remoteurl: " + remotepath);
                mOpeningDialog.show();
                // The progress, size and rotating views are looked up only after this layout is
                // set on the shown dialog.
                mOpeningDialog.setContentView(R.layout.image_preview_loading_dialog);
                progressTextView = (TextView) mOpeningDialog.findViewById(R.id.progress_text);
                sizeTextView = (TextView) mOpeningDialog.findViewById(R.id.size_text);
                myAnimation_Rotate = AnimationUtils.loadAnimation(this, R.anim.clockwise_rotate_animation);
                LinearInterpolator lin = new LinearInterpolator();
                // A linear interpolator keeps the rotation at a constant speed.
                myAnimation_Rotate.setInterpolator(lin);
                rotateImage = (ImageView) mOpeningDialog.findViewById(R.id.rotate_image_progress);
                rotateImage.startAnimation(myAnimation_Rotate);
                // The comparison runs on its own thread, so onCreate returns while the dialog
                // keeps spinning.
                new Thread(mRunCompare).start();
            }
        }
    }

    private final Runnable mRunCompare = new FileCompareTask(this);

    public static final int message_open_file = 400;
    public static final int message_download_file = 401;
    public static final int message_compare_file = 402;
    private static final int MAX_PROGRESS = 100;

    final Runnable mRun = new DownloadTaskRunnable(this);

    /**
     * A null path or a file that doesn't exist is ignored, and the result of delete() is not
     * checked.
     */
    static void removeCacheFile(final String cacheFilePath) {
        if (cacheFilePath != null) {
            File cacheFile = new File(cacheFilePath);
            if (cacheFile != null && cacheFile.exists()) {
                cacheFile.delete();
                Logger.info(TAG, "delete cache file no download all: " + cacheFile);
            }
        }
    }

    private final static long KB = 1024;
    private final static long MB = 1024 * KB;

    /**
     * The cache path is keyed by the url, the intent's md5, the field this.filesize and the
     * filename, while DownloadThread receives the filesize argument. downloadFilePath is assigned
     * before the thread is started.
     */
    final void downFileTemp(final String url, final Context context, final String function, long filesize) {
        downloadFilePath = SettingsHelper.getCacheFilePath(context, url, fullMd5, this.filesize, filename);
        Logger.info(TAG, "download path: " + downloadFilePath);
        new DownloadThread(this, url, filesize).start();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed only while it is showing, and the rotation is cleared before
        // super.onDestroy.
        if (mOpeningDialog != null && mOpeningDialog.isShowing()) {
            mOpeningDialog.dismiss();
        }
        if (rotateImage != null) {
            rotateImage.clearAnimation();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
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
        // The handler is stored in mProgressHandler as well as returned to BaseActivity.
        mProgressHandler = new OriginalDialogHandler(this);
        return mProgressHandler;
    }

    @Override
    protected void initListener(Context context) {

    }

}
