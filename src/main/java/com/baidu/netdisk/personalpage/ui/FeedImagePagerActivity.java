/*
 * Full-screen image pager for the pictures of one feed. A support loader queries the feed's image
 * rows, and onLoadFinished turns them into FeedImageFile objects inside a
 * FeedImagePreviewBeanLoader stored in OpenFileHelper. The first such load builds the views,
 * adapter, display options and listeners. The current page is mirrored in currentBean, which every
 * footer action reads: fetching the original, downloading, saving a share through
 * ShareLinkActivity, opening image tools, or deleting the user's own file. A delete reports back
 * through DeleteFileResultReceiver, whose changeDelView drops the bean and repositions the pager,
 * while touch callbacks feed PositionController to reset zoom.
 */
package com.baidu.netdisk.personalpage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.file.ImageFileWrapper;
import com.baidu.netdisk.io.model.filesystem.FeedImageFile;
import com.baidu.netdisk.io.model.filesystem.Thumbs;
import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.netdisk.module.toolbox.ImageToolItem;
import com.baidu.netdisk.module.toolbox.ImageToolsFragment;
import com.baidu.netdisk.module.toolbox.StrengthenAppList;
import com.baidu.netdisk.personalpage.network.model.FileCategoryEnum;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.photo.PositionController;
import com.baidu.netdisk.provider.FeedFileUriParser;
import com.baidu.netdisk.provider.FileSystemContract$FeedFilelistQuery;
import com.baidu.netdisk.provider.ObjectCursor;
import com.baidu.netdisk.provider.ObjectCursorLoader;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TaskResultReceiver;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.ui.ImagePreviewActivityOriginalDialog;
import com.baidu.netdisk.ui.OpenFileDialog;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.ui.widget.ImageViewPager;
import com.baidu.netdisk.util.BrowserLauncher;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.netdisk.util.openfile.BaseImagePreviewBeanLoader;
import com.baidu.netdisk.util.openfile.FeedImagePreviewBeanLoader;
import com.baidu.netdisk.util.openfile.ImagePreviewBean;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class FeedImagePagerActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<ObjectCursor<ImageFileWrapper>>, ViewPager.OnPageChangeListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, Animation.AnimationListener,
        AdapterView.OnItemClickListener, ImageToolsFragment.DataLoadFinishListener {
    private static final String TAG = "FeedImagePagerActivity";

    /**
     * Bottom button bar and title bar. changeFloatView shows or hides both together, keyed off
     * whether the title bar is shown.
     */
    private RelativeLayout mButtonsFloat;
    private RelativeLayout mTitleLayout;
    /**
     * Shows the file name of currentBean. It is set in initParam and refreshed by initPageTitle.
     */
    private TextView tileView;

    /**
     * Bean of the page being shown, read by every footer action. It stays null when initParam
     * returns early or the adapter list is empty, in which case originalPic, downloadPic and
     * onItemClick do nothing.
     */
    ImagePreviewBean currentBean;
    Animation mAnimationRotate;

    /**
     * Intent extra keys. All of them are read in onCreateLoader, and FEED_LIST_UK is also read in
     * initView to tell the user's own share from someone else's.
     */
    public static final String FEED_LIST_FEED_ID = "feed_list_feed_id";
    public static final String FEED_LIST_FSID = "feed_list_fsid";
    public static final String FEED_LIST_SHARE_ID = "feed_list_share_id";
    public static final String FEED_LIST_USERNAME = "feed_list_username";
    public static final String FEED_LIST_IS_ALBUM = "feed_list_is_album";
    public static final String FEED_LIST_UK = "feed_list_uk";
    /**
     * Filled from the intent in onCreateLoader. mFeedId selects the provider query, mFsId picks
     * the start page through getIndex and, for albums, becomes the file id in savePic.
     */
    private String mFeedId = "";
    private String mFsId = "";
    private String mShareId = "";
    private String mUk = "";
    private String mUsername = "";
    /**
     * Chooses between the album and the plain share-link paths in downloadPic and savePic.
     */
    private boolean mIsAlbum = false;

    /**
     * Each page view carries its adapter position as its tag. getCurrentImageView and
     * resetNeighbor use findViewWithTag with that position to reach a page's ImageView.
     */
    ImageViewPager mPager;

    /**
     * Built in initParam only when a current bean exists; onTouch feeds every event to both.
     */
    private GestureDetector mGestureDetector = null;
    private ScaleGestureDetector mScaleGestureDetector = null;
    private FeedImagePagerAdapter mAdapter;

    /**
     * Window attributes saved in initParam. onCreate uses a local of the same name, so only
     * initParam sets this field.
     */
    WindowManager.LayoutParams attrs;

    /**
     * Resets zoom and offset of page images. It is created in initParam around mPager, so it needs
     * initView to have found the pager first.
     */
    PositionController mPositionController;

    /**
     * Source of the bean list shown by the pager. It stays null until the first onLoadFinished,
     * which uses that null to run the view setup exactly once.
     */
    BaseImagePreviewBeanLoader imagePreviewBeanLoader;

    /**
     * Image loading options built in initParam. Whether images are also cached on disk depends on
     * type.
     */
    DisplayImageOptions mOptions;
    /**
     * Preview source type, replaced by the loader's own type in initParam. 1000 also controls
     * button-bar visibility in changeFloatView and onLoadFinish.
     */
    private int type = 1000;

    /**
     * Handler bound to this activity, handed out by initHandler.
     */
    private FeedImageHandler mRefreshHandler = new FeedImageHandler(this);

    /**
     * Save button and its divider. changeFooterDeletedButton shows them only on another user's
     * share.
     */
    private LinearLayout mLayoutSave;
    private ImageView mLine;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // initLoader runs before super.onCreate. The window flags and no-title feature are also
        // applied first, because Android requires requestWindowFeature before any setContentView.
        initLoader();
        Logger.info(TAG, "onCreate::PersonalHomePageImagePagerActivity");
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Empties the image loader's memory cache before the pager starts decoding full-size
        // previews.
        ImageLoaderManager.getInstance().clearMemoryCache();
        super.onCreate(savedInstanceState);
    }

    private void initLoader() {
        // Loader 0 uses this activity as its callbacks. onCreateLoader reads the intent extras, so
        // without an intent no query is started.
        if (getIntent() != null) {
            getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the preview loader held by OpenFileHelper and clears the id-keyed bean map. It
        // then strips images and drawing caches from every attached page before the base class
        // finishes. Each pager child is cast to find an ImageView with id image.
        OpenFileHelper.getInstance().releaseImagePreviewLoader();
        downloadMap.clear();
        int count = mPager == null ? 0 : mPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View tempView = mPager.getChildAt(i);
            tempView.destroyDrawingCache();
            ImageView tempImageView = (ImageView) tempView.findViewById(R.id.image);
            tempImageView.setImageDrawable(null);
            tempImageView.destroyDrawingCache();
        }
        if (mPager != null) {
            mPager.destroyDrawingCache();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        Logger.debug(TAG, "onConfigurationChanged");
        // Resets the current image's zoom to fit the new orientation. This relies on
        // mPositionController, which initParam creates.
        mPositionController.resetImage(getCurrentImageView());
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 获取当前显示的View的ImageView
     */
    public ImageView getCurrentImageView() {
        // Looks up the page whose tag equals the current item index. It returns null when that
        // page view is not attached.
        View v = mPager.findViewWithTag(mPager.getCurrentItem());
        if (v != null) {
            ImageView iv = (ImageView) v.findViewById(R.id.image);
            return iv;
        }
        return null;
    }

    final boolean isCurrentItemOri() {
        // Indexes the loader's bean list with the pager position, so both lists must stay in step,
        // as changeDelView keeps them. A null bean is logged and counts as not downloaded.
        ImagePreviewBean bean = imagePreviewBeanLoader.getImageBeans().get(mPager.getCurrentItem());
        if (bean != null) {
            return bean.isDownloaded();
        }
        Logger.info(TAG, "isCurrentItemOri bean is null");
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_home_page_image_pager;
    }

    @Override
    protected void initView(Context context) {
        mPager = (ImageViewPager) findViewById(R.id.pager);
        mButtonsFloat = (RelativeLayout) findViewById(R.id.imagepage_layout_float);
        mTitleLayout = (RelativeLayout) findViewById(R.id.imagepage_title_layout);
        tileView = ((TextView) findViewById(R.id.imagepage_title));
        // The share owner's uk from the intent is compared with the signed-in user's personal-page
        // uk. Equal values mean the user's own share, which gets Delete in place of Save.
        final String localUk = AccountUtils.getInstance().getPersonalPageUk();
        mLayoutSave = (LinearLayout) findViewById(R.id.layout_save);
        mLine = (ImageView) findViewById(R.id.personalpage_datail_footer_save_line);
        if (this.getIntent() != null && getIntent().getExtras() != null) {
            mUk = getIntent().getExtras().getString(FEED_LIST_UK);
            Logger.info(TAG, "mUk:" + mUk + ":localUk:" + localUk);
            if (mUk.equals(localUk)) {
                // 自己的分享，不显示保存按钮
                changeFooterDeletedButton(false);
            } else {
                changeFooterDeletedButton(true);
            }
        }

    }

    /**
     * true shows the save layout and divider and hides delete; false hides both and shows delete.
     */
    private void changeFooterDeletedButton(final boolean showSave) {
        // Delete takes Save's place on the user's own pictures.
        findViewById(R.id.imagepage_delete).setVisibility(showSave ? View.GONE : View.VISIBLE);
        if (showSave) {
            mLayoutSave.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        } else {
            mLayoutSave.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
    }

    final void initAnimationRotate() {
        // The linear interpolator keeps the rotation at constant speed. The animation is built
        // only when initParam finds a current bean.
        mAnimationRotate = AnimationUtils.loadAnimation(this, R.anim.clockwise_rotate_animation);
        final LinearInterpolator lin = new LinearInterpolator();
        mAnimationRotate.setInterpolator(lin);
    }

    @Override
    protected void initParam(Context context) {
        mPositionController = new PositionController(mPager);
        // Takes the shared loader and asks it for the starting position. A negative position
        // returns at once, leaving the pager without an adapter and mAdapter, currentBean,
        // detectors and window attributes unset.
        imagePreviewBeanLoader = OpenFileHelper.getInstance().getImagePreviewLoader();
        int currentPositon = 0;
        if (null != imagePreviewBeanLoader) {
            this.type = imagePreviewBeanLoader.getType();
            Logger.info(TAG, "initParam");
            currentPositon = imagePreviewBeanLoader.loadInitialImages();
            Logger.info(TAG, "currentPositon = " + currentPositon);
            if (currentPositon < 0) {
                return;
            }
            mAdapter = new FeedImagePagerAdapter(this, imagePreviewBeanLoader.getImageBeans());
            // 按类型决定是否缓存到磁盘
            if (1000 == type || 1002 == type) {
                // Types 1000 and 1002 keep images in memory only; any other type also caches them
                // on disk. Both use RGB_565, two bytes per pixel instead of four for ARGB_8888,
                // plus in-sample scaling to cut decode memory.
                mOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.pic_preview_bg_failure)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
            } else {
                mOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.pic_preview_bg_failure)
                        .cacheInMemory(true).cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
            }
        }
        // With no preview loader, mAdapter is still null and the start position stays 0, so the
        // pager shows no pages.
        if (null != mPager) {
            mPager.setAdapter(mAdapter);
            mPager.setCurrentItem(currentPositon);
        }

        // currentBean is taken from the same position the pager was moved to, so the title and the
        // actions match the shown page.
        if (mAdapter != null && CollectionUtils.isNotEmpty(mAdapter.getImages())) {
            currentBean = mAdapter.getImages().get(currentPositon);
        }

        // Title, detectors, animation and window attributes are set up only when a bean exists for
        // the start position.
        if (null != currentBean) {
            tileView.setText(currentBean.getFileName());
            mGestureDetector = new GestureDetector(
                    getApplicationContext(), new FeedImageGestureListener(FeedImagePagerActivity.this));
            mScaleGestureDetector = new ScaleGestureDetector(
                    context, new FeedImageScaleListener(FeedImagePagerActivity.this));
            initAnimationRotate();
            attrs = getWindow().getAttributes();
        }
    }

    @Override
    protected Handler initHandler() {
        // Returns the FeedImageHandler built at field setup, so the base class and this activity
        // share one handler.
        return mRefreshHandler;
    }

    final void initPageTitle(int index) {
        // Keeps currentBean in step with the shown page by reading the pager's adapter list. With
        // an empty list currentBean keeps its old value, and the title changes only when both view
        // and bean exist.
        FeedImagePagerAdapter adapter = (FeedImagePagerAdapter) mPager.getAdapter();
        if (adapter.getImages() != null && adapter.getImages().size() > 0) {
            currentBean = adapter.getImages().get(index);
        }
        if (tileView != null && currentBean != null) {
            tileView.setText(currentBean.getFileName());
        }
    }

    @Override
    protected void initListener(Context context) {
        // Page changes are delivered to a FeedImagePageChangeListener bound to this activity
        // rather than to the activity itself.
        mPager.setOnPageChangeListener(new FeedImagePageChangeListener(FeedImagePagerActivity.this));
    }

    /**
     *
     * 触摸缩放等动作最后，重置相邻的View
     */
    final void resetNeighbor() {
        // Pages on either side of the current one are found by their position tags and have their
        // zoom and offset reset. Neighbours that aren't attached, such as the one before page 0,
        // are skipped.
        final View v = mPager.findViewWithTag(mPager.getCurrentItem() - 1);
        final View v2 = mPager.findViewWithTag(mPager.getCurrentItem() + 1);
        if (null != v) {
            final ImageView iv = (ImageView) v.findViewById(R.id.image);
            mPositionController.resetImage(iv);
        }
        if (null != v2) {
            final ImageView iv = (ImageView) v2.findViewById(R.id.image);
            mPositionController.resetImage(iv);
        }
    }

    final void changeFloatView() {
        // Runs the full-screen hook first, then flips both bars from the title bar's present state
        // so they always end up matching.
        fullScreenChange();
        // 判断之前的状态来改变状态
        if (mTitleLayout.isShown()) {
            mButtonsFloat.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mButtonsFloat.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
        }

        // Only type 1000 marks the button bar clickable after a toggle.
        if (type == 1000) {
            mButtonsFloat.setClickable(true);
        }

        Logger.debug(TAG, "changeFloatView:View::" + mButtonsFloat.isShown());
    }

    public void onClickFloat(View v) {
        // Tap handler taking a View, the form Android uses for layout onClick attributes; it just
        // toggles the bars.
        Logger.debug(TAG, "onClickFloat::View::" + v);
        changeFloatView();
    }

    public void originalPic(View v) {
        // Requires network and a current bean. An image already downloaded or whose original is
        // already present gets only a toast.
        if (!checkNetwork()) {
            return;
        }
        if (null == currentBean) {
            return;
        }
        if (currentBean.isDownloaded() || currentBean.hasOriginalPic()) {
            ToastUtils.showToast(FeedImagePagerActivity.this, R.string.already_original_pic);
            return;
        }
        FileWrapper fileWrapper = currentBean.getFileWrapper();
        if (fileWrapper != null) {
            // Opens the original-picture dialog with the file's name, url, path, md5 and size. A
            // RESULT_OK comes back to onActivityResult under GET_ORIGINAL_PIC_REQUEST.
            Intent intent = new Intent(this, ImagePreviewActivityOriginalDialog.class);
            intent.putExtra("filename", fileWrapper.getName());
            intent.putExtra("remoteurl", fileWrapper.getUrl());
            intent.putExtra("filepath", fileWrapper.getFilePath());
            intent.putExtra("md5", fileWrapper.getMd5());
            intent.putExtra("filesize", fileWrapper.getSize());
            // Another user's picture: fetched straight through its link, into the cache file of its path.
            intent.putExtra(OpenFileDialog.EXTRA_KEY_TRANSMITTER_TYPE, "0");
            startActivityForResult(intent, GET_ORIGINAL_PIC_REQUEST);
        }
    }

    private boolean checkNetwork() {
        // Returns false when the checker finds no usable network. Every caller then returns
        // without acting.
        return new NetWorkConnectionChecker(this).checkNetworkAndPrompt();
    }

    public void downloadPic(View v) {
        // Also called with a null view from onItemClick when a tool needs the image. The branches
        // run in order: already downloading, already downloaded, local original present, or a new
        // remote download. Because of that order, a bean with a local original never starts a
        // network task here.
        if (currentBean == null) {
            return;
        }

        if (currentBean.isDownloading()) {
            ToastUtils.showToast(FeedImagePagerActivity.this, R.string.already_in_download_list);
        } else if (currentBean.isDownloaded()) {
            ToastUtils.showToast(FeedImagePagerActivity.this, R.string.already_has_downloaded);
        } else if (currentBean.hasOriginalPic()) {
            ToastUtils.showToast(FeedImagePagerActivity.this, R.string.added_in_download_list);
            if (currentBean.getOriginalFile() != null) {
                // A transfer task is created for the file and resumed. The locally held original
                // is then copied into the task's local path, and the bean is marked downloaded.
                TransferTask transferTask = TaskManager.getInstance().createTaskForFile(FeedImagePagerActivity.this,
                        currentBean.getFileWrapper());
                if (transferTask != null) {
                    TaskManager.getInstance().resumeTask(FeedImagePagerActivity.this, transferTask);
                    String localFilePath = transferTask.getLocalFilePath();
                    FileHelper.copyFile(FeedImagePagerActivity.this, currentBean.getOriginalFile().getAbsolutePath(), localFilePath);

                    Logger.info(TAG, "sb.toString() = " + localFilePath);
                    Logger.info(TAG, "currentBean.getOriginalFile().getAbsolutePath() = " + currentBean.getOriginalFile().getAbsolutePath());
                    currentBean.setDownloaded(true);
                }
            }
        } else {
            /** 下载 */
            ArrayList<FileWrapper> mListF = new ArrayList<FileWrapper>(1);
            mListF.add(currentBean.getFileWrapper());
            // Without a raw url no task is queued; the failure toast is shown and the method
            // returns before the added-to-list toast.
            if (TextUtils.isEmpty(currentBean.getRemoteRawUrl())) {
                ToastUtils.showAppToast(R.string.download_failed_normal);
                return;
            }
            // Plain shares queue a dlink task and report to getSharelinkCount. Albums queue the
            // type-two task with the file id and report to getAlbumTransferTaskCounter.
            if (!mIsAlbum) {
                TaskManager.getInstance().addDlinkTask(getContext(), currentBean.getRemoteRawUrl()
                        , currentBean.getFileName(), currentBean.getFileWrapper().getSize(), mShareId
                        , currentBean.getUk(), currentBean.getSharePath(), new TaskResultReceiver(new Handler()) {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                PersonalPageServiceLauncher.getSharelinkCount(FeedImagePagerActivity.this, null, currentBean.getUk(), mShareId);
            } else {
                TaskManager.getInstance().addDlinkTypeTwoTask(getContext(), currentBean.getRemoteRawUrl()
                        , currentBean.getFileName(), currentBean.getFileWrapper().getSize(), mShareId
                        , currentBean.getUk(), currentBean.getSharePath(), currentBean.getFileWrapper().getFileId(), new TaskResultReceiver(new Handler()) {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                PersonalPageServiceLauncher.getAlbumTransferTaskCounter(FeedImagePagerActivity.this, null
                        , currentBean.getUk(), mShareId, currentBean.getFileWrapper().getFileId());
            }

            ToastUtils.showToast(FeedImagePagerActivity.this, R.string.added_in_download_list);
        }
    }

    public void titleBack(View v) {
        finish();
    }

    public void deletePic(View v) {
        // Only opens the confirmation dialog; no delete is sent from here.
        if (!checkNetwork()) {
            return;
        }
        Logger.debug(TAG, "deletePic::view::" + v);
        showDialogDel();
    }

    public void savePic(View v) {
        if (!checkNetwork()) {
            return;
        }
        Logger.info(TAG, ":currentBean.getSharePath()::" + currentBean.getSharePath());
        // Copies currentBean into a File record, with the preview url as dlink and both thumbnails
        // and the share path as path, and hands it to ShareLinkActivity. For albums mFsId is
        // parsed as a long, so a non-numeric fsid throws NumberFormatException there.
        String subSharePath = getSharePath(currentBean.getSharePath());
        Logger.info(TAG, "downloadPic:mShareId::" + mShareId + ":mUk::" + mUk + ":currentBean.getSharePath()::"
                + currentBean.getSharePath() + ":subSharePath:" + subSharePath);
        com.baidu.netdisk.io.model.filesystem.File f = new com.baidu.netdisk.io.model.filesystem.File();
        f.filename = currentBean.getFileName();
        f.dlink = currentBean.getRemotePreviewUrl();
        f.size = currentBean.getFileWrapper().getSize();
        f.path = currentBean.getSharePath();
        f.thumbs = new Thumbs();
        f.thumbs.url1 = currentBean.getRemotePreviewUrl();
        f.thumbs.url3 = currentBean.getRemotePreviewUrl();
        if (mIsAlbum) {
            f.id = Long.parseLong(mFsId);
            ShareLinkActivity.startShareLinkActivityForAlbum(this, mShareId, currentBean.getUk(), mUsername, f);
        } else {
            ShareLinkActivity.startShareLinkActivity(this, mShareId, currentBean.getUk(), mUsername, f);
        }
    }

    private String getSharePath(String sharePath) {
        // Returns the part of sharePath before its last slash, i.e. its parent folder. For example
        // "/a/b/c.jpg" gives "/a/b" and "/c.jpg" gives an empty string, as do null and paths
        // without a slash.
        String path = "";
        if (sharePath != null && sharePath.contains("/")) {
            path = sharePath.substring(0, sharePath.lastIndexOf("/"));
        }
        return path;
    }

    /**
     * Built during field setup, when the activity is constructed on the main thread. The new
     * Handler is bound to that thread, so the receiver can update views.
     */
    final ResultReceiver mDeleteFileResultReceiver = new DeleteFileResultReceiver(this, new Handler());

    /** 删除提示框 */
    Dialog mDelDialog = null;

    private void showDialogDel() {
        // Files whose share path starts with "/apps" get the system-file warning dialog and all
        // others the plain one. A bean with a file wrapper must therefore have a non-null share
        // path.
        final FileWrapper file = currentBean.getFileWrapper();
        if (null != file &&  currentBean.getSharePath().startsWith("/apps")) {
            buildSysFileDelDialog();
        } else {
            buildDelDialog();
        }
    }

    private void buildSysFileDelDialog() {
        // CommonDialogHelper shows the dialog first. The listener bound to this activity is
        // attached afterwards on the same helper.
        CommonDialogHelper dialogHelper = new CommonDialogHelper();
        mDelDialog = dialogHelper.showResDialog(this, R.string.delete_file_dialog_title,
                R.string.delete_system_file_dialog_content, R.string.ok, R.string.cancel);
        dialogHelper.setListener(new FeedImageDeleteDialogListener(FeedImagePagerActivity.this));
    }

    private void buildDelDialog() {
        // Themed, cancelable dialog built from dialog_util. Its OK and Cancel buttons are looked
        // up inside the shown dialog and given listeners bound to this activity.
        mDelDialog = new Dialog(
                FeedImagePagerActivity.this, R.style.BaiduNetDiskDialogTheme);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_util,
                null);
        mDelDialog.setContentView(contentView);
        mDelDialog.setCancelable(true);
        mDelDialog.show();

        Button buttonOK = (Button) mDelDialog.findViewById(R.id.dialog_button_ok);
        Button buttonCancel = (Button) mDelDialog.findViewById(R.id.dialog_button_cancel);

        buttonOK.setOnClickListener(new FeedImageDeleteConfirmClickListener(FeedImagePagerActivity.this));

        buttonCancel.setOnClickListener(new FeedImageDeleteCancelClickListener(FeedImagePagerActivity.this));
    }

    final void sendRequestDelFile() {
        // Deletes only the current file, by its own path (the share path). The outcome reaches
        // DeleteFileResultReceiver, which calls changeDelView on success.
        FileWrapper fileWrapper = currentBean.getFileWrapper();
        // A bean without a file wrapper sends no request, so no result ever reaches the receiver.
        // The request uses the application context.
        if (null != fileWrapper) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(currentBean.getSharePath());
            FileSystemServiceHelper.deleteFilesInRoot(FeedImagePagerActivity.this.getApplicationContext()
                    , mDeleteFileResultReceiver, list);

        }
    }

    /**
     * Request code for the original-picture dialog, matched in onActivityResult.
     */
    public static final int GET_ORIGINAL_PIC_REQUEST = 100;

    /**
     * 执行删除文件后的相关动作
     */
    public void changeDelView() {
        //总数
        int totalPager = 0;
        //当前显示的ImageViewPager的index
        int currentIndex = 0;
        // Removes the current bean from the shared loader and rebuilds the adapter over the
        // shortened list. totalPager is the count before removal. At index 0 the pager stays at 0
        // if anything remains; elsewhere it keeps the index when a page follows or steps back one.
        // Example: 5 images, delete index 4, totalPager becomes 4 and 4 < 4 fails, so page 3 is
        // shown; delete index 2 and page 2 now shows the next image.
        if (null == mPager) {
            Logger.info(TAG, "mPager::null");
        } else {
            currentIndex = mPager.getCurrentItem();

            List<ImagePreviewBean> beanList = imagePreviewBeanLoader.getImageBeans();
            if (beanList != null) {
                totalPager = beanList.size();
            }
            imagePreviewBeanLoader.removeImageBean(currentIndex);
            mPager.setAdapter(new FeedImagePagerAdapter(FeedImagePagerActivity.this, imagePreviewBeanLoader.getImageBeans()));
            Logger.debug(TAG, "totalPager::" + totalPager + ":currentIndex::" + currentIndex);
            if (totalPager > 0) {
                switch (currentIndex) {
                case 0:
                    if (totalPager > 1) {
                        mPager.setCurrentItem(currentIndex);
                        initPageTitle(currentIndex);
                    }
                    break;
                default: {
                    --totalPager;
                    if (currentIndex < totalPager) {
                        mPager.setCurrentItem(currentIndex);
                    } else {
                        mPager.setCurrentItem(--currentIndex);
                    }
                }
                    break;
                }
            }
            mPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to both detectors first, which are only built when initParam found a
        // bean.
        mGestureDetector.onTouchEvent(event);
        mScaleGestureDetector.onTouchEvent(event);
        Logger.info(TAG, "event action:" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug(TAG, "action down");
                // The press-start X and release X are handed to PositionController on ACTION_UP,
                // and a cancel resets the current image. Returning false leaves the event to the
                // pager's own touch handling.
                mInitialMotionX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                Logger.debug(TAG, "action up");
                mLastMotionX = event.getX();
                Logger.info(TAG, "initialx:" + mInitialMotionX + " mLastx:" + mLastMotionX);
                mPositionController.onActionFinish(mInitialMotionX, mLastMotionX, getCurrentImageView());
                break;

            case MotionEvent.ACTION_CANCEL:
                Logger.debug(TAG, "action cancel");
                mPositionController.onActionCancel(getCurrentImageView());
                break;
        }

        return false;
    }

    /**
     * X of the latest ACTION_DOWN and ACTION_UP, kept between calls of onTouch.
     */
    private float mInitialMotionX;
    private float mLastMotionX;

    /**
     * The activity's own gesture callbacks consume nothing. The detector built in initParam uses
     * FeedImageGestureListener instead.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        Logger.debug(TAG, "onFling");
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Logger.debug(TAG, "onScroll::e1::" + e1 + "\uff1ae2:" + e2 + "\uff1adistanceX:" + distanceX + "\uff1adistanceY:" + distanceY);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Once scrolling settles, the activity's touch listener is removed from the pager.
        // onPageScrolled puts it back.
        Logger.debug(TAG, "onScroll::arg0::" + arg0 + ":CurrentItem:" + mPager.getCurrentItem());
        switch (arg0) {
            case ViewPager.SCROLL_STATE_IDLE:
                mPager.setOnTouchListener(null);
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int index, float arg1, int position) {
        Logger.debug(TAG, "onScroll::index::" + index + "\uff1aarg1:" + arg1 + "\uff1aarg2:" + position);
        // ViewPager passes the first visible page, its offset fraction and offset in pixels, here
        // named index, arg1 and position. The touch listener is attached only when page 0 is fully
        // at rest.
        if (index == 0) {// 第0个的时候
            if (arg1 == 0 && position == 0) {// 滑动结束后，arg1为0，position为0
                mPager.setOnTouchListener(this);
            }
        }
    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onAnimationEnd(Animation arg0) {

    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    @Override
    public void onClick(View v) {
        Logger.debug(TAG, "onClick::" + v.getId());
        // Only the floating button layout is handled; taps on it toggle the bars.
        switch (v.getId()) {
        case R.id.imagepage_layout_float:
            changeFloatView();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        event.getKeyCode();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called at the start of every changeFloatView. It has no body, so toggling the bars leaves
     * the window flags set in onCreate as they are.
     */
    public void fullScreenChange() {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only an OK result of the original-picture request refreshes currentBean and redraws the
        // pages; every result still reaches the base class.
        if (requestCode == GET_ORIGINAL_PIC_REQUEST && resultCode == Activity.RESULT_OK) {
            currentBean.refreshOriginalPic();
            mPager.getAdapter().notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Creating the options menu toggles the bars instead. Returning false means no menu is
        // displayed.
        changeFloatView();
        return false;
    }

    /**
     * 图片工具相关
     * */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Each tool row carries an ImageToolItem tag, and an index of Integer.MAX_VALUE marks the
        // entry that opens StrengthenAppList. For other tools the title is logged; a downloaded
        // image is shared straight to that tool by its display url. Otherwise the file path and
        // tool are kept in mNowEditUrl and mNowEditTools and a download starts.
        ImageToolItem item = (ImageToolItem) view.getTag();
        if (item.index == Integer.MAX_VALUE) {
            Intent intent = new Intent(this, StrengthenAppList.class);
            intent.putExtra("com.baidu.netdisk.EXTRA_STRENGTHEN_APP_TYPE", 1);
            this.startActivity(intent);
            return;
        }
        mNowEditTools = item.title;
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("iamge_tools_app", mNowEditTools);

        if (currentBean == null) {
            return;
        }

        if (currentBean.isDownloaded()) {
            BrowserLauncher.shareFileToApp(this, "image/*", mNowEditTools, Uri.parse(currentBean.getDisplayUrl()));
            mNowEditUrl = null;
            mNowEditTools = null;
            return;
        }

        mNowEditUrl = currentBean.getFileWrapper().getFilePath();
        downloadPic(null);
    }

    /**
     * Pending tool request: set when a tool needs a download first, cleared here after a direct
     * share.
     */
    String mNowEditUrl = null;
    String mNowEditTools = null;

    @Override
    public void onLoadFinish() {
        // 第一次打开时，显示title。
        if (SafeConfigFacade.getBooleanOrDefault("FIRST_OPEN_IMAGE_VIEW", true)) {
            SafeConfigFacade.setBoolean("FIRST_OPEN_IMAGE_VIEW", false);
            SafeConfigFacade.reset();
            mTitleLayout.setVisibility(View.VISIBLE);
            if (type == 1000) {
                mButtonsFloat.setVisibility(View.VISIBLE);
            } else {
                mButtonsFloat.setVisibility(View.GONE);
            }
            Logger.error(TAG, "need count");
        }
    }

    @Override
    public Loader<ObjectCursor<ImageFileWrapper>> onCreateLoader(final int id, final Bundle args) {
        if (this.getIntent() != null && getIntent().getExtras() != null) {
            // The extras are read here before the uri is built, because mFeedId picks the feed and
            // mFsId is needed in onLoadFinished.
            mFeedId = getIntent().getExtras().getString(FEED_LIST_FEED_ID);
            mFsId = getIntent().getExtras().getString(FEED_LIST_FSID);
            mShareId = getIntent().getExtras().getString(FEED_LIST_SHARE_ID);
            mUk = getIntent().getExtras().getString(FEED_LIST_UK);
            mUsername = getIntent().getExtras().getString(FEED_LIST_USERNAME);
            mIsAlbum = getIntent().getExtras().getBoolean(FEED_LIST_IS_ALBUM);
        }
        String project[] = FileSystemContract$FeedFilelistQuery.feedFilelistProjection;
        // Queries image-category files of that feed for the current account's bduss, with updates
        // throttled to 500 ms.
        Uri uri = FeedFileUriParser.getPagedFileListUri(AccountUtils.getInstance().getBduss(), mFeedId, FileCategoryEnum.IMAGE.valueOf());
        ObjectCursorLoader<ImageFileWrapper> loader = new ObjectCursorLoader<ImageFileWrapper>(getContext(), uri, project, null, null, null,
                ImageFileWrapper.DEFAULT);
        loader.setUpdateThrottle(500L);
        return loader;
    }


    @Override
    public void onLoadFinished(final Loader<ObjectCursor<ImageFileWrapper>> loader, final ObjectCursor<ImageFileWrapper> data) {
        // An empty cursor returns before the shared loader is replaced.
        if (data != null) {
            ArrayList<FeedImageFile> imageFiles = new ArrayList<FeedImageFile>();
            if (!data.moveToFirst()) {
                return;
            }
            do {
                FeedImageFile tempFile = new FeedImageFile();
                // Columns read by index: 3 name, 2 download link, 9 thumbnail used for both sizes,
                // 8 size, 6 url-encoded share path, 10 uk, 4 id. The path is set to the file name
                // itself.
                tempFile.filename = data.getString(3);
                tempFile.dlink = data.getString(2);
                tempFile.thumbs = new Thumbs();
                tempFile.thumbs.url1 = data.getString(9);
                tempFile.thumbs.url3 = tempFile.thumbs.url1;
                tempFile.path = tempFile.filename;
                tempFile.size = data.getLong(8);
                tempFile.sharePath = Uri.decode(data.getString(6));
                tempFile.uk = data.getString(10);
                tempFile.id = data.getLong(4);
                imageFiles.add(tempFile);
                Logger.info(TAG, "tempFile::" + tempFile.toString());
            } while (data.moveToNext());
            // getIndex is called only after the copy loop, because it moves the cursor. Every load
            // replaces the loader held by OpenFileHelper, but only the first, while
            // imagePreviewBeanLoader is still null, builds views, params and listeners.
            OpenFileHelper.getInstance().setImagePreviewLoader(
                    new FeedImagePreviewBeanLoader(imageFiles, getIndex(data, mFsId)));

            if (null == imagePreviewBeanLoader) {
                imagePreviewBeanLoader = OpenFileHelper.getInstance().getImagePreviewLoader();
                initView(this);
                initParam(this);
                initListener(this);
            }

            // The rows are copied into imageFiles; the loader owns and closes the cursor.
        }
    }

    @Override
    public void onLoaderReset(final Loader<ObjectCursor<ImageFileWrapper>> loader) {
    }

    /**
     * 获取列表选中的标记
     *
     * @param data
     *            数据源
     * @param fsID
     *            选中项的fsid
     */
    private int getIndex(final ObjectCursor<ImageFileWrapper> data, final String fsID) {
        // Walks rows from the first until column 4 equals fsID, counting steps, so index ends at
        // the matching row. With no match it ends at the last row, count minus 1. The result is
        // capped at 8, so a match at row 12 returns 8.
        Logger.info(TAG, "getIndex::ssFSID" + fsID + ":Count:" + data.getCount());
        int index = -1;
        if (data != null) {
            data.moveToFirst(); // 源数据移向首记录
            do {
                Logger.info(TAG, "getIndex::FSID" + data.getString(4) + ":fsID:" + fsID);
                ++index;
            } while (!fsID.equals(data.getString(4)) && data.moveToNext());
        }
        if (index > 8) {
            index = 8;
        }
        Logger.info(TAG, "getIndex::index" + index);
        return index;
    }

    /**
     * Beans keyed by an int, emptied in onDestroy.
     */
    SparseArray<ImagePreviewBean> downloadMap = new SparseArray<ImagePreviewBean>();
}
