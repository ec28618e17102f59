/*
 * A single feed file tile. fillData stores a file's identifiers, derives the file type from its
 * name, and shows a thumbnail, a small type icon, the title and, for videos, a play button.
 * Tapping the tile opens images in a feed image pager and opens other files remotely; anonymous
 * users in an Activity are sent to login instead. The play button handles the video plugin's
 * states: downloading, ready but outdated, ready, first-time install prompt, and a remote
 * fallback. The view is also the image loader's listener and switches to centre-crop once a
 * thumbnail has loaded.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.plugin.videoplayer.ui.InstallVideoPlayerPluginActivity;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.LoginRegisterActivity;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.netdisk.util.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;
import com.baidu.xcloud.netdisk.StyleableIds;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class FeedFileItemView extends RelativeLayout implements View.OnClickListener, ImageLoadingListener {

    // tag for log
    private static final String TAG = "FeedFileItemView";

    // use server type
    private static final boolean USE_SERVER_TYPE = false;

    // server thumb size
    private static final String SERVER_THUMB_SIZE = "size=c200_u200&quality=100";

    // use custom size
    private static final boolean USE_CUSTOM_SIZE = false;

    private LayoutInflater mInflater;

    protected ImageView mFileThumbView;
    protected ImageView mFileIconView;
    protected TextView mFileTitle;
    protected ImageButton mVideoFilePreview;

    private String mFeedId;
    private String mShareId;
    private String mUk;
    private String mFSId;
    private String mDlink;
    private String mFileName;
    private long mSize;
    /**
     * Set from the file name in fillData and used for the icon, thumb colour and play button. It
     * is null until then, so showFileIcon and showThumbnailShare need fillData to run first.
     */
    private FileHelper.FileType mCurrentType;
    private String mPath;
    private String mUsername;
    private boolean mIsAlbum;

    /**
     * Feed type from the card, -1 until fillData sets it; types 1 and 4 change how the thumbnail
     * is loaded.
     */
    private int mType = -1;

    /**
     * Read only inside setFileName, so setShowTitleName must be called before fillData to affect
     * the title.
     */
    private boolean isShowTitleName = true;

    public FeedFileItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mInflater.inflate(R.layout.view_feed_file_single, this);

        mFileThumbView = (ImageView) findViewById(R.id.view_feed_file_thumb);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FeedItem);

        // A missing attribute gives -1, which as a layout size equals MATCH_PARENT.
        int width = a.getDimensionPixelSize(StyleableIds.FeedItem_thumbWidth, -1);
        int height = a.getDimensionPixelSize(StyleableIds.FeedItem_thumbHeight, -1);

        setWidthAndHeight(width, height);
        a.recycle();

        // The whole tile is a click target; onClick tells it apart from the play button by view
        // id.
        setOnClickListener(this);
        setClickable(true);
        setFocusable(false);

        mFileIconView = (ImageView) findViewById(R.id.view_feed_file_icon);
        mFileTitle = (TextView) findViewById(R.id.view_feed_file_title);
        mVideoFilePreview = (ImageButton) findViewById(R.id.view_feed_file_video_play);
    }

    public void fillData(String thumbUrl, String fileName, String path, int position, String shareId, String uk, String feedId,
                         String fsId, String dlink, long size, String username, boolean isAlbum, int feedType) {
        mFeedId = feedId;
        mShareId = shareId;
        mUk = uk;
        mFSId = fsId;
        mDlink = dlink;
        mFileName = fileName;
        mSize = size;
        mPath = path;
        mUsername = username;
        mIsAlbum = isAlbum;
        mType = feedType;

        // The name is classified as a file, never as a folder.
        mCurrentType = FileHelper.FileType.fromNameOrFolder(fileName, false);

        // Order matters: mCurrentType and mType must be set before the thumbnail and icon are
        // chosen.
        showThumbnailShare(thumbUrl, fileName, path);

        showFileIcon();

        setFileName(fileName);

        if (mCurrentType == FileHelper.FileType.VIDEO) {
            mVideoFilePreview.setVisibility(View.VISIBLE);
            // The click listener is attached only for videos; for other types the button is hidden
            // and disabled.
            mVideoFilePreview.setOnClickListener(this);
            mVideoFilePreview.setEnabled(true);
        } else {
            mVideoFilePreview.setVisibility(View.GONE);
            mVideoFilePreview.setEnabled(false);
        }
    }

    public void setShowTitleName(boolean isShow) {
        isShowTitleName = isShow;
    }

    protected void showFileIcon() {
        // Videos and images show their thumbnail, so the small type icon is hidden for them.
        if (mCurrentType == FileHelper.FileType.VIDEO || mCurrentType == FileHelper.FileType.IMAGE) {
            mFileIconView.setVisibility(View.GONE);
        } else {
            mFileIconView.setVisibility(View.VISIBLE);
            mFileIconView.setImageResource(mCurrentType.smallIconRes);
        }
    }

    protected void showThumbnailShare(String thumbUrl, String fileName, String path) {
        final int iconId = mCurrentType.thumbIconRes;
        // The type's colour fills the background behind the thumbnail or its icon.
        mFileThumbView.setBackgroundColor(getContext().getResources().getColor(mCurrentType.thumbColorRes));

        if (!TextUtils.isEmpty(thumbUrl)) {

            // When the no-image setting is off and the feed type is 1, only the type icon is shown
            // and no URL is loaded. Every other case with a URL goes to the image loader.
            if (!FeedCardSettings.getInstance().isNoImageEnabled() && mType == 1) {
                mFileThumbView.setScaleType(ImageView.ScaleType.CENTER);
                mFileThumbView.setImageResource(mCurrentType.thumbIconRes);
            } else {
                // Example: for type 4, a URL containing size=c200_u200&quality=100 has that part
                // swapped for the smaller variant. URLs without it are left unchanged.
                if (mType == 4) {
                    thumbUrl = thumbUrl.replace(SERVER_THUMB_SIZE, "size=c100_u100&quality=90");
                }

                // CENTER keeps whatever icon is shown during loading unscaled; onLoadingComplete
                // switches to CENTER_CROP when the bitmap arrives.
                mFileThumbView.setScaleType(ImageView.ScaleType.CENTER);
                ImageLoaderManager.getInstance().displayImageWithOptions(thumbUrl, iconId, 0, 0, true,
                        ThumbnailSizeType.SHARE_THUMBNAIL_SIZE, mFileThumbView, this);
            }

        } else {
            // With no thumbnail URL, the tile falls back to the type's thumb icon.
            mFileThumbView.setScaleType(ImageView.ScaleType.CENTER);
            mFileThumbView.setImageResource(mCurrentType.thumbIconRes);
        }
    }

    protected void setFileName(String fileName) {
        if (isShowTitleName) {
            mFileTitle.setVisibility(View.VISIBLE);
        } else {
            mFileTitle.setVisibility(View.GONE);
        }
        // The text is set even when the title is hidden.
        mFileTitle.setText(fileName);
    }

    public void setWidthAndHeight(int width, int height) {
        // Does nothing if the thumb view has no layout params yet.
        ViewGroup.LayoutParams lp = mFileThumbView.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            lp.width = width;
            mFileThumbView.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {

        Logger.d(TAG, "onClick::" + v.getId() + ", " + getContext() + ":mDlink:" + mDlink);
        // Anonymous users get a login prompt instead of a file action, but only when the context
        // is an Activity. Otherwise the tap falls through to normal handling.
        if (AccountUtils.getInstance().isAnonymous() && getContext() instanceof Activity) {
            NetdiskStatisticsLog.logEvent("Mtj_5_0_0_2");
            ToastUtils.showAppToast(R.string.anonymous_login_tips);
            LoginRegisterActivity.startActivityForResultFromAnonymouse((Activity) getContext(), 0);
        } else {
            if (v.getId() == this.getId()) {
                // An image needs a download link and a non-empty fs id other than "0" before the
                // pager can open; otherwise a failure toast is shown.
                if (FileHelper.FileType.IMAGE == FileHelper.FileType.fromNameOrFolder(mFileName, false)) {
                    if (TextUtils.isEmpty(mDlink) || TextUtils.isEmpty(mFSId) || "0".equalsIgnoreCase(mFSId)) {
                        ToastUtils.showToast(getContext(), R.string.get_dlink_failed);
                    } else {
                        OpenFileHelper.getInstance().openFeedImagePager(getContext(), mFeedId, mUk, mShareId, mFSId, mUsername, mIsAlbum);
                    }
                } else {
                    // Every non-image file, including a video tapped outside the play button, is
                    // opened remotely by link, size and name.
                    OpenFileHelper.getInstance().openRemoteFile(getContext(), mDlink, mSize, mFileName);
                }
            } else if (v.getId() == mVideoFilePreview.getId()) {
                NetdiskStatisticsLog.logOpenFile(mFileName);
                NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("PersonalPage_Category_Preview_Click", mFileName);

                // While a plugin download is running, only a toast is shown: the upgrade message
                // if a plugin is already ready, otherwise the downloading message.
                if (DownloadApkHelper.getInstance().isDownloading()) { // 当前正在下载视频播放器插件
                    if (OpenFileHelper.getInstance().isPluginReady(getContext())) {
                        ToastUtils.showAppToast(R.string.video_plugin_is_upgrading_tip);

                    } else {
                        ToastUtils.showAppToast(R.string.video_plugin_is_downloading_tip);
                    }

                } else if (OpenFileHelper.getInstance().isPluginReady(getContext())) {   // 插件就绪，可以进行播放
                    // An old installed plugin starts a download of the new version when the
                    // network is available. It passes the file's server URI and a pair of 5 with
                    // getFeedBundle(). When offline, only a long toast is shown.
                    if (DownloadApkHelper.getInstance().isOldVersionInstalled()) { // 如果插件是旧版本，需要下载新版本
                        if (new NetWorkConnectionChecker(getContext()).isNetworkAvailable()) {
                            DownloadApkHelper.getInstance().downloadVideoPluginWithPair(getContext(), false, true,
                                    FileUriBuilder.getServerPathFilesUri(mDlink, AccountUtils.getInstance().getBduss()),
                                    new Pair<Integer, Bundle>(5, getFeedBundle()));

                        } else {
                            ToastUtils.showLongToast(getContext(), R.string.video_plugin_is_invalid);
                        }

                    } else {
                        // Album items pass the share id a second time in the argument where
                        // non-album items pass null.
                        if (mIsAlbum) {   // 相册播放视频特殊处理
                            OpenFileHelper.getInstance().playVideo(getContext(), mPath, mDlink, mUk, mShareId, mFileName, mShareId, mFSId,
                                    5);

                        } else {
                            OpenFileHelper.getInstance().playVideo(getContext(), mPath, mDlink, mUk, mShareId, mFileName, null, mFSId,
                                    5);
                        }
                    }

                } else if (!SafeConfigFacade.getBoolean("com.baidu.netdisk.HAS_SHOWN")) {    // 首次安装播放器，引导用户安装
                    SafeConfigFacade.setBoolean("com.baidu.netdisk.HAS_SHOWN", true);
                    Thread t = new Thread(new FeedFileItemViewRunnable(this));
                    t.setPriority(Thread.MIN_PRIORITY);
                    t.start();
                    InstallVideoPlayerPluginActivity.showVideoPlayerPluginInstallActivity(getContext(),
                            FileUriBuilder.getServerPathFilesUri(mDlink, AccountUtils.getInstance().getBduss()),
                            true, new Pair<Integer, Bundle>(5, getFeedBundle()));

                } else {   // 引导安装后不用再安装插件
                    // Reached when no plugin is ready and the install prompt has already been
                    // shown once.
                    OpenFileHelper.getInstance().openRemoteVideo(getContext(), mPath, mDlink, mUk, mShareId, mFileName, mSize,
                            5);
                }
            }
        }
    }

    /**
     * Holds the path, link, owner, share id and name passed to the plugin download and install
     * screens; size, fs id and album flag are not included.
     */
    private Bundle getFeedBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("com.baidu.netdisk.plugin.videoplayer.PATH", mPath);
        bundle.putString("com.baidu.netdisk.plugin.videoplayer.DLINK", mDlink);
        bundle.putString("com.baidu.netdisk.plugin.videoplayer.UK", mUk);
        bundle.putString("com.baidu.netdisk.plugin.videoplayer.SHAREID", mShareId);
        bundle.putString("com.baidu.netdisk.plugin.videoplayer.FILE_NAME", mFileName);

        return bundle;
    }

    /**
     * Resets only the visible parts. Stored ids, mType and the play button keep their last values
     * until fillData runs again.
     */
    public void clearData() {
        mFileTitle.setText("");
        mFileThumbView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        mFileThumbView.setImageBitmap(null);
        mFileIconView.setVisibility(View.GONE);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // super is not called, so child views do not get the pressed state; instead, the thumbnail
        // and play button are darkened with a grey multiply filter.
        if (pressed) {
            mFileThumbView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            mVideoFilePreview.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            mFileThumbView.clearColorFilter();
            mVideoFilePreview.clearColorFilter();
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A loaded thumbnail fills the tile with cropping. Failed or cancelled loads leave the
        // CENTER scale set earlier.
        mFileThumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
