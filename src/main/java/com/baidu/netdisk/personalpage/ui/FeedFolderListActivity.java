/*
 * Shows one level of a shared folder, an album or a zip archive's contents in a
 * MutilShareFileFragment, with an optional footer. The static start methods pack intent extras.
 * initView reads them and picks a mode: a non-empty album id requests the album list, a non-empty
 * zip load path lists archive entries through a loader, and otherwise the share list is requested.
 * Every mode ends in initFragment, called by the result receivers, onLoadFinished or initView
 * itself, which creates the fragments once and afterwards only swaps the data. historyPath keeps
 * visited folders so setTitleByPath can title the screen from its top entry, while item clicks
 * open, play, preview or unzip files, or show a choice dialog in album mode.
 */
package com.baidu.netdisk.personalpage.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.module.sharelink.MutilShareFileFragment;
import com.baidu.netdisk.module.sharelink.MutilShareFileFragment$ListItemClickListener;
import com.baidu.netdisk.module.sharelink.MutilShareFileFragment$Options;
import com.baidu.netdisk.module.sharelink.OptionsBuilder;
import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.personalpage.ui.feeddetail.FeedDetailFooterFragment;
import com.baidu.netdisk.personalpage.ui.widget.PersonalHomeTitleBar;
import com.baidu.netdisk.plugin.videoplayer.ui.InstallVideoPlayerPluginActivity;
import com.baidu.netdisk.provider.ChildFileUri;
import com.baidu.netdisk.provider.FileSystemContract$Query;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.provider.ObjectCursor;
import com.baidu.netdisk.provider.ObjectCursorLoader;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.netdisk.util.openfile.FeedFolderListImagePreviewBeanLoader;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 相册，文件夹界面,支持文件夹列表，文件列表
 */
public class FeedFolderListActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<ObjectCursor<File>>, MutilShareFileFragment$ListItemClickListener {
    private static final String TAG = "FeedFolderListActivity";
    /**
     * Bundle key that loadUnzipFiles uses to hand the unzip URI to onCreateLoader.
     */
    private static final String EXTRA_URI = "com.baidu.netdisk.EXTRA_URI";
    /**
     * Pushed as the first history entry in most modes, and used as the relative path for an
     * archive's top level.
     */
    private static final String ROOT_PATH = "/";
    private static final String ALBUM_ID = "album_id";
    private static final String USER_KEY = "user_key";
    private static final String USER_NAME = "user_name";
    private static final String FILE_NAME = "file_name";
    private static final String SHARE_PATH = "share_path";
    private static final String SHARE_ID = "share_id";
    private static final String KEY_MODE = "key_code";
    private static final String TITLE = "title";
    /**
     * Extra keys for zip mode; among the start methods, only startZipFileListActivity sets them.
     */
    private static final String ZIP_LOAD_PATH = "ZIP_LOAD_PATH";
    private static final String DLINK = "DLINK";
    private static final String SIZE = "SIZE";
    /**
     * Album item count, read with a default of -1 when absent and passed on to getAlbumFileList.
     */
    private static final String FILE_COUNT = "file_count";
    /**
     * List last handed to initFragment; image previews are built over it together with the click
     * position.
     */
    private ArrayList<File> mCurrentFileList;
    private FeedDetailFooterFragment mFooterFragmentView;
    /** 记录历史目录的栈 **/
    Stack<String> historyPath = new Stack<>();
    /**
     * Created by the first initFragment call and reused afterwards; the receivers call
     * cancleLoading on it only when it is non-null.
     */
    MutilShareFileFragment mMutilShareFileFragment;
    /**
     * Share path from the intent. In zip mode it becomes the archive path plus a trailing slash
     * when initView shows the archive row itself.
     */
    String mPath;
    String mUserKey;
    String mShareId;
    String mFileName;
    private String mUserName;
    String mAlbumId;
    /**
     * Folder inside the archive being listed. Its emptiness is how the methods here tell zip mode
     * apart from the other modes.
     */
    String mZipLoadPath;
    String mDlink;
    /**
     * Archive path, taken from mPath in initView or from the clicked file in openAlbumFile. Entry
     * paths are made relative by stripping it plus a slash.
     */
    private String mZipFilePath;
    private int mFileCount;
    long mSize;
    Dialog mDialog;
    /**
     * Last item clicked outside zip mode and its position, stored before the file is opened or the
     * dialog is shown.
     */
    File mItemFile;
    int mItemFilePosition;
    private PersonalHomeTitleBar mTitleBar;
    private String mTitle;
    /**
     * Request code used for every unzip launch and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_UNZIP = 0;
    /**
     * Shown while a list request is out; hidden by the receivers or by onLoadFinished.
     */
    TextView mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_folder_list;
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
    protected void initView(Context context) {
        // Every mode input is read here. Absent string extras come back null, the count defaults
        // to -1 and the size defaults to 0.
        mPath = this.getIntent().getStringExtra(SHARE_PATH);
        mUserKey = this.getIntent().getStringExtra(USER_KEY);
        mShareId = this.getIntent().getStringExtra(SHARE_ID);
        mAlbumId = this.getIntent().getStringExtra(ALBUM_ID);
        mFileName = this.getIntent().getStringExtra(FILE_NAME);
        mUserName = this.getIntent().getStringExtra(USER_NAME);
        mFileCount = this.getIntent().getIntExtra(FILE_COUNT, -1);
        mTitle = this.getIntent().getStringExtra(TITLE);
        mZipLoadPath = this.getIntent().getStringExtra(ZIP_LOAD_PATH);
        mDlink = this.getIntent().getStringExtra(DLINK);
        mSize = this.getIntent().getLongExtra(SIZE, 0L);
        mLoading = (TextView) findViewById(R.id.textview_loading);
        // The title bar is built before any request, so setTitleByPath has it when results come
        // back.
        initTitle();
        // A non-empty album id wins over every other extra, even if a zip path is also present.
        if (!TextUtils.isEmpty(mAlbumId)) {
            // 相册列表
            historyPath.push(ROOT_PATH);
            // The reply comes to AlbumListResultReceiver through a handler created on this thread.
            PersonalPageServiceLauncher.getAlbumFileList(FeedFolderListActivity.this, new
                            FeedFolderListActivity$AlbumListResultReceiver(FeedFolderListActivity.this, new Handler()), mAlbumId,
                    mUserKey, 0, mFileCount);
            mLoading.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(mZipLoadPath)) {
                // 解压列表
                mZipFilePath = mPath;
                // A load path of exactly "/" shows the archive itself as a single row, with no
                // loader and no network call.
                if (ROOT_PATH.equals(mZipLoadPath)) {
                    // Example: mPath "/a/b.zip" becomes "/a/b.zip/", which initFragment recognises
                    // as the archive's home.
                    mPath = mZipFilePath + ROOT_PATH;
                    mZipLoadPath = mZipFilePath + ROOT_PATH;
                    // This one row stands for the archive file; its path equals mZipFilePath,
                    // which onListItemClick uses to start the unzip screen.
                    ArrayList<File> list = new ArrayList<File>(1);
                    File file = new File();
                    file.filename = mFileName;
                    file.path = mZipFilePath;
                    file.size = mSize;
                    list.add(file);
                    initFragment(list);
                } else {
                    historyPath.push(ROOT_PATH);
                    // Deeper archive folders come from a content loader rather than a result
                    // receiver.
                    loadUnzipFiles();
                }
            } else {
                // An empty share path asks for the share's top level by passing null as the path.
                if (TextUtils.isEmpty(mPath)) {
                    historyPath.push(ROOT_PATH);
                    FileSystemServiceHelper.getShareList(FeedFolderListActivity.this,
                            new FeedFolderListActivity$ShareListResultReceiver(FeedFolderListActivity.this, new Handler()),
                            null,
                            mUserKey,
                            mShareId,
                            null);
                } else {
                    // The path is URL-decoded before being pushed and requested. onDirItemClick,
                    // by contrast, pushes its path as given and decodes only the request.
                    String UrlDecoder = Uri.decode(mPath);
                    historyPath.push(UrlDecoder);
                    FileSystemServiceHelper.getShareList(FeedFolderListActivity.this,
                            new FeedFolderListActivity$ShareListResultReceiver(FeedFolderListActivity.this, new Handler()),
                            UrlDecoder,
                            mUserKey,
                            mShareId,
                            null);
                }
                mLoading.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Builds the unzip-list URI from the load path and the account's getBduss value, then starts a
     * loader whose id is the path's hash. Each archive folder therefore gets its own loader id,
     * and initLoader reuses an existing loader with the same id instead of making a new one.
     */
    final void loadUnzipFiles() {
        Bundle args = new Bundle();
        Uri uri = ChildFileUri.getUnzipFilesUri(mZipLoadPath, AccountUtils.getInstance().getBduss());
        args.putParcelable(EXTRA_URI, uri);
        getSupportLoaderManager().initLoader(mZipLoadPath.hashCode(), args, this);
    }

    /**
     * Starts with the title from the intent; setTitleByPath replaces it as the user moves between
     * folders.
     */
    private void initTitle() {
        mTitleBar = new PersonalHomeTitleBar(this);
        mTitleBar.setCenterTitleVisible(true);
        mTitleBar.setCenterLabel(mTitle);
        mTitleBar.setTopTitleBarClickListener(new FeedFolderBackClickListener(this));
    }

    /**
     * Adds the list fragment, and the footer where it applies, on the first call, then only
     * refreshes data on later calls. Returns at once while the activity is being destroyed, so no
     * fragment work runs then.
     */
    final void initFragment(ArrayList<File> filelist) {
        if (isDestroying()) {
            return;
        }
        // Kept so that image previews use the same list the fragment shows.
        mCurrentFileList = filelist;
        if (mMutilShareFileFragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Rows show time but no type, path or thumbnail, and rows are selectable only in zip
            // mode.
            MutilShareFileFragment$Options options = new
                    OptionsBuilder().setShowTime(true).setShowType(false).setShowPath(false)
                    .setShowThumbnail(
                    false).setSelectable(!TextUtils.isEmpty(mZipLoadPath)).build();

            mMutilShareFileFragment = MutilShareFileFragment.newInstance(mFileName, filelist,
                    options);
            ft.add(R.id.framelayout_feed_folderlist_content, mMutilShareFileFragment,
                    "MutilShareFileFragment");
            // True only when initView rewrote mPath to the archive path plus "/", which happens
            // for a load path of "/".
            boolean isZipHome = mPath != null && mPath.equals(mZipFilePath + "/");
            // The footer appears only outside album mode, and in zip mode only on the archive
            // home. Share mode gets the share footer, zip home gets the download-link footer with
            // dlink and size, and album mode or a deeper archive folder hides the footer area.
            if (TextUtils.isEmpty(mAlbumId) && (TextUtils.isEmpty(mZipLoadPath) || !TextUtils
                    .isEmpty(mZipLoadPath) && isZipHome)) {
                mFooterFragmentView = isZipHome ? FeedDetailFooterFragment.newInstance
                        (mShareId, mUserKey, mDlink, mFileName, mSize) : FeedDetailFooterFragment
                        .newInstance(mShareId, mUserKey, mUserName);
                // Zip home shows the archive path itself; share mode shows the decoded share path.
                String decodePath = isZipHome ? mZipFilePath : Uri.decode(mPath);
                mFooterFragmentView.setCurrentPath(decodePath);
                ft.add(R.id.framelayout_feed_folderlist_operate, mFooterFragmentView);
            } else {
                this.findViewById(R.id.framelayout_feed_folderlist_operate).setVisibility(View
                        .GONE);
            }
            // Commits even if state was already saved, so a result arriving after
            // onSaveInstanceState does not throw; the added fragments may then not survive a
            // restore.
            ft.commitAllowingStateLoss();
            // The fragment instance exists from newInstance, so clicks are routed to this activity
            // from here on.
            mMutilShareFileFragment.setListItemClickListener(this);
        } else {
            // On later calls in share mode the footer path follows the top of the history stack;
            // album and zip modes keep the footer area hidden.
            if (TextUtils.isEmpty(mAlbumId) && TextUtils.isEmpty(mZipLoadPath)) {
                mFooterFragmentView.setCurrentPath(Uri.decode(historyPath.lastElement()));
            } else {
                this.findViewById(R.id.framelayout_feed_folderlist_operate).setVisibility(View
                        .GONE);
            }
                // The existing fragment gets the new list in place of the old one.
                mMutilShareFileFragment.changeDate(filelist);
        }
    }

    /**
     * Packs the file's path, download link and name, together with this screen's user key and
     * share id, under the video player's keys. It is paired with code 5 when the plugin has to be
     * downloaded or installed first.
     */
    private Bundle getFeedBundle(File file) {
        Bundle arguments = new Bundle();
        arguments.putString("com.baidu.netdisk.plugin.videoplayer.PATH", file.path);
        arguments.putString("com.baidu.netdisk.plugin.videoplayer.DLINK", file.dlink);
        arguments.putString("com.baidu.netdisk.plugin.videoplayer.UK", mUserKey);
        arguments.putString("com.baidu.netdisk.plugin.videoplayer.SHAREID", mShareId);
        arguments.putString("com.baidu.netdisk.plugin.videoplayer.FILE_NAME", file.filename);
        return arguments;
    }

    /**
     * Share mode titles from the last segment of the decoded top history path and keeps the intent
     * title at root, so "/photos/trip" gives "trip". Zip mode trims one trailing slash from the
     * load path and passes the result to FileHelper.getFileName, so "/a/b.zip/docs/" is looked up
     * as "/a/b.zip/docs".
     */
    final void setTitleByPath() {
        if (TextUtils.isEmpty(mZipLoadPath)) {
            // Needs at least one history entry; lastElement throws on an empty stack.
            String path = Uri.decode(historyPath.lastElement());
            String title = mTitle;
            if (!ROOT_PATH.equals(path)) {
                title = path.substring(path.lastIndexOf("/") + 1, path.length());
            }
            mTitleBar.setCenterLabel(title);
        } else {
            String zipTitle = mZipLoadPath;
            String prePath = zipTitle.endsWith("/") ? zipTitle.substring(0, zipTitle.length() -
                    1) : zipTitle;
            String fileName = FileHelper.getFileName(prePath);
            mTitleBar.setCenterLabel(fileName);
        }
    }

    /**
     * Share mode: with no album id and no zip path set, initView requests the share list at path.
     * NEW_TASK allows starting from a context that is not an activity.
     */
    public static void startFeedFolderListActivity(Context context, String shareId, String
            userKey, String userName, String path, String keycode, String fileName, String title) {
        Intent intent = new Intent(context, FeedFolderListActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SHARE_ID, shareId);
        intent.putExtra(USER_KEY, userKey);
        intent.putExtra(USER_NAME, userName);
        intent.putExtra(SHARE_PATH, path);
        intent.putExtra(KEY_MODE, keycode);
        intent.putExtra(FILE_NAME, fileName);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Album mode: the album id takes priority over every other extra when initView picks the mode.
     */
    public static void startFeedAlbumListActivity(Context context, String albumId, String userKey,
                                                  String userName, String path, String keycode, String fileName, int fileCount, String
            title) {
        Intent intent = new Intent(context, FeedFolderListActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ALBUM_ID, albumId);
        intent.putExtra(USER_KEY, userKey);
        intent.putExtra(USER_NAME, userName);
        intent.putExtra(SHARE_PATH, path);
        intent.putExtra(KEY_MODE, keycode);
        intent.putExtra(FILE_NAME, fileName);
        intent.putExtra(FILE_COUNT, fileCount);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Zip mode: path is the archive and zipLoadPath is the folder inside it to show, with "/" for
     * the archive row itself. dlink and size feed the zip-home footer.
     */
    public static void startZipFileListActivity(Context context, String shareId, String userKey,
                                                String path, String zipLoadPath, String fileName, String title, String dlink, long size) {
        Intent intent = new Intent(context, FeedFolderListActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SHARE_ID, shareId);
        intent.putExtra(USER_KEY, userKey);
        intent.putExtra(SHARE_PATH, path);
        intent.putExtra(FILE_NAME, fileName);
        intent.putExtra(TITLE, title);
        intent.putExtra(ZIP_LOAD_PATH, zipLoadPath);
        intent.putExtra(DLINK, dlink);
        intent.putExtra(SIZE, size);
        context.startActivity(intent);
    }

    /**
     * 处理item点击事件
     */
    @Override
    public void onListItemClick(File file, int position) {
        // In zip mode, clicking the archive row starts the unzip screen at the root, and other
        // entries ask for a download URL by their path relative to the archive. Example: archive
        // "/a/b.zip" with entry "/a/b.zip/docs/x.txt" sends "/docs/x.txt".
        if (!TextUtils.isEmpty(mZipLoadPath)) {
            //解压缩列表
            if (mZipFilePath.equals(file.path)) {
                OpenFileHelper.getInstance().startUnzipActivityForResult(this,
                        mZipFilePath, ROOT_PATH, mShareId,
                        mUserKey,
                        !TextUtils.isEmpty(mAlbumId),
                        REQUEST_CODE_UNZIP);
            } else {
                // A file inside the zip opens through the download link the share gives for it.
                PersonalPageServiceLauncher.getUnzipDownloadUrl(this,
                        new FeedFolderListActivity$UnzipDownloadUrlResultReceiver(this, new Handler(), file),
                        mUserKey, mShareId, mZipFilePath, "/" + file.path.replace(mZipFilePath + "/", ""));
            }
        } else {
            // Recorded before branching, so both the direct-open path and the dialog path leave
            // the last clicked item here.
            mItemFilePosition = position;
            mItemFile = file;
            // The type is judged from the name alone, with the folder flag forced to false.
            FileHelper.FileType type = FileHelper.FileType.fromNameOrFolder(file.filename, false);
            // Outside album mode files open at once by type; in album mode a choice dialog is
            // shown instead.
            if (TextUtils.isEmpty(mAlbumId)) {
                switch (type) {
                    // The preview loader is built over the whole current list together with the
                    // clicked position.
                    case IMAGE:
                        // 图片
                        OpenFileHelper.getInstance().openShareImagePreview(this, new FeedFolderListImagePreviewBeanLoader(mCurrentFileList, position),
                                mShareId, mUserKey, mUserName, file.path, mAlbumId);
                        break;
                    case VIDEO:
                        // 视频
                        NetdiskStatisticsLogForMutilFields.getInstance().logByFileName
                                ("PersonalPage_Category_Preview_Click",
                                        file.filename);
                        startVideoPlayerActivity(file);
                        break;
                    // Any other type opens remotely by download link, size and name.
                    default:
                        NetdiskStatisticsLogForMutilFields.getInstance().logByFileName
                                ("PersonalPage_Category_Preview_Click",
                                        file.filename);
                        OpenFileHelper.getInstance().openRemoteFile(getContext(),
                                file.dlink, file.size, file.filename);
                        break;
                }
            } else {
                CommonDialogHelper mDialogHelper = new CommonDialogHelper();
                // True when the list owner's user key equals the account's personal page uk. The
                // dialog then uses the no-save item arrays and a different listener.
                boolean noSave = mUserKey.equals(AccountUtils.getInstance().getPersonalPageUk());
                switch (type) {
                    // Images and videos share the preview item arrays; every other type uses the
                    // open item arrays.
                    case IMAGE:
                    case VIDEO:
                        if (noSave) {
                            mDialog = mDialogHelper.showListDialog(this,
                                    -1, R.string.aboout_app_version_text, -1,
                                    -1, this.getResources().getStringArray(R.array
                                            .album_operation_preview_no_save_items), 0,
                                    new FeedFolderListItemClickListener(FeedFolderListActivity.this));
                        } else {
                            mDialog = mDialogHelper.showListDialog(this,
                                    -1, R.string.aboout_app_version_text, -1,
                                    -1, this.getResources().getStringArray(R.array
                                            .album_operation_preview_items), 0,
                                    new FeedFolderItemClickListener(FeedFolderListActivity.this));
                        }
                        break;
                    default:
                        if (noSave) {
                            mDialog = mDialogHelper.showListDialog(this,
                                    -1, R.string.aboout_app_version_text, -1,
                                    -1, this.getResources().getStringArray(R.array
                                            .album_operation_open_no_save_items), 0,
                                    new FeedFolderListItemClickListener(FeedFolderListActivity.this));
                        } else {
                            mDialog = mDialogHelper.showListDialog(this,
                                    -1, R.string.aboout_app_version_text, -1,
                                    -1, this.getResources().getStringArray(R.array
                                            .album_operation_open_items), 0,
                                    new FeedFolderItemClickListener(FeedFolderListActivity.this));
                        }
                        break;
                }
            }
        }
    }

    /**
     * 检查视频播放器，并打开
     * */
    private void startVideoPlayerActivity(File file) {
        // Shows a tip toast while a plugin download runs. Otherwise, with a ready plugin, it
        // downloads a newer plugin if an old version is installed and the network is up, toasts if
        // the network is down, and plays directly if the plugin is current. With no ready plugin,
        // it shows the install screen the first time and plays the video remotely after that.
        NetdiskStatisticsLog.logOpenFile(file.filename);
        if (DownloadApkHelper.getInstance().isDownloading()) {
            // While a download runs, the toast tells an upgrade from a first download by whether a
            // plugin is already ready.
            if (OpenFileHelper.getInstance().isPluginReady(getContext())) {
                ToastUtils.showAppToast(R.string.video_plugin_is_upgrading_tip);
            } else {
                ToastUtils.showAppToast(R.string.video_plugin_is_downloading_tip);
            }
        } else {
            boolean isPluginReady = OpenFileHelper.getInstance().isPluginReady(getContext());
            if (isPluginReady) { // 若插件Ready在检查实际版本
                boolean isOldVersionInstalled = DownloadApkHelper.getInstance()
                        .isOldVersionInstalled();
                if (isOldVersionInstalled) {
                    // 检验网络是否可用，若不可用，toast-退出，若可用接着走下一步下载插件
                    NetWorkConnectionChecker netWorkConnectionChecker = new NetWorkConnectionChecker(this
                            .getContext());
                    // The file's server URI and the feed bundle with code 5 go along with the
                    // plugin download.
                    if (netWorkConnectionChecker.isNetworkAvailable()) {
                        // 下载插件
                        DownloadApkHelper.getInstance().downloadVideoPluginWithPair(getContext(),
                                false, true, FileUriBuilder.getServerPathFilesUri(file.dlink, AccountUtils.getInstance().getBduss()),
                                new Pair<Integer, Bundle>(5,
                                getFeedBundle(file)));
                    } else {
                        ToastUtils.showLongToast(getContext(), R.string.video_plugin_is_invalid);
                    }
                } else {
                    OpenFileHelper.getInstance().playVideo(getContext(), file.path, file.dlink,
                            mUserKey, mShareId, file.filename, mAlbumId, String.valueOf
                            (file.id), 5);
                }
            } else {
                // The HAS_SHOWN flag is set before the install screen opens, so it appears only
                // once. Later taps without a plugin go to remote playback.
                boolean hasConfirmed = SafeConfigFacade.getBoolean("com.baidu.netdisk.HAS_SHOWN");
                if (!hasConfirmed) {
                    SafeConfigFacade.setBoolean("com.baidu.netdisk.HAS_SHOWN", true);
                    // ConfigInitRunnable is started at minimum priority on its own thread, off the
                    // UI thread.
                    Thread configInit = new Thread(new ConfigInitRunnable(FeedFolderListActivity.this));
                    configInit.setPriority(Thread.MIN_PRIORITY);
                    configInit.start();
                    InstallVideoPlayerPluginActivity.showVideoPlayerPluginInstallActivity(getContext(),
                            FileUriBuilder
                                    .getServerPathFilesUri(file.dlink, AccountUtils.getInstance().getBduss()), true,
                            new Pair<Integer, Bundle>(5, getFeedBundle(file)));
                } else {
                    OpenFileHelper.getInstance().openRemoteVideo(getContext(), file.path, file.dlink,
                            mUserKey, mShareId, file.filename, file.size, 5);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE_UNZIP is handled. A null data intent counts as a failed unzip and
        // shows a dialog whose listener is OpenFileDialogListener.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_UNZIP:
                if (data == null) {
                    CommonDialogHelper dialogHelper = new CommonDialogHelper();
                    dialogHelper.showResDialog(this, R.string.open_file_title, R.string
                            .unzip_failed_dialog_content, R.string.ok, R.string.cancel);
                    dialogHelper.setListener(new OpenFileDialogListener(FeedFolderListActivity.this));
                } else {
                    // The current load path is pushed before it is replaced by the folder the
                    // unzip screen returns; the title and the loader then follow the new path.
                    historyPath.push(mZipLoadPath);
                    mZipLoadPath = data.getStringExtra("com.baidu.netdisk.EXTRA_RESULT");
                    setTitleByPath();
                    // A different path yields a different loader id, so the new folder gets its
                    // own loader instead of the previous one being reused.
                    loadUnzipFiles();
                }
                break;
        }
    }

    @Override
    public void onDirItemClick(String path) {
        // Zip folders go back through the unzip screen with a path relative to the archive plus a
        // trailing slash, so archive "/a/b.zip" with folder "/a/b.zip/docs" gives "docs/".
        if (!TextUtils.isEmpty(mZipLoadPath)) {
            //从解压缩列表进来的
            String relativePath = path.replace(mZipFilePath + "/", "") + "/";
            OpenFileHelper.getInstance().startUnzipActivityForResult(this,
                    mZipFilePath, relativePath, mShareId, mUserKey,
                    !TextUtils.isEmpty(mAlbumId),
                    REQUEST_CODE_UNZIP);
        } else {
            // Share folders are pushed as given and requested decoded; ShareListResultReceiver
            // then titles the screen from this entry.
            historyPath.push(path);
            FileSystemServiceHelper.getShareList(FeedFolderListActivity.this,
                    new FeedFolderListActivity$ShareListResultReceiver(FeedFolderListActivity.this, new Handler()),
                    Uri.decode(path),
                    mUserKey,
                    mShareId,
                    null);
        }
    }

    @Override
    public Loader<ObjectCursor<File>> onCreateLoader(int id, Bundle args) {
        // Reads the URI stored by loadUnzipFiles. Rows become File objects through File.FACTORY
        // with the file query projection.
        Uri uri = (Uri)args.getParcelable(EXTRA_URI);
        ObjectCursorLoader<File> loader = new ObjectCursorLoader<>(
                getApplicationContext(), uri, FileSystemContract$Query.fileQueryProjection,
                null, null, null, File.FACTORY);
        // Reloads are delivered at most once per 500 ms.
        loader.setUpdateThrottle(500L);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ObjectCursor<File>> loader, ObjectCursor<File> cursor) {
        // A null cursor leaves both the loading text and the list untouched.
        if (cursor != null) {
            mLoading.setVisibility(View.GONE);
            ArrayList<File> list = new ArrayList<File>(cursor.getCount());
            // A false moveToFirst means no rows; the empty list is still handed to initFragment.
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getObject());
                } while (cursor.moveToNext());
            }
            initFragment(list);
        }
    }

    @Override
    public void onLoaderReset(Loader<ObjectCursor<File>> loader) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens an album item by type. Unlike onListItemClick, it passes the item's directory flag, so
     * folders are told apart. Items without a download link get a failure toast, except folders
     * and zips within the size limit, which open without one.
     */
    final void openAlbumFile(File current, int position) {
        String path = current.path;
        String dlink = current.dlink;
        String fileid = current.id + "";
        String filename = current.filename;
        long size = current.size;
        FileHelper.FileType type = FileHelper.FileType.fromNameOrFolder(filename, FileHelper.isDirectory(current.isDir));
        switch (type) {
            case VIDEO:
                NetdiskStatisticsLogForMutilFields.getInstance().logByFileName(
                        "PersonalPage_Category_Preview_Click", filename);
                if (TextUtils.isEmpty(dlink)) {
                    ToastUtils.showToast(getContext(), R.string.get_dlink_failed);
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().logByFileName
                            ("PersonalPage_Category_Preview_Click",
                                    current.filename);
                    startVideoPlayerActivity(current);
                }
                break;
            case IMAGE:
                if (TextUtils.isEmpty(dlink)) {
                    ToastUtils.showToast(getContext(), R.string.get_dlink_failed);
                } else {
                    OpenFileHelper.getInstance().openShareImagePreview(this,
                            new FeedFolderListImagePreviewBeanLoader(mCurrentFileList, position),
                            mShareId, mUserKey, mUserName, current
                            .path, mAlbumId);
                }
                break;
            // A folder opens a new instance of this screen in share mode, with the folder's name
            // as both file name and title.
            case FOLDER:
                startFeedFolderListActivity(getContext(), mShareId, mUserKey, null, path, null,
                        filename, filename);
                break;
            case ZIP:
                // 500MB 以内的压缩包才在线解压
                if (NetDiskUtils.isZipFile(path) && size < 524288000L) {
                    // A non-empty mZipLoadPath puts this screen in zip mode for later clicks and
                    // loader results. Here the album id and true go where share-mode calls pass
                    // the share id and the album flag.
                    mZipLoadPath = Uri.decode(path);
                    mZipFilePath = mZipLoadPath;
                    OpenFileHelper.getInstance().startUnzipActivityForResult(FeedFolderListActivity.this,
                            mZipFilePath, ROOT_PATH, mAlbumId, mUserKey, true, REQUEST_CODE_UNZIP);
                    break;
                }
            // Reached both by types with no case of their own and by zips that fail the check
            // above.
            default:
                NetdiskStatisticsLogForMutilFields.getInstance().logByFileName(
                        "PersonalPage_Category_Preview_Click", filename);
                if (TextUtils.isEmpty(dlink)) {
                    ToastUtils.showToast(getContext(), R.string.get_dlink_failed);
                } else {
                    OpenFileHelper.getInstance().openRemoteFile(getContext(), dlink, size, filename);
                }
                break;
        }
    }

    /**
     * Logs two events, then queues a download by link with the album id, user key, path and id.
     * The result goes to AlbumFileDownloadResultReceiver together with the file; without a link
     * only a failure toast is shown.
     */
    final void downloadAlbumFile(File current) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Album_Detail_Download_Click");
        NetdiskStatisticsLogForMutilFields.getInstance().logByFileName
                ("PersonalPage_Category_Download_Album_Click", current.filename);
        if (TextUtils.isEmpty(current.dlink)) {
            ToastUtils.showAppToast(R.string.download_failed_normal);
        } else {
            TaskManager.getInstance().addDlinkTypeTwoTask(getContext(), current.dlink, current
                            .filename, current.size, mAlbumId, mUserKey, current.path, String.valueOf
                            (current.id),
                    new FeedFolderListActivity$AlbumFileDownloadResultReceiver(this, new Handler(), current));
        }
    }

    /**
     * Logs three events, then hands the item to ShareLinkActivity's album entry point with this
     * album's id, user key and user name.
     */
    final void saveAlbumFile(File current) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Album_Detail_Transfer_Click");
        NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("PersonalPage_Category_Transfer_Album_Click",
                current.filename);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("NetDisk_Category_Transfer_Click");
        ShareLinkActivity.startShareLinkActivityForAlbum(FeedFolderListActivity.this,
                mAlbumId, mUserKey, mUserName, current);
    }
}
