/*
 * Shows an album's change history as an expandable list, with the feed summary from a local
 * content provider on top and one group per operation record from the network. onCreateView asks
 * the personal-page service for the first page of records, and AlbumOperationRecordReceiver stores
 * it. On a first page or refresh, the receiver then starts a CursorLoader whose onLoadFinished
 * merges the cursor row with the stored records through switchCursor2AlbumDetail. Load-more pages
 * skip the loader and are converted and appended directly. Tapping a file opens an action dialog,
 * and the dialog listeners call back into openAlbumFile, downloadAlbumFile or saveAlbumFile.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.Thumbs;
import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.netdisk.personalpage.network.model.AlbumOperationFile;
import com.baidu.netdisk.personalpage.network.model.AlbumOperationList;
import com.baidu.netdisk.personalpage.network.model.AlbumOperationRecord;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.personalpage.ui.FeedFolderListActivity;
import com.baidu.netdisk.personalpage.ui.widget.PullDownFooterView;
import com.baidu.netdisk.personalpage.ui.widget.StickHeadExpandListView;
import com.baidu.netdisk.plugin.videoplayer.ui.InstallVideoPlayerPluginActivity;
import com.baidu.netdisk.provider.ContentRoot;
import com.baidu.netdisk.provider.FileSystemContract$FeedItemQuery;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TaskResultReceiver;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.util.CollectionUtils;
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
 * Fragment that is its own cursor loader callback, child-click listener and pull listener for the
 * list, so every list event lands in this class.
 */
public class AlbumOperationListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        ExpandableListView.OnChildClickListener, StickHeadExpandListView.IPullListener {

    private static final String TAG = "AlbumOperationListFragment";

    /**
     * Owner, album and feed identifiers come from the arguments in initData, and the network
     * request, loader URI and file actions all reuse them.
     */
    String mUserKey;
    String mAlbumId;
    private String mFeedId;
    private String mTitle;
    private int mActivityType;
    private String mShareId;

    private int mFileCount;
    private String mUserName;
    private String mPath;
    private static final int REQUEST_CODE_UNZIP = 0;

    /**
     * Group and child of the last tapped row, recorded by onChildClick; openAlbumFile later turns
     * them into an index into mImageFiles.
     */
    int mGroupPosition;
    int mChildPosition;
    /**
     * Group 0 holds the feed summary when the cursor has a row, so group 1 is the newest operation
     * and is expanded on the first load.
     */
    private static final int LATEST_OPERTAION_POSITION = 1;
    /*
     * 该标志只针对加载本地数据
     */
    private boolean mIsFirstNotifyDataChange;

    /**
     * Pull-to-refresh list; its pull callbacks arrive in onPullDown and onPullUp.
     */
    StickHeadExpandListView mExpandListView;
    private TextView mEmptyAlbum;

    /**
     * Action dialog shown by onChildClick, kept so its item listeners can reach it.
     */
    Dialog mDialog;

    /**
     * Id of the single cursor loader; it is started from the receiver and destroyed in
     * onDestroyView.
     */
    private static final int FEED_DETAIL_LIST_LOADER_ID = 1;

    AlbumOperationAdapter mAdapter;

    /**
     * Items currently bound to the adapter: an optional summary item followed by one item per
     * record that still has files.
     */
    ArrayList<AlbumDetailItem> mAlbumDetailInfos;
    /**
     * All records received since the last refresh, including pages appended by load-more, so a
     * loader reload can rebuild the whole list.
     */
    ArrayList<AlbumOperationRecord> mAlbumOperationRecords;

    PullDownFooterView mFooterView;
    TextView mLoading;
    /**
     * True while a pull-down refresh is in flight. onPullUp checks it so that a load-more cannot
     * start before the first page is back.
     */
    boolean isRefresh;

    /**
     * File whose unzip result onActivityResult handles; it reads its path, dlink and size.
     */
    AlbumOperationFile mFile;

    /**
     * Flat list of every kept file, in group and child order, handed to the image previewer. It is
     * rebuilt by each call to buildImageFile.
     */
    private ArrayList<File> mImageFiles = null;

    /**
     * Number of records received so far, sent as the offset of the next page. A pull-down resets
     * it to 0.
     */
    int mCurrentNum;

    /**
     * Builds the fragment with the caller's argument bundle, which initData reads by key.
     */
    public static AlbumOperationListFragment newInstance(Bundle args) {
        AlbumOperationListFragment fragment = new AlbumOperationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Setup order matters: initData fills the ids and lists that initView passes to the adapter,
     * and refreshData needs those ids before the request goes out.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
                           savedInstanceState) {
        initData();
        initView(inflater, container);
        initListener();
        refreshData(false);
        return mLayoutView;
    }

    /**
     * Requests a page of records starting at mCurrentNum. isAdd tells the receiver whether to
     * append the page (true) or replace the stored records and reload the cursor (false).
     */
    final void refreshData(boolean isAdd){
        PersonalPageServiceLauncher.getAlbumOperationList(getActivity(),
                new AlbumOperationRecordReceiver(this, isAdd), mAlbumId, mUserKey, mCurrentNum);
    }

    /**
     * Reads the launch arguments; a missing string key leaves its field null and a missing int key
     * gives 0.
     */
    private void initData() {
        Bundle bundle = getArguments();
        mUserKey = bundle.getString("uk");
        mShareId = bundle.getString("shareID");
        mAlbumId = bundle.getString("albumID");
        mFeedId = bundle.getString("feedID");
        mTitle = bundle.getString("albumName");
        mActivityType = bundle.getInt("type");
        mFileCount = bundle.getInt("arg_file_count");
        mUserName = bundle.getString("arg_user_name");
        mPath = bundle.getString("arg_path");
        mAlbumDetailInfos = new ArrayList<AlbumDetailItem>();
        Logger.log(TAG, "onCreateView:::DETAIL_FEEDID:" + mFeedId + ":DETAIL_UK:"
                + mUserKey + ":DETAIL_TYPE:" + mActivityType + ":DETAIL_SHAREID:" + mShareId);
        mImageFiles = new ArrayList<File>();
    }

    /**
     * Inflates the layout and wires the list. The adapter gets the initial empty mAlbumDetailInfos
     * and later receives new lists through setAlbumOperationDetail.
     */
    private void initView(LayoutInflater inflater, ViewGroup
            container) {
        mLayoutView = inflater.inflate(R.layout.fragment_album_operation_list, container, false);

        mExpandListView = (StickHeadExpandListView) mLayoutView.findViewById(R.id
                .personal_detail_listview);
        mEmptyAlbum = (TextView) mLayoutView.findViewById(R.id.album_empty);
        // The adapter is created before the header and footer are added, but setAdapter runs last
        // so the header and footer are in place when the list first binds.
        mAdapter = new AlbumOperationAdapter(getActivity(), mAlbumDetailInfos, mAlbumId, mTitle, mUserKey);

        View headerView = inflater.inflate(R.layout.album_operation_header, mExpandListView, false);
        mExpandListView.setHeaderView(headerView);
        mExpandListView.setGroupIndicator(null);
        mExpandListView.setChildIndicator(null);
        mExpandListView.setDivider(null);
        mExpandListView.setFirstAndLastGroupEnabled(false);
        initFooterView(inflater);

        mExpandListView.setOnCreateContextMenuListener(this);
        mExpandListView.setOnPullListener(this);
        // Both pull directions are enabled: pull-down reloads from offset 0 and pull-up loads the
        // next page.
        mExpandListView.setOnPullDownRefreshEnabled(true);
        mExpandListView.setOnPullUpRefreshEnabled(true);
        mLoading = (TextView) findViewById(R.id.textview_loading);
        mExpandListView.setAdapter(mAdapter);
    }

    /**
     * The footer starts hidden; the receiver shows it only after a page of 15 or more records
     * suggests there may be more.
     */
    private void initFooterView(LayoutInflater inflater){
        mFooterView = (PullDownFooterView) inflater.inflate(R.layout.feedlist_footer, null);
        mFooterView.setVisibility(View.GONE);
        mFooterView.setOnFooterViewClickListener(new FooterViewClickListener(this));

        mExpandListView.addFooterView(mFooterView);
    }

    /**
     * Only child rows react to taps; group rows keep the default expand and collapse behaviour.
     */
    private void initListener() {
        mExpandListView.setOnChildClickListener(this);
    }

    /**
     * Destroys the loader before the view goes so that no later onLoadFinished touches released
     * views.
     */
    @Override
    public void onDestroyView() {
        getLoaderManager().destroyLoader(FEED_DETAIL_LIST_LOADER_ID);
        super.onDestroyView();
    }
    /**
     * Chooses how to play a shared video depending on the state of the video player plugin:
     * already downloading, installed but outdated, installed and current, or missing. The size
     * parameter is used only by the plugin-missing path; the other paths pass the path, dlink and
     * share ids.
     */
    private void startVideoPlayer(String path, String dlink, String uk, String shareid, String fileName, long size, String albumId, String fsId) {
        NetdiskStatisticsLog.logOpenFile(fileName);
        final DownloadApkHelper downloadApkHelper = DownloadApkHelper.getInstance();
        // A plugin download is already running, so only a toast is shown. The text differs by
        // whether an older plugin is already installed (an upgrade) or none is (a first download).
        if (downloadApkHelper.isDownloading()) {
            if (OpenFileHelper.getInstance().isPluginReady(getContext())) {
                ToastUtils.showAppToast(R.string.video_plugin_is_upgrading_tip);
            } else {
                ToastUtils.showAppToast(R.string.video_plugin_is_downloading_tip);
            }
            return;
        }
        if (OpenFileHelper.getInstance().isPluginReady(getContext())) {
            // An outdated plugin is replaced first. The Pair with the feed bundle carries the file
            // details so playback can go on after the download; without a network the new plugin
            // cannot be fetched, so only a toast appears.
            if (DownloadApkHelper.getInstance().isOldVersionInstalled()) {
                boolean networkAvailable = new NetWorkConnectionChecker(getContext()).isNetworkAvailable();
                if (networkAvailable) {
                    downloadApkHelper.downloadVideoPluginWithPair(
                            getContext(),
                            false, true,
                            FileUriBuilder.getServerPathFilesUri(dlink, AccountUtils.getInstance().getBduss()),
                            new Pair<Integer, Bundle>(5, getFeedBundle(path, dlink, uk, shareid, fileName)));
                } else {
                    ToastUtils.showLongToast(getContext(), R.string.video_plugin_is_invalid);
                }
            } else {
                OpenFileHelper.getInstance()
                        .playVideo(getContext(), path, dlink, uk, shareid, fileName, albumId, fsId, 5);
            }
        } else {
            // The HAS_SHOWN flag is set before the install screen opens, so the install prompt
            // appears once. Later taps without the plugin fall through to openRemoteVideo.
            if (!SafeConfigFacade.getBoolean("com.baidu.netdisk.HAS_SHOWN")) {
                SafeConfigFacade.setBoolean("com.baidu.netdisk.HAS_SHOWN", true);
                // The config refresh runs on a low-priority background thread so it does not hold
                // up showing the install screen.
                Thread thread = new Thread(new ConfigRefreshRunnable(this));
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
                InstallVideoPlayerPluginActivity.showVideoPlayerPluginInstallActivity(getContext(), FileUriBuilder.getServerPathFilesUri(dlink, AccountUtils.getInstance().getBduss()), true, new Pair<Integer, Bundle>(5, getFeedBundle(path, dlink, uk, shareid, fileName)));
            } else {
                OpenFileHelper.getInstance().openRemoteVideo(
                        getContext(),
                        path,
                        dlink,
                        uk,
                        shareid,
                        fileName,
                        size,
                        5);
            }
        }
    }

    /**
     * Packs the file details under the video player plugin's keys, for the download and install
     * paths to hand back once the plugin is ready.
     */
    private Bundle getFeedBundle(String path, String dlink, String uk, String shareid, String fileName) {
        Bundle bundle = new Bundle();
        bundle.putString("com.baidu.netdisk.plugin.videoplayer.PATH", path);
        bundle.putString("com.baidu.netdisk.plugin.videoplayer.DLINK", dlink);
        bundle.putString("com.baidu.netdisk.plugin.videoplayer.UK", uk);
        bundle.putString("com.baidu.netdisk.plugin.videoplayer.SHAREID", shareid);
        bundle.putString("com.baidu.netdisk.plugin.videoplayer.FILE_NAME", fileName);
        return bundle;
    }

    /**
     * Merges the cursor and the records into list items. With no records the result is empty even
     * if the cursor has a row. Otherwise item 0 is the feed summary, read from fixed projection
     * columns when the cursor has a first row, and each record follows with the files that
     * buildImageFile accepts. A record left with no files is dropped. For example, two records
     * with files of status 0,1 and 1 give the summary plus one item holding one file.
     */
    final ArrayList<AlbumDetailItem> switchCursor2AlbumDetail(Cursor cursor, ArrayList<AlbumOperationRecord> albumOperationRecords) {
        ArrayList<AlbumDetailItem> albumDetailItems = new ArrayList<AlbumDetailItem>();
        if (albumOperationRecords == null || albumOperationRecords.size() <= 0) {
            return albumDetailItems;
        }

        int size = albumOperationRecords.size();

        AlbumDetailItem feedTotalItem = new AlbumDetailItem(this);
        // The column numbers index the projection chosen by getProjection, so they must change
        // together with that projection.
        if (cursor != null && cursor.moveToFirst()) {
            feedTotalItem.userName = cursor.getString(10);
            feedTotalItem.avatarUrl = cursor.getString(9);
            feedTotalItem.summary = cursor.getString(18);
            feedTotalItem.time = cursor.getLong(14);
            feedTotalItem.fileAmount = cursor.getInt(15);
            feedTotalItem.userDesValue = cursor.getInt(22);
            feedTotalItem.albumIconUrl = cursor.getString(20);
            albumDetailItems.add(feedTotalItem);
        }

        for (int i = 0; i < size; i++) {
            AlbumDetailItem albumDetailItem = new AlbumDetailItem(this);
            AlbumOperationRecord album = albumOperationRecords.get(i);
            if (album.updateFiles != null && album.updateFiles.size() > 0) {
                int fileLen = album.updateFiles.size();
                for (int j = 0; j < fileLen; j++) {
                    AlbumOperationFile file = album.updateFiles.get(j);
                    // buildImageFile both filters the file and appends its File to mImageFiles, so
                    // the previewer list keeps exactly the kept files in list order.
                    boolean isBuildSucess = buildImageFile(file);
                    if (!isBuildSucess) {
                        // Removing while iterating: the list shrinks, so the bound is decreased
                        // too; otherwise the loop would read past the end.
                        album.updateFiles.remove(file);
                        fileLen = fileLen - 1;
                        // the next file has moved into this index
                        j--;
                    }
                }
            }
            if (album != null && CollectionUtils.isNotEmpty(album.updateFiles)) {
                albumDetailItem.albumOperation = album;
                albumDetailItems.add(albumDetailItem);
            }
        }

        return albumDetailItems;
    }

    /**
     * Accepts only files whose fileStatus is 0 and appends a File built from the file to
     * mImageFiles. Any other status is rejected without touching the list. The one thumbnail URL
     * fills both thumbnail slots.
     */
    private boolean buildImageFile(AlbumOperationFile file) {
        if (file.fileStatus != 0) {
            return false;
        }
        File image = new File();
        image.category = file.category;
        image.dlink = file.dlink;
        image.filename = file.filename;
        image.thumbs = new Thumbs();
        image.thumbs.url1 = file.thumburl;
        image.thumbs.url3 = file.thumburl;
        image.isDir = file.isDir;
        image.id = file.fsId;
        image.size = file.size;
        mImageFiles.add(image);
        return true;
    }

    /**
     * Type 0 is the share-list feed and type 1 the dynamic feed; any other type gives null, which
     * onCreateLoader treats as unusable.
     */
    private String[] getProjection(int type) {
        switch (type) {
            case 0:
                return FileSystemContract$FeedItemQuery.sharelistFeedItemProjection;
            case 1:
                return FileSystemContract$FeedItemQuery.feedItemProjection;
            default:
                break;
        }
        return null;

    }
    /**
     * Builds the loader for the feed row. Without a projection for mActivityType, the host
     * activity is finished and no loader is returned.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        String[] projection = getProjection(mActivityType);
        if (projection == null) {
            getActivity().finish();
            return null;
        }
        CursorLoader cursorLoader = new CursorLoader(getContext(),
                makeUri(mActivityType), projection, null, null, null);
        // Content changes are redelivered at most once every 300 ms, so quick provider updates do
        // not rebuild the list each time.
        cursorLoader.setUpdateThrottle(300L);
        return cursorLoader;
    }

    /**
     * Maps the same type values as getProjection to the feed URI for the signed-in account; an
     * unknown type gives null.
     */
    private Uri makeUri(int type) {
        String bduss = AccountUtils.getInstance().getBduss();
        Uri uri = null;
        switch (type) {
            case 0:
                uri = ContentRoot.getFeedIdShareListUri(bduss, mFeedId);
                break;
            case 1:
                uri = ContentRoot.getFeedIdDynamicUri(bduss, mFeedId);
                break;
        }
        return uri;
    }

    /**
     * Rebuilds the whole list from the cursor and every stored record. mImageFiles is cleared
     * first because switchCursor2AlbumDetail appends to it, and stale entries would shift the
     * preview index.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mLoading.setVisibility(View.GONE);
        mImageFiles.clear();
        mAlbumDetailInfos = switchCursor2AlbumDetail(data, mAlbumOperationRecords);
        // Zero or one item shows the empty text: when the cursor has a row, item 0 is only the
        // summary, so at least one record item is needed to show the list.
        if (mAlbumDetailInfos == null || mAlbumDetailInfos.size() <= 1) {
            mEmptyAlbum.setVisibility(View.VISIBLE);
            mExpandListView.setVisibility(View.GONE);
        } else {
            mEmptyAlbum.setVisibility(View.GONE);
            mExpandListView.setVisibility(View.VISIBLE);
        }
        mAdapter.setAlbumOperationDetail(mAlbumDetailInfos);
        // Only the first delivery expands the newest operation and scrolls to the top. Later
        // reloads, such as a pull-down refresh, keep the user's expand state.
        if (!mIsFirstNotifyDataChange) {
            mIsFirstNotifyDataChange = true;
            if (mAdapter.getGroupCount() > LATEST_OPERTAION_POSITION) {
                mExpandListView.expandGroup(LATEST_OPERTAION_POSITION);
                mExpandListView.setSelection(0);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    /**
     * Records the tapped position and shows an action dialog chosen by file type and by whether
     * the album belongs to the signed-in user's personal page. The user's own album gets the
     * no-save item arrays with the download listener. Others get the arrays with a save entry and
     * the dialog listener. Folders open directly with no dialog.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
            childPosition, long id) {
        Logger.log(TAG, "groucount=" + mAdapter.getGroupCount());
        mGroupPosition = groupPosition;
        mChildPosition = childPosition;
        CommonDialogHelper commonDialogHelper = new CommonDialogHelper();
        // Assumes every child of the adapter is an AlbumOperationFile; the cast fails otherwise.
        AlbumOperationFile operationFile = (AlbumOperationFile) mAdapter.getChild(mGroupPosition, mChildPosition);
        FileHelper.FileType fileType = FileHelper.FileType.fromNameOrFolder(operationFile.filename, FileHelper.isDirectory(operationFile.isDir));
        String fileName = operationFile.filename;
        String path = operationFile.path;
        switch (fileType) {
            case FOLDER:
                FeedFolderListActivity.startFeedFolderListActivity(getContext(),
                        mShareId, mUserKey, null, path, null, fileName, fileName);
                break;
            case VIDEO:
            case IMAGE:
                // Comparing the album owner with the signed-in personal-page uk picks the no-save
                // item list, since saving one's own file back makes no sense.
                if (mUserKey.equals(AccountUtils.getInstance().getPersonalPageUk())) {
                    mDialog = commonDialogHelper.showListDialog(getActivity(), -1,
                            R.string.aboout_app_version_text, -1, -1,
                            getResources().getStringArray(
                                    R.array.album_operation_preview_no_save_items),
                        0,
                            new AlbumDownloadItemClickListener(this));
                } else {
                    mDialog = commonDialogHelper.showListDialog(getActivity(), -1,
                            R.string.aboout_app_version_text, -1, -1,
                            getResources().getStringArray(R.array.album_operation_preview_items),
                            0,
                            new AlbumDialogItemClickListener(this));
                }
                break;
            default:
                if (mUserKey.equals(AccountUtils.getInstance().getPersonalPageUk())) {
                    mDialog = commonDialogHelper.showListDialog(getActivity(), -1,
                            R.string.aboout_app_version_text, -1, -1,
                            getResources().getStringArray(
                                    R.array.album_operation_open_no_save_items),
                            0,
                            new AlbumDownloadItemClickListener(this));
                } else {
                    mDialog = commonDialogHelper.showListDialog(getActivity(), -1,
                            R.string.aboout_app_version_text, -1, -1,
                            getResources().getStringArray(R.array.album_operation_open_items),
                            0,
                            new AlbumDialogItemClickListener(this));

                }
                break;
        }
        // Returning false leaves the click not consumed by this listener.
        return false;
    }

    /**
     * A full refresh restarts at offset 0 and replaces the stored records when the first page
     * returns.
     */
    @Override
    public void onPullDown(){
        isRefresh = true;
        mCurrentNum = 0;
        refreshData(false);
    }

    /**
     * Load-more runs only when the footer is visible and idle and no refresh is pending, which
     * stops duplicate or overlapping page requests.
     */
    @Override
    public void onPullUp(){
        if(!mFooterView.isRefreshing() && mFooterView.isShown() && !isRefresh){
            refreshData(true);
        }
    }

    /**
     * Opens a file by type. Folders open a feed folder list. Images open the share previewer at
     * the file's flat index. Videos go through startVideoPlayer. Zips under the size limit start
     * the unzip screen. Anything else opens the remote file. Every path except folders and zips
     * needs a dlink and shows a toast without one.
     */
    final void openAlbumFile(AlbumOperationFile file) {
        String path = file.path;
        String dlink = file.dlink;
        String fsId = file.fsId + "";
        String fileName = file.filename;
        long size = file.size;
        FileHelper.FileType fileType = FileHelper.FileType.fromNameOrFolder(fileName, FileHelper.isDirectory(file.isDir));
        switch (fileType) {
            case FOLDER:
                FeedFolderListActivity.startFeedFolderListActivity(getContext(),
                        mShareId, mUserKey, null, path, null, fileName, fileName);
                return;
            case IMAGE:
                if (TextUtils.isEmpty(dlink)) {
                    ToastUtils.showToast(getContext(), R.string.get_dlink_failed);
                    return;
                }
                // The flat index is the sum of the child counts of all earlier groups plus the
                // child index. For example, if groups 0 and 1 have 2 and 3 children, child 1 of
                // group 2 becomes 2+3+1 = 6, which matches mImageFiles because it holds every kept
                // file in list order.
                int position = 0;
                if (mGroupPosition > 0) {
                    for (int i = 0; i < mGroupPosition; i++) {
                        position = position + mAdapter.getChildrenCount(i);
                    }
                }
                position += mChildPosition;
                OpenFileHelper.getInstance().openShareImagePreview(getActivity(),
                        new FeedFolderListImagePreviewBeanLoader(mImageFiles, position),
                        mShareId, mUserKey, mUserName, path, mAlbumId);
                return;
            case VIDEO:
                NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("PersonalPage_Category_Preview_Click", fileName);
                if (TextUtils.isEmpty(dlink)) {
                    ToastUtils.showToast(getContext(), R.string.get_dlink_failed);
                    return;
                }
                startVideoPlayer(path, dlink, mUserKey, mShareId, fileName, size, mAlbumId, String.valueOf(fsId));
                return;
            // Only zip names below 524288000 bytes (500 MiB) are unzipped for preview. Other zips
            // fall through to the default case and open as a plain remote file.
            case ZIP:
                if (NetDiskUtils.isZipFile(fileName) && size < 524288000L) {
                    // 增加预览进行解压缩的统计项目
                    NetdiskStatisticsLog.increaseCount("preview_zip_files");
                    Intent zipIntent = OpenFileHelper.getInstance().buildUnzipIntent(getContext(),
                            Uri.decode(path), "/", mAlbumId, mUserKey, false);
                    // The result comes back to onActivityResult under REQUEST_CODE_UNZIP.
                    startActivityForResult(zipIntent, REQUEST_CODE_UNZIP);
                    return;
                }
            default:
                NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("PersonalPage_Category_Preview_Click", fileName);
                if (TextUtils.isEmpty(dlink)) {
                    ToastUtils.showToast(getContext(), R.string.get_dlink_failed);
                    return;
                }
                OpenFileHelper.getInstance().openRemoteFile(getContext(), dlink,
                        size, fileName);
                return;
        }
    }

    /**
     * Queues a download of the shared file; without a dlink it shows only a failure toast.
     */
    final void downloadAlbumFile(final AlbumOperationFile file) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Album_Detail_Download_Click");
        NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("PersonalPage_Category_Download_Album_Click", file.filename);
        if (TextUtils.isEmpty(file.dlink)) {
            ToastUtils.showAppToast(R.string.download_failed_normal);
            return;
        }
        // The Handler is created on the calling thread, so success callbacks run there. On success
        // a toast is shown and the service is asked to update the album's transfer counter for
        // this file.
        TaskManager.getInstance().addDlinkTypeTwoTask(getContext(), file.dlink, file.filename,
            file.size, mAlbumId, mUserKey, file.path, String.valueOf(file.fsId), new TaskResultReceiver(new Handler()) {
                @Override
                public void onSuccess() {
                    ToastUtils.showToast(getContext(), R.string.personalpage_datail_album_download);
                    PersonalPageServiceLauncher.getAlbumTransferTaskCounter(getContext(), null, mUserKey, mAlbumId, String.valueOf(file.fsId));
                }

                @Override
                public void onFailure() {
                }
        });
    }

    /**
     * Wraps the file's id, name, size and thumbnail in a File and opens the share-link screen to
     * save it into the user's own storage.
     */
    final void saveAlbumFile(AlbumOperationFile file) {
        File shareFile = new File();
        shareFile.id = file.fsId;
        shareFile.filename = file.filename;
        shareFile.size = file.size;
        shareFile.thumbs = new Thumbs();
        shareFile.thumbs.url1 = file.thumburl;
        shareFile.thumbs.url3 = file.thumburl;
        // 统计_相册详情页-点击转存
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Album_Detail_Transfer_Click");
        NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("PersonalPage_Category_Transfer_Album_Click", shareFile.filename);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("NetDisk_Category_Transfer_Click");
        ShareLinkActivity.startShareLinkActivityForAlbum(getActivity(), mAlbumId, mUserKey, mUserName, shareFile);
    }

    /**
     * Handles only the unzip request and only when it succeeded. No data means the unzip gave no
     * result, and a dialog reports it. Otherwise the zip listing opens at the returned parent
     * path, using mFile for the archive's path, dlink and size.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_UNZIP:
                if (Activity.RESULT_OK == resultCode) {
                    if (data == null) {
                        CommonDialogHelper commonDialogHelper = new CommonDialogHelper();
                        commonDialogHelper.showResDialog(getActivity(),
                                R.string.open_file_title, R.string.unzip_failed_dialog_content,
                                R.string.ok,
                                R.string.cancel);
                        commonDialogHelper.setListener(new AlbumFileDialogListener(this));
                    } else {
                        String parentPath = data.getStringExtra("com.baidu.netdisk.EXTRA_RESULT");
                        FeedFolderListActivity.startZipFileListActivity(getActivity(),
                                mAlbumId, mUserKey, Uri.decode(mFile.path), parentPath, mTitle, mTitle, mFile.dlink, mFile.size);
                    }
                }
                break;
        }
    }


    /**
     * Receives the service's answer on the thread that created it and updates the fragment.
     * loadMore decides between replacing the records and reloading the cursor, or appending a
     * converted page.
     */
    static class AlbumOperationRecordReceiver extends ResultReceiver{

        final AlbumOperationListFragment fragment;
        private boolean loadMore;

        public AlbumOperationRecordReceiver(AlbumOperationListFragment fragment, boolean loadMore) {
            // A Handler made on the caller's looper makes onReceiveResult run there, so view calls
            // are made on that thread.
            super(new Handler());
            this.fragment = fragment;
            this.loadMore = loadMore;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Drops the result once the host activity is gone or finishing, since the views may
            // already be released.
            if(fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()){
                return;
            }
            fragment.mLoading.setVisibility(View.GONE);
            // Result code 1 is success; every other code goes to the error branch.
            if (resultCode == 1) {
                fragment.mExpandListView.onRefreshComplete(true);
                AlbumOperationList result = resultData.getParcelable("com.baidu.netdisk.personalpage.EXTRA_RESULT");
                // A load-more page is appended to the records already held, so a loader reload
                // rebuilds every page. The load-more branch converts just this page and appends it.
                if (!loadMore || fragment.mAlbumOperationRecords == null) {
                    fragment.mAlbumOperationRecords = result.logList;
                } else if (result.logList != null) {
                    fragment.mAlbumOperationRecords.addAll(result.logList);
                }
                // mCurrentNum grows by the page size to give the next offset. A page under 15
                // records is taken as the last one and the footer is hidden; for example, pages of
                // 15 and 7 leave mCurrentNum at 22 with no footer.
                if(result.logList != null) {
                    fragment.mCurrentNum += result.logList.size();
                    if(result.logList.size() < 15){
                        fragment.mFooterView.showFooterRefreshMore();
                        fragment.mFooterView.setVisibility(View.GONE);
                    }
                    else {
                        fragment.mFooterView.showFooterRefreshMore();
                        fragment.mFooterView.setVisibility(View.VISIBLE);
                    }
                }
                // A first page or refresh reloads through the cursor loader, which calls
                // onLoadFinished to rebuild every item from all the stored records. A load-more
                // page is converted without a cursor, so no second summary item is added.
                if (!loadMore){
                    fragment.isRefresh = false;
                    fragment.getActivity().getSupportLoaderManager().initLoader(FEED_DETAIL_LIST_LOADER_ID, null, fragment);
                }
                else
                {
                    fragment.mAlbumDetailInfos.addAll(fragment.switchCursor2AlbumDetail(null, result.logList));
                    fragment.mAdapter.setAlbumOperationDetail(fragment.mAlbumDetailInfos);
                }
            } else {
                // A failed first load still starts the loader so the cached feed row is shown; a
                // failed load-more shows the footer again so the user can retry.
                if(!loadMore){
                    fragment.mExpandListView.onRefreshComplete(false);
                    fragment.getActivity().getSupportLoaderManager().initLoader(FEED_DETAIL_LIST_LOADER_ID, null, fragment);
                }
                else {
                    fragment.mFooterView.showFooterRefreshMore();
                    fragment.mFooterView.setVisibility(View.VISIBLE);
                }
                // A network error gets its own toast. Otherwise a non-zero errno is logged and
                // reported, and errno 0 shows nothing.
                if (PersonalPageServiceLauncher.hasNetworkError(resultData)) {
                    ToastUtils.showAppToast(R.string.network_exception_message);
                } else {
                    int errno = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                    if (errno != 0) {
                        Logger.log("FeedDetailListFragment.AlbumListResultReceiver", "errno = " + errno);
                        ToastUtils.showAppToast(R.string.get_album_detail_failed);
                    }
                }
            }
        }
    }
}
