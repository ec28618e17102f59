/*
 * Shows the files of one shared album or feed item in a pull-to-refresh list. Arguments set in
 * newInstance are read by initData. refreshData then either asks the file-system service for the
 * share list, whose ShareListResultReceiver stores it in mFiles, or starts the cursor loader
 * directly. onLoadFinished wraps the rows between two one-row copies of the first record, fills
 * mImageFiles and swaps the result into FeedDetailAdapter. Clicks dispatch by file type to video,
 * image preview, folder, unzip or remote open, and the unzip screen's result opens the zip's file
 * list.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.Thumbs;
import com.baidu.netdisk.personalpage.ui.FeedFolderListActivity;
import com.baidu.netdisk.plugin.videoplayer.ui.InstallVideoPlayerPluginActivity;
import com.baidu.netdisk.provider.ContentRoot;
import com.baidu.netdisk.provider.FileSystemContract$FeedItemQuery;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.PullWidgetListView;
import com.baidu.netdisk.ui.widget.PullWidgetListView$IOnPullDownListener;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.netdisk.util.openfile.FeedFolderListImagePreviewBeanLoader;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * 自定义相册列表
 *
 */
public class FeedDetailListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, PullWidgetListView$IOnPullDownListener {

    private static final String TAG = "FeedDetailListFragment";
    
    /**
     * detail_listVIEW的加载器ID
     */
    private static final int FEED_DETAIL_LIST_LOADER_ID = 1;

    /**
     * Request code for the unzip screen; onActivityResult matches it to open the zip's file list.
     */
    private static final int REQUEST_CODE_UNZIP = 0;

    /**
     * 详细内容列表
     */
    private PullWidgetListView mDetailList;

    /**
     * 显示详细内容的适配器
     */
    FeedDetailAdapter mDetailAdapter;

    private TextView mEmptyAlbum;

    private String mShareId;

    private String mFeedId;

    /**
     * 0 selects the share-list URI and projection, 1 the dynamic feed ones; any other value makes
     * onCreateLoader finish the activity.
     */
    private int mActivityType;

    private String mUserKey;

    private String mTitle;
    
    /**
     * Read from the arguments. A value above 10 routes refreshData through the share-list service,
     * and only a value of exactly 1 lets doDownload delegate to the adapter.
     */
    private int mFileCount;
    
    /**
     * Fallback uploader name for composeCursor when column 10 is empty; it is also passed to the
     * image preview.
     */
    private String mUserName;

    /**
     * Hidden by onLoadFinished and by ShareListResultReceiver, whichever runs first.
     */
    TextView mLoading;

    private String mPath;

    /**
     * Filled by ShareListResultReceiver. While it is non-empty, onLoadFinished builds the file
     * rows from this list instead of from the loader cursor.
     */
    ArrayList<File> mFiles = null;
    
    /**
     * Files handed to the image preview, in the same order as the file rows, so the row at list
     * position p is entry p - 2. Rebuilt from scratch on every load result.
     */
    private ArrayList<File> mImageFiles = null;

    /**
     * Path, dlink and size of the zip row last opened in the unzip screen.
     */
    private String mUnzipPath;

    private String mUnzipDlink;

    private long mUnzipSize;

    /**
     * 新建一个FeedDetailListFragment
     * 
     * @param args 启动Fragment所需的参数Bundle
     * @return 生成的FeedDetailListFragment实例
     */
    public static FeedDetailListFragment newInstance(Bundle args) {
        FeedDetailListFragment fragment = new FeedDetailListFragment();
        // initData reads these arguments back in onCreateView.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters. initView needs mUserKey from initData to build the adapter, initListener
        // needs the list view, and refreshData comes last because load callbacks touch the adapter
        // and the loading view.
        initData();
        initView(inflater, container);
        initListener();
        refreshData();
        return mLayoutView;
    }

    /**
     * 刷新数据
     * 
     */
    private void refreshData() {
        // For example, 11 files fetch the share list through the service, whose receiver then
        // starts the loader; 10 or fewer start the loader directly.
        if (mFileCount > 10) {
            FileSystemServiceHelper.getShareList(getActivity(),
                    new ShareListResultReceiver(this, new Handler()), null, mUserKey, mShareId, null);
        } else {
            getLoaderManager().initLoader(FEED_DETAIL_LIST_LOADER_ID, null, this);
        }
    }

    private void initData() {
        // Without arguments every field keeps its default, so mFileCount 0 sends refreshData to
        // the loader and type 0 picks the share-list query.
        if (getArguments() != null) {
            mUserKey = getArguments().getString("uk");
            mShareId = getArguments().getString("shareID");
            mFeedId = getArguments().getString("feedID");
            mTitle = getArguments().getString("albumName");
            mActivityType = getArguments().getInt("type");
            mFileCount = getArguments().getInt("arg_file_count");
            mUserName = getArguments().getString("arg_user_name");
            mPath = getArguments().getString("arg_path");
            Logger.d(TAG, "onCreateView:::DETAIL_FEEDID:" + mFeedId + ":DETAIL_UK:" + mUserKey + ":DETAIL_TYPE:"
                    + mActivityType + ":DETAIL_SHAREID:" + mShareId);
        }
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mLayoutView = inflater.inflate(R.layout.fragment_personal_detail_list, container, false);
        mDetailList = (PullWidgetListView) mLayoutView.findViewById(R.id.personal_detail_listview);
        mEmptyAlbum = (TextView) mLayoutView.findViewById(R.id.album_empty);
        mDetailAdapter = new FeedDetailAdapter(getActivity(), mUserKey);
        mLoading = (TextView) findViewById(R.id.textview_loading);
        mDetailList.setAdapter(mDetailAdapter);
    }

    /**
     * 注册每个控件的点击侦听器
     */
    private void initListener() {
        mDetailList.setOnItemClickListener(this);
        mDetailList.setKeyOfRefreshCompleteTime("pull_to_refresh_time_detail_list");
        mDetailList.setOnRefreshListener(this);
    }

    @Override
    public void onDestroyView() {
        // Destroying the loader here stops load callbacks from reaching views that are being torn
        // down.
        getLoaderManager().destroyLoader(FEED_DETAIL_LIST_LOADER_ID);
        super.onDestroyView();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = getProjection(mActivityType);
        // Types other than 0 or 1 have no projection, so the activity is finished and no loader is
        // created.
        if (projection == null) {
            getActivity().finish();
            return null;
        }
        CursorLoader cl = new CursorLoader(getContext(), makeUri(mActivityType), projection,
                null, null, null);
        // Limits result deliveries to at most one every 300 ms while the content keeps changing.
        cl.setUpdateThrottle(300);
        return cl;

    }
    
    public boolean doDownload() {
        // True only when the album holds exactly one file, the adapter exists and its doDownload
        // returns true; any other count gives false without calling the adapter.
        return mFileCount == 1 ? (mDetailAdapter != null && mDetailAdapter.doDownload()) : false;
    }

    /**
     * 
     * 生成Uri
     */
    private Uri makeUri(int type) {
        Uri uri = null;
        // The account's bduss is part of both content URIs.
        String bduss = AccountUtils.getInstance().getBduss();
        switch (type) {
            case 0:
                uri = ContentRoot.getFeedIdShareListUri(bduss, mFeedId);
                break;
            case 1:
                uri = ContentRoot.getFeedIdDynamicUri(bduss, mFeedId);
                break;
            default:
                uri = null;
                break;
        }
        return uri;
    }

    /**
     * 
     * 获取Uri的projection
     */
    private String[] getProjection(int type) {
        String[] projection = null;
        switch (type) {
            case 0:
                projection = FileSystemContract$FeedItemQuery.sharelistFeedItemProjection;
                break;
            case 1:
                projection = FileSystemContract$FeedItemQuery.feedItemProjection;
                break;
            default:
                break;
        }
        return projection;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mLoading.setVisibility(View.GONE);
        mImageFiles = null;
        Cursor newDatas = null;
        // The service list is used when ShareListResultReceiver stored a non-empty mFiles;
        // otherwise the loader rows are used as they are.
        if (mFiles == null || mFiles.size() == 0) {
            newDatas = composeCursorFromCursor(data);
        } else {
            newDatas = composeCursorFromShareList(data);
        }
        // Ends any pull-down refresh in progress before the new rows are shown.
        mDetailList.onRefreshComplete(false);
        mDetailAdapter.swapCursor(newDatas);
    }

    private Cursor composeCursorFromCursor(Cursor data) {
        getImagesFromCursor(data);
        // Three loader rows become five: a copy of row 0, the three rows, then another copy of row
        // 0. With null data all three parts are null, and MergeCursor skips null entries, giving
        // an empty list.
        MergeCursor newDatas = new MergeCursor(new Cursor[]{composeCursor(data), data, composeCursor(data)});
        return newDatas;
    }

    private Cursor composeCursorFromShareList(Cursor data) {
        // The header and footer still copy the loader's first row, while the middle rows come from
        // mFiles. An empty loader cursor therefore gives the file rows with no header or footer.
        MergeCursor newDatas = new MergeCursor(new Cursor[]{composeCursor(data), getCursorByList(), composeCursor(data)});
        return newDatas;
    }
    
    private void getImagesFromCursor(Cursor data) {
        if (data != null) {
            if (data.moveToFirst()) {
                if (mImageFiles == null) {
                    mImageFiles = new ArrayList<File>();
                }
                do {
                    File file = new File();
                    // Fixed column indexes follow the projection order: 1 category, 2 dlink, 3
                    // name, 4 id, 5 directory flag, 7 size, and 8 thumbnail URL, which is used for
                    // both url1 and url3.
                    file.category = data.getInt(1);
                    file.dlink = data.getString(2);
                    file.filename = data.getString(3);
                    file.thumbs = new Thumbs();
                    file.thumbs.url1 = data.getString(8);
                    file.thumbs.url3 = data.getString(8);
                    file.isDir = data.getInt(5);
                    // The id is read as text and parsed, so a null or non-numeric value throws
                    // NumberFormatException.
                    file.id = Long.valueOf(data.getString(4));
                    file.size = data.getLong(7);
                    mImageFiles.add(file);
                } while (data.moveToNext());
            }
            // Rewinds the cursor, which is also placed inside the MergeCursor.
            data.moveToFirst();
        }
    }
    
    private MatrixCursor getCursorByList() {
        // mFiles is non-empty here, since this method is reached only through the mFiles branch of
        // onLoadFinished.
        String[] projection = getProjection(mActivityType);  
        MatrixCursor cursor = new MatrixCursor(projection);
        if (mImageFiles == null) {
            mImageFiles = new ArrayList<File>();
        }
        for (File f : mFiles) {
            mImageFiles.add(f);
            // Values must follow the projection order; MatrixCursor.addRow throws if their count
            // differs from the 23 columns. The id fills both column 0 and column 4, a file
            // without thumbs gets an empty URL, and the time in seconds becomes feed_time's ms.
            cursor.addRow(new Object[]{
                f.id, f.category, f.dlink, f.filename, f.id, f.isDir, f.path, f.size, 
                (f.thumbs == null ? "" : f.thumbs.url1), "", "", 0, 0, 0, f.serverCTime * 1000, 0, "", "", "", "", "", 0l, 0
            });
        }
        return cursor;
    }

    private MatrixCursor composeCursor(Cursor data) {
        // Null data yields a null part, which MergeCursor skips.
        if (data == null) {
            return null;
        }
        String[] projection = getProjection(mActivityType);
        MatrixCursor cursor = new MatrixCursor(projection);
        // Only the first row is copied; an empty cursor gives a MatrixCursor with no rows.
        if (data.moveToFirst()) {
            String album_uploader_name = data.getString(10);
            // An empty uploader name falls back to the name passed in the arguments.
            album_uploader_name = TextUtils.isEmpty(album_uploader_name) ? mUserName : album_uploader_name;
            cursor.addRow(new Object[] {
                data.getInt(0),
                data.getInt(1),
                data.getString(2),
                data.getString(3),
                data.getString(4),
                data.getInt(5),
                data.getString(6),
                data.getLong(7),
                data.getString(8),
                data.getString(9),
                album_uploader_name,
                data.getInt(11),
                data.getString(12),
                data.getString(13),
                data.getLong(14),
                data.getInt(15),
                data.getInt(16),
                data.getString(17),
                data.getString(18),
                data.getString(19),
                data.getString(20),
                data.getLong(21),
                data.getInt(22)
            });
        }
        return cursor;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is releasing.
        mDetailAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 do not map to file rows and are ignored.
        if (position == 0 || position == 1) {
            return;
        }
        Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
        if (cursor != null) {
            String filename = cursor.getString(3);
            String path = cursor.getString(6);
            String dlink = cursor.getString(2);
            long filesize = cursor.getLong(7);
            String nativePath = cursor.getString(19);
            String fsid = cursor.getString(4);
            // The last row is composeCursor's trailing copy; when it has no native path, the click
            // is ignored.
            if (TextUtils.isEmpty(nativePath) && cursor.isLast()) {
                return;
            }
            // The type comes from the file name and the directory flag in column 5.
            FileHelper.FileType filetype = FileHelper.FileType.fromNameOrFolder(filename, FileHelper.isDirectory(cursor.getInt(5)));
            switch (filetype) {
                case VIDEO:
                    NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("PersonalPage_Category_Preview_Click", filename);
                    if (TextUtils.isEmpty(dlink)) {
                        ToastUtils.showToast(getContext(), R.string.get_dlink_failed);
                    } else {
                        startVideoPlayer(path, dlink, mUserKey, mShareId, filename, filesize, nativePath, fsid);
                    }
                    break;
                case IMAGE:
                    if (TextUtils.isEmpty(dlink)) {
                        ToastUtils.showToast(getContext(), R.string.get_dlink_failed);
                    } else {
                        // position - 2 indexes mImageFiles; for example, the first file row at
                        // position 2 opens entry 0.
                        OpenFileHelper.getInstance().openShareImagePreview(getActivity(), new FeedFolderListImagePreviewBeanLoader(mImageFiles, position - 2), mShareId, mUserKey, mUserName, path, nativePath);
                    }
                    break;
                case FOLDER:
                    // Opens the folder's own listing, passing its path and passing its name for
                    // both name arguments.
                    FeedFolderListActivity.startFeedFolderListActivity(getContext(), mShareId, mUserKey, null, path, null, filename, filename);
                    break;
                case ZIP:
                    // 524288000 bytes = 500 × 1024 × 1024, so 500 MiB. Zip files below that size
                    // open in the unzip activity; larger ones and other archive names open as
                    // remote files. The unzip request uses the clicked row's path.
                    if (NetDiskUtils.isZipFile(filename) && filesize < 524288000L) {
                        NetdiskStatisticsLog.increaseCount("preview_zip_files");
                        // The path is URL-decoded before it goes into the unzip intent and is kept
                        // for the zip file list.
                        mUnzipPath = Uri.decode(path);
                        mUnzipDlink = dlink;
                        mUnzipSize = cursor.getLong(7);
                        Intent intent = OpenFileHelper.getInstance().buildUnzipIntent(getContext(), mUnzipPath, "/", mShareId, 
                                mUserKey, false);
                        startActivityForResult(intent, REQUEST_CODE_UNZIP);
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("PersonalPage_Category_Preview_Click", filename);
                        if (TextUtils.isEmpty(dlink)) {
                            ToastUtils.showToast(getContext(), R.string.get_dlink_failed);
                        } else {
                            OpenFileHelper.getInstance().openRemoteFile(getContext(), dlink, filesize, filename);
                        }
                    }
                    break;
                default:
                    NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("PersonalPage_Category_Preview_Click", filename);
                    if (TextUtils.isEmpty(dlink)) {
                        ToastUtils.showToast(getContext(), R.string.get_dlink_failed);
                    } else {
                        OpenFileHelper.getInstance().openRemoteFile(getContext(), dlink, filesize, filename);
                    }
                    break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_UNZIP:
                if (Activity.RESULT_OK == resultCode) {
                    // A successful result without data shows the unzip-failed dialog, whose
                    // buttons are handled by FeedDetailOpenFileListener.
                    if (data == null) {
                        CommonDialogHelper dialog = new CommonDialogHelper();
                        dialog.showResDialog(getActivity(), R.string.open_file_title, R.string.unzip_failed_dialog_content,
                                R.string.ok, R.string.cancel);
                        dialog.setListener(new FeedDetailOpenFileListener(this));
                        break;
                    }
                    // The unzip screen returns a parent path under EXTRA_RESULT, which is passed
                    // on to the zip file list.
                    String parentPath = data.getStringExtra("com.baidu.netdisk.EXTRA_RESULT");
                    // Path, dlink and size come from the zip row that was clicked.
                    String dlink = mUnzipDlink;
                    long size = mUnzipSize;
                    // mTitle is passed twice, once for each title argument.
                    FeedFolderListActivity.startZipFileListActivity(getContext(), mShareId, mUserKey, 
                            mUnzipPath, parentPath, mTitle, mTitle, dlink, size);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRank() {

    }

    @Override
    public void onSearch() {

    }
    
    /**
     * 启动 视频播放器，如果插件已经安装，启动播放器，否则启动插件安装对话框
     * 
     */
    private void startVideoPlayer(String filePath, String dlink, String uk,
            String shareId, String fileName, long fileSize, String nativeThumbPath, String fsid) {
        NetdiskStatisticsLog.logOpenFile(fileName);
        // Branch order matters: an ongoing plugin download comes first, then a ready plugin, then
        // the one-time install prompt, then remote playback.
        if (DownloadApkHelper.getInstance().isDownloading()) {
            if (OpenFileHelper.getInstance().isPluginReady(getContext())) {
                ToastUtils.showAppToast(R.string.video_plugin_is_upgrading_tip);
            } else {
                ToastUtils.showAppToast(R.string.video_plugin_is_downloading_tip);
            }
        } else if (OpenFileHelper.getInstance().isPluginReady(getContext())) {
            // An installed plugin that reports an old version is downloaded again when the network
            // is up, with the feed bundle attached under code 5.
            if (DownloadApkHelper.getInstance().isOldVersionInstalled()) {
                NetWorkConnectionChecker checker = new NetWorkConnectionChecker(getContext());
                if (checker.isNetworkAvailable()) {
                    DownloadApkHelper.getInstance().downloadVideoPluginWithPair(getContext(), false, true,
                            FileUriBuilder.getServerPathFilesUri(dlink, AccountUtils.getInstance().getBduss()), 
                            new Pair<Integer, Bundle>(5, 
                                    getFeedBundle(filePath, dlink, uk, shareId, fileName)));
                } else {
                    ToastUtils.showLongToast(getContext(), R.string.video_plugin_is_invalid);
                }
            } else {
                // With a current plugin, the video plays using the native thumbnail path and fsid.
                OpenFileHelper.getInstance().playVideo(getContext(), filePath, dlink, uk, shareId, fileName, 
                        nativeThumbPath, fsid, 5);
            }

        } else if (!SafeConfigFacade.getBoolean("com.baidu.netdisk.HAS_SHOWN")){
            // The flag is set before the prompt is shown, so later clicks without the plugin go
            // straight to remote playback.
            SafeConfigFacade.setBoolean("com.baidu.netdisk.HAS_SHOWN", true);
            Thread thread = new Thread(new FeedDetailConfigRunnable(this));
            // FeedDetailConfigRunnable runs on its own thread at minimum priority while the
            // install screen opens.
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
            InstallVideoPlayerPluginActivity.showVideoPlayerPluginInstallActivity(
                    getContext(), FileUriBuilder.getServerPathFilesUri(dlink, AccountUtils.getInstance().getBduss()), true, 
                    new Pair<Integer, Bundle>(5, 
                            getFeedBundle(filePath, dlink, uk, shareId, fileName)));
        } else {
            // When the plugin is missing and the prompt was already shown, the video opens
            // remotely along with its size.
            OpenFileHelper.getInstance().openRemoteVideo(getContext(), filePath, dlink,
                    uk, shareId, fileName, fileSize, 5);
        }
    }
    
    private Bundle getFeedBundle(String filePath, String dlink, String uk,
            String shareId, String fileName) {
        Bundle b = new Bundle();
        b.putString("com.baidu.netdisk.plugin.videoplayer.PATH", filePath);
        b.putString("com.baidu.netdisk.plugin.videoplayer.DLINK", dlink);
        b.putString("com.baidu.netdisk.plugin.videoplayer.UK", uk);
        b.putString("com.baidu.netdisk.plugin.videoplayer.SHAREID", shareId);
        b.putString("com.baidu.netdisk.plugin.videoplayer.FILE_NAME", fileName);
        return b;
    }

	@Override
	public void onRefresh() {
        // A pull-down refresh reuses the initial load path, and onLoadFinished ends the refresh.
        refreshData();	
	}
}
