/*
 * Screen that offers to install the video player plugin, opened through the static launchers with
 * an optional file URI, a source code, an extras bundle and a size. install() hands these to
 * DownloadApkHelper for a delayed plugin download and closes. close() either just finishes or, for
 * a file URI, loads that file's row with a CursorLoader and passes it to OpenFileHelper once
 * loading ends. The source values 5, 6 and 7 are special on both sides: only then are the caller's
 * extras forwarded.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.provider.FileSystemContract$Query;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

public class InstallVideoPlayerPluginActivity extends BaseActivity
implements LoaderManager.LoaderCallbacks<Cursor> {
    
    public static final String KEY_HAS_SHOWN = "com.baidu.netdisk.HAS_SHOWN";
    
    /**
     * Extra read by initParam; when missing it counts as true.
     */
    private static final String KEY_IS_SHOW_INSTALL_DIALOG = "com.baidu.netdisk.IS_SHOW_INSTALL_DIALOG";
    
    /** 传入的视频URI */
    private Uri mFileToOpen;
    
    /** 是否显示下载的对话框 */
    private boolean mIsShowDialog;
    
    /** 区分下载来自哪里 */
    private int mFrom;
    
    /** 传过来后跳转到播放页面需要的其他信息 */
    private Bundle mBundle;
    
    /** 插件文件大小 */
    private long mSize;
    
    @Override
    protected int getLayoutId() {
        return 0;
    }
    
    @Override
    protected void initView(Context context) {
        // The layout is set in this hook rather than through getLayoutId, which returns 0.
        setContentView(R.layout.install_video_player_plugin_activity);
    }
    
    @Override
    protected void initParam(Context context) {
        Intent intent = getIntent();
        mFileToOpen = intent.getData();
        mIsShowDialog = intent.getBooleanExtra(KEY_IS_SHOW_INSTALL_DIALOG, true);
        mFrom = intent.getIntExtra("com.baidu.netdisk.plugin.videoplayer.from", 0);
        // For sources 5, 6 and 7, the whole incoming extras bundle is kept for the later playback
        // step. Every other source gets an empty bundle, matching the launcher, which copies
        // pair.second only for these values.
        if (mFrom == 5 || mFrom == 6 || mFrom == 7) {
            mBundle = intent.getExtras();
        } else {
            mBundle = new Bundle();
        }
        // -1 when the launcher omitted the size, which it does for any size of 0 or less.
        mSize = intent.getLongExtra("com.baidu.netdisk.plugin.videoplayer.SIZE", -1);
    }
    
    @Override
    protected Handler initHandler() {
        return null;
    }
    
    @Override
    protected void initListener(Context context) {
    }
    
    public void close(View view) {
        // With no file to open, closing just finishes.
        if (mFileToOpen == null) {
            finish();
            return;
        }
        String scheme = mFileToOpen.getScheme();
        // A non-empty scheme other than "content" from source 8 also just finishes. A content URI,
        // a URI with no scheme, or any other source goes on to the file query.
        if (!TextUtils.isEmpty(scheme) && !"content".equalsIgnoreCase(scheme) && 8 == mFrom) {
            finish();
            return;
        }
        
        // Loader id 0; the query result arrives in onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);
    }
    
    public void install(View view) {
        // Passes URI, dialog flag, source, bundle and size to the helper. A toast is shown only
        // when there is no file, and the screen closes either way.
        DownloadApkHelper.getInstance().downloadVideoPluginWithDelay(getApplicationContext(), false,
                mIsShowDialog, mFileToOpen, new Pair<Integer, Bundle>(mFrom, mBundle), mSize);
        if (mFileToOpen == null) {
            ToastUtils.showToast(getApplicationContext(),
                    R.string.open_video_file_button_install_toast);
        }
        finish();
    }
    
    public static void showVideoPlayerPluginInstallActivity(Context context, Uri uri,
            boolean isShowingDialog) {
        // This launcher sets no source extra, so initParam reads 0 and uses an empty bundle.
        context.startActivity(new Intent(context, InstallVideoPlayerPluginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(uri)
                .putExtra(KEY_IS_SHOW_INSTALL_DIALOG, isShowingDialog));
    }
    
    public static void showVideoPlayerPluginInstallActivity(Context context, Uri uri) {
        showVideoPlayerPluginInstallActivity(context, uri, true);
    }
    
    public static void showVideoPlayerPluginInstallActivity(Context context, Uri uri,
            boolean isShowingDialog, Pair<Integer, Bundle> pair, long size) {
        Intent intent = new Intent(context, InstallVideoPlayerPluginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(uri)
                .putExtra(KEY_IS_SHOW_INSTALL_DIALOG, true)
                .putExtra("com.baidu.netdisk.plugin.videoplayer.from", pair.first);
        // Same source set as initParam, so the caller's extras reach the plugin download only for
        // these three values.
        if (pair.first == 5 || pair.first == 6 || pair.first == 7) {
            intent.putExtras(pair.second);
        }
        // A size of 0 or less is left out, so initParam falls back to -1.
        if (size > 0) {
            intent.putExtra("com.baidu.netdisk.plugin.videoplayer.SIZE", size);
        }
        context.startActivity(intent);
    }
    
    public static void showVideoPlayerPluginInstallActivity(Context context, Uri uri,
            boolean isShowingDialog, Pair<Integer, Bundle> pair) {
        showVideoPlayerPluginInstallActivity(context, uri, isShowingDialog, pair, -1);
    }
    
    public static void showVideoPlayerPluginInstallActivity(Context context, Uri uri, int from,
            long size) {
        // Bundle.EMPTY is passed, but it is only copied into the intent when the source is 5, 6 or
        // 7.
        showVideoPlayerPluginInstallActivity(context, uri, true, new Pair<Integer, Bundle>(from, Bundle.EMPTY), size);
    }
    
    public static void showInstallActivity(Context context) {
        // With a null URI, close() just finishes and install() shows the install toast.
        showVideoPlayerPluginInstallActivity(context, null, true);
    }
    
    public static void showInstallActivityWithoutInstallDialog(Context context) {
        showVideoPlayerPluginInstallActivity(context, null, false);
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the passed file URI with the file-query projection, with no selection or sort
        // order.
        CursorLoader loader = new CursorLoader(getApplicationContext(), mFileToOpen,
                FileSystemContract$Query.fileQueryProjection, null, null, null);
        return loader;
    }
    
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // Finishes first, so the screen closes whether or not a row is found. An empty or null
        // cursor opens nothing.
        finish();
        if (c == null || !c.moveToFirst()) {
            return;
        }
        
        // Only the cursor's first row is handed to OpenFileHelper, together with the application
        // context.
        OpenFileHelper.getInstance().openDownloadedFile(c, getApplicationContext());
    }
    
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
    
}
