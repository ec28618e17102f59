/*
 * Shows a small screen with a spinning icon during the video plugin download, then opens a file
 * once its record is loaded. showDownloadingVideoPluginDialog packs the file URI, a source flag, a
 * size and an extra bundle into the intent, and initParam reads them back. initListener registers
 * a local receiver for the plugin's progress, install, success and close broadcasts; onDestroy
 * unregisters it and destroys loader 0. When the loader delivers a cursor for mUri, onLoadFinished
 * opens the row as a transfer video or file and finishes.
 */
package com.baidu.netdisk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.provider.FileSystemContract;
import com.baidu.netdisk.provider.FileSystemContract$Query;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

public class DownloadProgressDialogActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "DownloadProgressDialogActivity";
    Uri mUri;
    TextView mTitleTextView;
    TextView mContentTextView;
    long mSize;
    /**
     * A value of 1 opens the row as a transfer video; any other value, including the default 0,
     * opens it as a transfer file.
     */
    int mFrom;
    Bundle mBundle;
    private ImageView mImageView;
    private Animation mAnimationRotate;

    /**
     * Registered in initListener and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new PluginVideoReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(mBroadcastReceiver);
        getSupportLoaderManager().destroyLoader(0);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Context context) {
        setContentView(R.layout.activity_video_plugin_download_dialog);
        mTitleTextView = (TextView) findViewById(android.R.id.text1);
        mContentTextView = (TextView) findViewById(android.R.id.text2);
        mImageView = (ImageView) findViewById(android.R.id.icon);
        mAnimationRotate = AnimationUtils.loadAnimation(context,
                R.anim.clockwise_rotate_animation);
        LinearInterpolator linearInterpolator = new LinearInterpolator();// 匀速旋转
        mAnimationRotate.setInterpolator(linearInterpolator);
        // The icon starts spinning as soon as the view is built.
        mImageView.startAnimation(mAnimationRotate);
    }

    @Override
    protected void initParam(Context context) {
        mUri = getIntent().getData();
        mFrom = getIntent().getIntExtra(
                "com.baidu.netdisk.plugin.videoplayer.from", 0);
        mBundle = getIntent().getExtras();
        // Set to -1 when the caller passed no size.
        mSize = getIntent().getLongExtra(
                "com.baidu.netdisk.plugin.videoplayer.SIZE", -1);
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {
        IntentFilter filter = new IntentFilter();
        String pkgName = getPackageName();
        // Action names are prefixed with the package name, so senders must build them the same
        // way.
        filter.addAction(pkgName
                + ".ACTION_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS");
        filter.addAction(pkgName
                + ".ACTION_PLUGIN_VIDEO_START_INSTALL");
        filter.addAction(pkgName
                + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_SUCCESS");
        filter.addAction(pkgName + ".ACTION_PLUGIN_VIDEO_CLOSE");
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(mBroadcastReceiver, filter);
        Logger.d(TAG, "registerReceiver");
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context. The
     * extras from pair.second are merged into the intent, and initParam keeps all of them in
     * mBundle.
     */
    public static void showDownloadingVideoPluginDialog(Context context,
            Uri uri, Pair<Integer, Bundle> pair, long size) {
        Intent intent = new Intent(context,
                DownloadProgressDialogActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(uri)
                .putExtra("com.baidu.netdisk.plugin.videoplayer.from",
                        pair.first)
                .putExtra("com.baidu.netdisk.plugin.videoplayer.SIZE", size)
                .putExtras(pair.second);
        context.startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getApplicationContext(), mUri,
                FileSystemContract$Query.fileQueryProjection, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor closes the screen at once.
        if (data == null) {
            finish();
        } else {
            // Opening is skipped when there is no row or the activity is being destroyed; either
            // way the cursor is closed and the screen finishes.
            if (data.moveToFirst() && !isDestroying()) {
                if (mFrom == 1) {
                    OpenFileHelper.getInstance().openTransferVideo(data, this,
                            true);
                } else {
                    OpenFileHelper.getInstance().openTransferFile(data, this);
                }
            }
            data.close();
            finish();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
