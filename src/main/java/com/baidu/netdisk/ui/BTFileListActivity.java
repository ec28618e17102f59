/*
 * Lets the user pick files from a parsed torrent and save them to a cloud folder as an offline BT
 * task. The launching intent carries the title, torrent path, sha1, file list and a flag, and
 * initView builds the checkable list and save-path fragment from them. Saving fires a privilege
 * request and a quota query whose receiver calls addTask, which maps the selection back to the
 * original torrent indices. Errors return through showError, where the first 36023 or 36021
 * triggers a single privilege retry. Success finishes the screen and may open the offline transfer
 * tab.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Window;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.filetransfer.ui.TransferListTabActivity;
import com.baidu.netdisk.io.ErrorCode;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.RestTaskInfo;
import com.baidu.netdisk.io.model.filesystem.TorrentFileInfo;
import com.baidu.netdisk.module.sharelink.MutilShareFileFragment;
import com.baidu.netdisk.module.sharelink.MutilShareFileFragment$ListItemClickListener;
import com.baidu.netdisk.module.sharelink.MutilShareFileFragment$OnArticleSelectedListener;
import com.baidu.netdisk.module.sharelink.MutilShareFileFragment$Options;
import com.baidu.netdisk.module.sharelink.OptionsBuilder;
import com.baidu.netdisk.pickfile.SelectFolderActivity;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.ui.view.IUploadPathSelectTaker;
import com.baidu.netdisk.ui.view.IView;
import com.baidu.netdisk.ui.view.SelectUploadPathFragment;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar.OnFilePickActivityTitleListener;
import com.baidu.netdisk.util.FileHelper;
import android.text.format.Formatter;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * Bt种子文件列表展现界面
 */
public class BTFileListActivity extends BaseActivity implements
        MutilShareFileFragment$ListItemClickListener, MutilShareFileFragment$OnArticleSelectedListener,
        IUploadPathSelectTaker, IView, CommonTitleBar.OnFilePickActivityTitleListener {
    /**
     * Intent extra key for whether success should open the transfer list's offline tab; it is read
     * in showSuccess.
     */
    private static final String EXTRA_IS_GOTO_TRANSFERLISTACTIVITY = "EXTRA_IS_GOTO_TRANSFERLISTACTIVITY";

    private String mPath;

    private String mSha1;

    MutilShareFileFragment mFileListFragment;

    SelectUploadPathFragment mSelectUploadPathFragment;

    /**
     * Selections larger than this are sent as SELECT_ALL_IDX instead of an index list.
     */
    private static final int MAX_SELECT_IDX = 200;

    private static final int SELECT_ALL_IDX = 0;

    private static final int REQUEST_CODE = 10001;

    /**
     * Maps each kept file's position in the original torrent list, padding entries included, to
     * its File object. getFiles fills it and addTask reads it.
     */
    private SparseArray<File> mIndexFiles;

    /**
     * Torrent entries whose name contains this marker are dropped from the list.
     */
    private static final String PADDING_FILE_TERM = "_____padding_file";
    private CommonTitleBar mTitleManager;

    /**
     * Shared by both retryable error codes and reset only in onCreate, so after the first retry
     * for either code, neither retries again.
     */
    private int mRetryCounter;
    /**
     * The last save path given to addTask and the error text resource recorded by
     * presentOfflinedownload. Both are package-visible so they can be used outside this class.
     */
    String mSavePath;
    int mErrorTextRes;
    
    /**
     * One receiver is reused for every privilege request made in presentOfflinedownload. Its
     * Handler binds to the thread that constructs the activity.
     */
    private ResultReceiver mPresentOfflineDownloadPrivilegeReceiver = new BTFileListActivity$PresentOfflineDownloadPrivilegeReceiver(this, new Handler());

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Requested before super.onCreate, ahead of any content being set, as Android requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mRetryCounter=0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The save fragment is created in initView, so this relies on it being bound before
        // onStart.
        mSelectUploadPathFragment.setLoadingText(getString(R.string.saving));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSelectUploadPathFragment.unregisterActionTaker();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_link;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Only a RESULT_OK (-1) reply to the folder picker launched in onUploadPathSelect updates
        // the shown target path.
        if (requestCode == REQUEST_CODE && resultCode == -1 && data != null) {
            final String path = data.getStringExtra("SELECT_PATH");
            mSelectUploadPathFragment.showCurrentTargetPath(path);
        }
    }

    @Override
    protected void initView(final Context context) {
        mTitleManager = new CommonTitleBar(this);
        mTitleManager.setRightLabelByState(true, R.string.select_all, R.string.sharelink_deselect_all);
        mTitleManager.setRightButtonVisible(true);
        mTitleManager.setCenterLabel(R.string.bt_filelist_title);
        final FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        MutilShareFileFragment$Options options = new OptionsBuilder().setShowSize(false)
                .setShowTime(false).setShowCheckbox(true)
                .setHideDivider(true).setShowOptions(true)
                .setShowSelectAll(true).build();
        mFileListFragment = MutilShareFileFragment.newInstance(getIntent()
                .getStringExtra(Intent.EXTRA_TITLE), getFiles(), options);
        transaction.add(R.id.share_link_info_area, mFileListFragment,
                "MutilShareFileFragment");

        mPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        // The default save target is the torrent's relative directory, or the root when that is
        // empty.
        String folderv2Path = FileHelper.getRelativeDirectory(mPath);
        mSelectUploadPathFragment = SelectUploadPathFragment
                .newInstance(
                        TextUtils.isEmpty(folderv2Path) ? "/" : folderv2Path,
                        getString(R.string.save_to_cloud));
        transaction.add(R.id.share_link_op_area, mSelectUploadPathFragment,
                "CopyByUserFragmentView");
        // Allows the commit even after state has been saved, at the cost of losing the transaction
        // on restore.
        transaction.commitAllowingStateLoss();
    }

    private ArrayList<File> getFiles() {
        ArrayList<TorrentFileInfo> parcelableFileInfoExtra = getIntent()
                .getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
        // A missing extra is treated as an empty list, giving an empty file list and an empty
        // index map.
        if (parcelableFileInfoExtra == null) {
            parcelableFileInfoExtra = new ArrayList<TorrentFileInfo>();
        }

        ArrayList<File> netdiskFiles = new ArrayList<File>();
        mIndexFiles = new SparseArray<File>();
        int fileCount = parcelableFileInfoExtra.size();
        for (int i = 0; i < fileCount; i++) {
            TorrentFileInfo torrentFileInfo = parcelableFileInfoExtra.get(i);
            // Entries with an empty name are kept. Only named entries containing the padding
            // marker are skipped, and each skip leaves a gap in the index keys.
            if (TextUtils.isEmpty(torrentFileInfo.fileName)
                    || !torrentFileInfo.fileName.contains(PADDING_FILE_TERM)) {
                File netdiskFile = new File();
                netdiskFile.path = torrentFileInfo.fileName;
                netdiskFile.size = torrentFileInfo.size;
                netdiskFile.filename = FileHelper
                        .getFileName(torrentFileInfo.fileName);
                netdiskFiles.add(netdiskFile);
                // Keyed by the original loop index i, not the filtered position, so for example
                // [a, padding, b] yields keys 0 and 2.
                mIndexFiles.append(i, netdiskFile);
            }
        }

        return netdiskFiles;
    }

    private String getTotalSizeString(final ArrayList<File> files) {
        return getResources().getString(
                R.string.share_filesize,
                Formatter.formatFileSize(getApplicationContext(),
                        FileHelper.getTotalFileSize(files)));
    }

    @Override
    protected void initParam(final Context context) {
        // The torrent's sha1 arrives under EXTRA_UID and is copied into the task in addTask.
        mSha1 = getIntent().getStringExtra(Intent.EXTRA_UID);
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(final Context context) {
        mTitleManager.setTitleListener(this);
        mFileListFragment.setListItemClickListener(this);
        mFileListFragment.setSelectedListener(this);
        mSelectUploadPathFragment.registerActionTaker(this);
    }

    @Override
    public void onSelectedChange(final int count) {
        // Save is enabled only while at least one file is selected, and the header shows the total
        // size of the selection.
        mSelectUploadPathFragment.setDoneBtnEnabled(count > 0);
        mFileListFragment.setRightTitle(getTotalSizeString(mFileListFragment
                .getChooseItem()));
    }

    @Override
    public void onSelectedAllChange(final boolean isAll) {
        // Passes !isAll, matching the true state set in initView when the screen opens.
        mTitleManager.setRightLabelByState(!isAll, R.string.select_all, R.string.sharelink_deselect_all);
    }

    @Override
    public void onListItemClick(final File file, final int position) {
        // nothing to do
    }

    @Override
    public void onDirItemClick(final String path) {
        // nothing to do
    }

    @Override
    public void onBackClick() {
        onBackPressed();
   }

    @Override
    public void onSelectAllBtnClick() {
        mFileListFragment.setSelectedAll();
    }

    @Override
    public void onUploadPathSelectDone(final String savePath) {
        // 开通离线下载特权，并且获取用户配额信息
        FileSystemServiceHelper.presentOfflineDownloadPrivilege(getApplicationContext(), null);
        // The privilege request above passes no receiver and is not awaited. The quota query
        // starts at once, and its result decides whether addTask runs.
        getQuota(savePath);
    }
    
    private void getQuota(final String savePath) {
        // A new receiver per request carries savePath and posts its result through a Handler on
        // the calling thread.
        FileSystemServiceHelper.getQuota(getApplicationContext(),
                new BTFileListActivity$mGetQuotaReceiver(this, new Handler(), savePath));
    }
    
    final void addTask(final String savePath) {
        mSavePath = savePath;
        RestTaskInfo task = RestTaskInfo.obtainBTRestTaskInfo();
        task.savePath = savePath;
        task.sourcePath = mPath;
        task.sha1 = mSha1;
        ArrayList<File> files = mFileListFragment.getChooseItem();
        // Up to 200 chosen files are sent as a comma list of 1-based torrent indices. With keys 0
        // and 2 selected, the loop builds "1,3," and the trim leaves "1,3".
        if (files.size() <= MAX_SELECT_IDX) {
            StringBuilder sb = new StringBuilder();
            for (final File file : files) {
                // indexOfValue compares by identity, so each chosen File must be the same object
                // stored by getFiles. keyAt then recovers its original torrent index.
                sb.append(mIndexFiles.keyAt(mIndexFiles.indexOfValue(file))
                        + 1).append(",");
            }
            task.selectedIdx = sb.toString();
            // Strips the trailing comma. With nothing selected the builder stays empty and
            // selectedIdx is an empty string.
            if (task.selectedIdx.length() > 1) {
                task.selectedIdx = task.selectedIdx.substring(0,
                        task.selectedIdx.length() - 1);
            }
        } else {
            task.selectedIdx = String.valueOf(SELECT_ALL_IDX);
        }

        // The result goes to an AddRestTaskReceiver, which runs the offline-download result
        // handling with this activity as the view.
        FileSystemServiceHelper.addRestTask(getApplicationContext(),
                new BTFileListActivity$AddRestTaskReceiver(this, this), task);
    }

    @Override
    public void showError(final String errorMsg) {
        if (getContext() == null) {
            return;
        }
        mSelectUploadPathFragment.showError(errorMsg);
    }

    @Override
    public void showError(final int errorCode) {
        if (getContext() == null) {
            return;
        }
        // The default message comes from the offline-download error table; 36018 overrides it
        // below.
        int textId = ErrorCode.getOfflineDownloadErrorResId(errorCode);
        switch (errorCode) {
            case 36023:
                // 首次失败时先尝试开通离线下载特权，再重试一次添加任务
                if (mRetryCounter == 0) {
                    presentOfflinedownload(R.string.bt_save_failed_exceed_quota_limit);
                    // Returning skips the dialog for this attempt; what happens next is left to
                    // mPresentOfflineDownloadPrivilegeReceiver.
                    return;
                }
                break;
            case 36021:
                //超出离线下载任务数限制
                if (mRetryCounter == 0) {
                    presentOfflinedownload(R.string.too_many_tasks);
                    return;
                }
                break;
            case 36018:
                //显示文件解析失败
                textId = R.string.bt_dialog_content_failed;
                break;
        }
        
        // Passes null to the save fragment's error display, then shows the failure dialog with the
        // resolved message.
        mSelectUploadPathFragment.showError(null);
        CommonDialogHelper helper = new CommonDialogHelper();
        helper.showSimpleResDialog(this, R.string.bt_save_failed_title,
                textId, R.string.bt_save_failed_button);
    }
    
    private void presentOfflinedownload(int errorId) {
        // Clears the cached privilege-success flag and reloads config asynchronously before the
        // privilege is requested again.
        SafeConfigFacade.remove("IS_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE_SUCCESS");
        SafeConfigFacade.reloadAsync();
        // Incrementing before the request means a repeated 36023 or 36021 falls through to the
        // dialog.
        mRetryCounter++;
        mErrorTextRes=errorId;
        FileSystemServiceHelper.presentOfflineDownloadPrivilege(getApplicationContext(), mPresentOfflineDownloadPrivilegeReceiver); 
    }

    @Override
    public void showSuccess(final String msg) {
        if (getContext() == null) {
            return;
        }
        // Finishes first; the optional transfer-list launch uses the application context because
        // this activity is already finishing.
        finish();
        boolean isGotoTransferListActivity = getIntent().getBooleanExtra(EXTRA_IS_GOTO_TRANSFERLISTACTIVITY, false);
        if (isGotoTransferListActivity) {
            startActivity(TransferListTabActivity.getOfflineTabIntent(getApplicationContext()));
        }
    }

    @Override
    public void onUploadPathSelect(final String path) {
        final Intent intent = new Intent(this, SelectFolderActivity.class);
        final Bundle bundle = new Bundle();
        // Style 103 and SELECT_PATH configure the folder picker, and the chosen folder comes back
        // under SELECT_PATH in onActivityResult.
        bundle.putInt("STYLE_TYPE", 103);
        bundle.putString("SELECT_PATH", path);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }

    public static void startActivity(final Activity srcAct, final String title,
            final String path, final ArrayList<TorrentFileInfo> files,
            final String sha1, final boolean isGotoTransferListActivity) {
        // The stock Intent keys are reused for their own values: the title, the torrent path in
        // EXTRA_TEXT, the sha1 in EXTRA_UID and the torrent file list in EXTRA_RETURN_RESULT.
        srcAct.startActivity(new Intent(srcAct.getApplicationContext(),
                BTFileListActivity.class)
                .putExtra(Intent.EXTRA_TITLE, title)
                .putExtra(Intent.EXTRA_TEXT, path)
                .putExtra(Intent.EXTRA_UID, sha1)
                .putExtra(Intent.EXTRA_RETURN_RESULT, files)
                .putExtra(EXTRA_IS_GOTO_TRANSFERLISTACTIVITY,
                        isGotoTransferListActivity));
    }
}
