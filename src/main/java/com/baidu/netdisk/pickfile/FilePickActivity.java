/*
 * Lets the user pick local files to upload, or one local directory, depending on the intent
 * action, and returns the choice to the caller as a result intent. onCreate binds the views, reads
 * the intent and starts the first listing. browseTo and ForSdbrowseTo refresh the path bar and
 * title, then ask FileBrowser for the listing. onBrowseFinish builds a fresh adapter and sets the
 * ListView's choice mode for the pick type. Selection is read from the ListView's checked
 * positions against the adapter's data. That count drives the title's select-all label and the OK
 * button, and onButtonSelectOkClicked turns the checked items into file URIs plus a target path,
 * or one directory URI.
 */
package com.baidu.netdisk.pickfile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.pickfile.FileBrowser.FilterType;
import com.baidu.netdisk.pickfile.FileItem.FileType;
import com.baidu.netdisk.pickfile.filefilter.FolderItemClickListener;
import com.baidu.netdisk.pickfile.filefilter.FolderPathLayout;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.widget.ListViewEx;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar.OnFilePickActivityTitleListener;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.storage.DeviceStorageManager;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件拾取Activity
 */
public class FilePickActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, FolderItemClickListener,
        OnFilePickActivityTitleListener {
    private static final String TAG = "FilePickActivity";
    /**
     * Activity传参参数action的定义，后缀为PICK_DIRECTORY表示会传入一个文件路径，后缀为PICK_FILES表示会传入
     * 一系列的文件路径。
     */
    public static final String ACTION_PICK_DIRECTORY = "com.baidu.netdisk.PICK_DIRECTORY";
    public static final String ACTION_PICK_FILES = "com.baidu.netdisk.PICK_FILES";
    /**
     * Activity传参参数，上次上传的地址
     */
    public static final String FROM_UPLOAD_PATH = "com.baidu.netdisk.FROM_UPLOAD_PATH";
    /**
     * Extra key under which the result intent carries the chosen upload destination, with the root
     * display-name prefix removed by onButtonSelectOkClicked.
     */
    public static final String TO_UPLOAD_PATH = "com.baidu.netdisk.TO_UPLOAD_PATH";
    /**
     * 文件拾取类型
     */
    public static final String FITER_TYPE = "com.baidu.netdisk.FITER_TYPE";
    /**
     * 上次上传的地址
     */
    private String fromUpLoadPath = "";
    // 文件Browser，负责在当前目录跳来跳去
    FileBrowser mFileBrowser;
    /**
     * Singleton that supplies the sdcard and external storage roots, used both for rewriting probe
     * paths and for building display paths.
     */
    DeviceStorageManager mDeviceStorageManager;

    // 共用的列表View
    private ListViewEx mListView;
    /**
     * Shown when the adapter has no rows; its text becomes the storage-unavailable message in
     * initListView, or the folder-missing message in directory mode.
     */
    private TextView mEmptyView;

    /**
     * Made visible by startLoadingView when a browse starts with an empty list, and hidden again
     * by setEmptyViewVisible once a listing is shown.
     */
    private View loadingView;

    // 路径面板
    private FolderPathLayout folderPathLinearLayout;
    // 底部按钮区
    private View mBottomBtnBox;
    // 上传到的目录
    private TextView uploadToText;
    /**
     * Enabled only while getSelectedNumber is above zero; in file mode its label also shows that
     * count.
     */
    private Button mSelectOkBtn;
    /**
     * Shows the last segment of mCurrentSelPath via setUploadPath and opens SelectFolderActivity;
     * hidden in directory-pick mode.
     */
    private Button mUploadPathBtn;

    /**
     * Title spinner states; changeListViewsVisibleBySpinnerId keeps the list visible only for
     * UNUPLOADED_FILE.
     */
    public final int UNUPLOADED_FILE = 0;
    public final int UPLOADED_FILE = 1;
    public final int ALL_FILE = 2;
    /**
     * Internal pick modes set from the intent action; if the action matches neither, mPickType
     * stays 0 and onBrowseFinish builds no new adapter.
     */
    private final int PICK_FILES = 300;
    private final int PICK_DIRECTORY = 400;
    /**
     * Compared with the request code in onActivityResult, and also passed as an argument to
     * SelectFolderActivity.startActivityForResult.
     */
    private final int CREATE_FOLDER = 5;

    /**
     * When curType is EImage and this is false, an item click opens that image folder and title
     * group switches are ignored.
     */
    private boolean isImageFolderDetail = true;

    /**
     * Remembered so that OnTitleGroupClicked can ignore a tap on the state that is already active.
     */
    private int currentSpinnerState = UNUPLOADED_FILE;

    /**
     * 当前选择的上传目录
     */
    private String mCurrentSelPath = "";

    // 共享的标题View
    private CommonTitleBar mTitleManager;

    /**
     * Tracks whether the title's right label currently means deselect-all; set by
     * setSelectAndRighButtonEnabled and flipped by selectAll.
     */
    private boolean isAllChecked = false;

    /**
     * Filter type decoded from the FITER_TYPE extra's ordinal; it decides which rows
     * getSelectedNumber counts.
     */
    FileBrowser.FilterType curType;

    /**
     * Replaced with a new adapter on each onBrowseFinish; initListView installs an empty one, so
     * the adapter is non-null before the first listing.
     */
    private AbstractFileListAdapter mListAdapter;

    /**
     * 本地浏览的根路径
     */
    private final static String UPLOAD_PATH = "/";
    /**
     * 显示当前下载默认路径
     */
    private TextView mCurrentPath;
    /**
     * Holds PICK_FILES or PICK_DIRECTORY; it selects the adapter type, the choice mode, the title
     * and the result format.
     */
    int mPickType;
    /**
     * Read from the "current_directory" extra in directory mode; switchCurrentPathView shows it
     * with its storage root replaced by a display name.
     */
    String mCurrentDirectory;

    /**
     * Null checks let this run before bindView has looked up the buttons.
     */
    final void setSelectOKSelectPathBtnsEnable(boolean enable) {
        if (null != mSelectOkBtn) {
            mSelectOkBtn.setEnabled(enable);
        }
        if (null != mUploadPathBtn) {
            mUploadPathBtn.setEnabled(enable);
        }
    }

    /**
     * Picks the slide direction from mIsBrowseBack: going back slides left to right, going forward
     * slides right to left; mListView must already be bound.
     */
    final void startAnimantion() {
        if (mIsBrowseBack) {
            mListView.startAnimation(mSlideFromLeftToRight);
        } else {
            mListView.startAnimation(mSlideFromRightToLeft);
        }
    }

    /**
     * Both animations are loaded in bindView.
     */
    private Animation mSlideFromLeftToRight;
    private Animation mSlideFromRightToLeft;

    /**
     * 用于区分是从下层目录返回到上层目录还是向下层目录递进
     */
    private boolean mIsBrowseBack = false;

    /**
     * Created by initHandler and passed to FileBrowser in onCreate, so initHandler must have run
     * before that constructor call or FileBrowser receives null.
     */
    private FilePickHandler mFileBrowserHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pickfile_activity);
        mDeviceStorageManager = DeviceStorageManager.getInstance();
        // mStateChangeCallback is a field initializer, so it already exists when the monitor is
        // built here.
        mStorageStatusMonitor = new StorageStatusMonitor(mStateChangeCallback);

        mFileBrowser = new FileBrowser(mFileBrowserHandler, mDeviceStorageManager);

        // bindView must come before initByIntent, because initByIntent touches the title, the
        // buttons and the list, and starts browsing through the path bar.
        bindView();
        initByIntent();

        Logger.i(TAG, "fromUpLoadPath = " + fromUpLoadPath);
        // Shows the last upload folder on the upload-path button, and seeds the selection that is
        // sent back on confirm.
        setUploadPath(fromUpLoadPath);
        mCurrentSelPath = fromUpLoadPath;
        Logger.i(TAG, "onCreate finish");
    }

    /**
     * Decodes the action into mPickType, then starts the first listing at the root "/" with the
     * title and bottom bar suited to that mode.
     */
    private void initByIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(ACTION_PICK_DIRECTORY)) {
                    mPickType = PICK_DIRECTORY;
                } else if (action.equals(ACTION_PICK_FILES)) {
                    mPickType = PICK_FILES;
                    String fromPath = intent.getStringExtra(FROM_UPLOAD_PATH);
                    // Only file mode reads the previous upload path; a missing extra leaves it as
                    // an empty string.
                    fromUpLoadPath = fromPath != null ? fromPath : "";
                }
            }
        }
        // The extra holds an enum ordinal, defaulting to EAllFiles; a value outside the enum's
        // range throws ArrayIndexOutOfBoundsException.
        curType = FilterType.values()[intent.getIntExtra(FITER_TYPE, FilterType.EAllFiles.ordinal())];
        if (mPickType == PICK_FILES) {
            // On API levels above JELLY_BEAN, file mode first probes writing to external storage
            // through ForSdbrowseTo; older levels browse directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {//大于jellybean版本
                ForSdbrowseTo(UPLOAD_PATH, curType);
            } else {
                browseTo(UPLOAD_PATH, curType);
            }
            mTitleManager.setCenterTitleRes(R.string.choose_file);
        } else if (mPickType == PICK_DIRECTORY) {
            // Directory mode always lists with the EDirectory filter, whatever curType says, and
            // hides the upload-path controls; the title, bottom bar and empty text below are set
            // even when there are no extras.
            final Bundle bundle = intent.getExtras();
            if (intent != null && bundle != null) {
                mCurrentDirectory = bundle.getString("current_directory");
                browseTo(UPLOAD_PATH, FilterType.EDirectory);
                mUploadPathBtn.setVisibility(View.GONE);
                uploadToText.setVisibility(View.GONE);
                mSelectOkBtn.setText(R.string.bind_alert_ok);
            }
            mTitleManager.setCenterTitleRes(R.string.selecte_default_download_position);
            mTitleManager.showTitleWithoutRight();
            mBottomBtnBox.setVisibility(View.VISIBLE);
            mEmptyView.setText(R.string.folder_not_exist);
        }
    }

    @Override
    protected void initView(Context context) {
    }

    @Override
    protected void initParam(Context context) {
    }

    @Override
    protected void initListener(Context context) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The current-path text uses a different string and bottom margin per orientation, so it
        // is rebuilt on rotation.
        if (mPickType == PICK_DIRECTORY) {
            switchCurrentPathView(this.getCurrentShowAdapter().getData());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void bindView() {
        if(null == mTitleManager) {
            mTitleManager = new CommonTitleBar(this);
        }
        mTitleManager.setTitleListener(this);
        // The title starts in the select-all state; setSelectAndRighButtonEnabled flips it once
        // every file is checked.
        mTitleManager.setRightLabelSelectAll(true);

        folderPathLinearLayout = (FolderPathLayout) findViewById(R.id.pick_folder_path);
        folderPathLinearLayout.setFirstItemText(R.string.my_phone);
        folderPathLinearLayout.setFolderItemClickListener(this);

        mSlideFromLeftToRight = AnimationUtils.loadAnimation(this, R.anim.slide_from_left_to_right);
        mSlideFromRightToLeft = AnimationUtils.loadAnimation(this, R.anim.slide_from_right_to_left);

        mBottomBtnBox = findViewById(R.id.layout_select);
        mSelectOkBtn = (Button) findViewById(R.id.button_select_ok);
        mUploadPathBtn = (Button) findViewById(R.id.upload_path);
        uploadToText = (TextView)findViewById(R.id.upload_to_count);
        mSelectOkBtn.setOnClickListener(this);
        mUploadPathBtn.setOnClickListener(this);
        mCurrentPath = (TextView) findViewById(R.id.currentPath);
        initListView();
    }

    /**
     * Shows the loading view only if the list currently has no rows, updates the path bar and
     * title for the path, then hands the path and filter to FileBrowser.
     */
    final void browseTo(String path, final FilterType type) {
        Logger.d(TAG, "------------------browseTo " + path);
        if (this.getCurrentShowAdapter() != null && this.getCurrentShowAdapter().getCount() == 0) {
            startLoadingView();
        }
        refreshLayoutStatus(type, path);
        mFileBrowser.browseTo(path, type);
    }

    /**
     * Takes the app's external files directory for a name made from the current milliseconds. If
     * that path lies under the sdcard root, the root is rewritten to the external root; for
     * example, with roots /storage/a and /storage/b, /storage/a/Android/... becomes
     * /storage/b/Android/.... It then creates and deletes a file there. If that succeeds it
     * browses with sdBrowseTo; any exception, including a null directory or a missing parent that
     * makes createNewFile throw IOException, falls back to browseTo.
     */
    private void ForSdbrowseTo(String path, final FilterType type) {
        File file = this.getContext().getExternalFilesDir((System.currentTimeMillis() + ""));
        Logger.d(TAG, "mDeviceStorageManager : " + mDeviceStorageManager);
        try {
            Logger.d(TAG, "ForSdbrowseTo 1 : " + path + " file.getAbsolutePath(): " + file.getAbsolutePath());
            if (file.getAbsolutePath().contains(mDeviceStorageManager.getSdcardPath())) {
                file = new File(file.getAbsolutePath().replace(
                        mDeviceStorageManager.getSdcardPath(),
                        mDeviceStorageManager.getExternalPath()));
            }
            Logger.d(TAG, "ForSdbrowseTo 2: " + path + " file2.getAbsolutePath(): " + file.getAbsolutePath());
            file.createNewFile();
            file.delete();
            if (this.getCurrentShowAdapter() != null && this.getCurrentShowAdapter().getCount() == 0) {
                startLoadingView();
            }
            refreshLayoutStatus(type, path);
            mFileBrowser.sdBrowseTo(path, type);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, removes whatever was left at the probe path before falling back.
            if (file != null && file.exists()) {
                file.delete();
            }
            browseTo(path, type);
        }
    }

    private void startLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Any browse error closes the activity.
     */
    protected void onBrowseError() {
        finish();
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "onDestroy");
        // Stops storage state callbacks before the base class tears the activity down.
        mStorageStatusMonitor.unregister();
        super.onDestroy();
    }

    /**
     * 返回到上层目录
     * @return <code>true</code> 返回到上层目录
     *         <code>false</code> 已经是最上层目录
     */
    boolean browseBack() {
        // Set before navigating, so that startAnimantion chooses the back-slide direction.
        mIsBrowseBack = true;
        boolean browsed = mFileBrowser.browseBack();
        if (browsed) {
            String curDirectory = mFileBrowser.getCurrentDirectory();
            // browseBack does not go through refreshLayoutStatus, so the path bar is refreshed
            // here from FileBrowser's new current directory.
            folderPathLinearLayout.refreshViews(curDirectory);
            Logger.i(TAG, "curDirectory = " + curDirectory);
            // Hides the list and the empty view until the parent's listing is shown.
            displayBusy();
        }
        return browsed;
    }

    @Override
    public void onBackPressed() {
        // Checked positions refer to the current listing, so they are cleared before leaving it;
        // the activity only closes once browseBack reports it is already at the top.
        clearChoices();
        if (!browseBack()) {
            super.onBackPressed();
        }
    }

    private void clearChoices() {
        getCurrentShowListView().clearChoices();
    }

    /**
     * Builds the result intent from the checked items and finishes with RESULT_OK, even when
     * nothing is checked and the intent is empty.
     */
    private void onButtonSelectOkClicked() {
        String uploadToPath = mCurrentSelPath;
        int failedCount = 0;
        // 去掉根目录的显示名前缀
        String rootHint = getString(R.string.category_netdisk);
        // mCurrentSelPath may start with the root display name; for example, with that name X, the
        // value X/photos is sent as /photos.
        if (mCurrentSelPath.startsWith(rootHint)) {
            uploadToPath = mCurrentSelPath.substring(rootHint.length());
        }

        List<FileItem> items = getSelectedItems();
        Intent intent = new Intent();
        if (items != null && items.size() != 0) {
            // In directory mode the URI is set only when exactly one item is checked; otherwise
            // the intent carries no data.
            if (mPickType == PICK_DIRECTORY && items.size() == 1) {
                intent.setData(PickFileUtils.toUri(items.get(0).getPath()));
            } else if (mPickType == PICK_FILES) {
                List<Uri> uris = new ArrayList<Uri>();
                for (FileItem item : items) {
                    // Checked directories are skipped silently; only paths that PickFileUtils
                    // cannot turn into a URI are counted as failures, and any failure shows one
                    // toast.
                    if (FileType.EDirectory == item.getFileType()) {
                        Logger.i(TAG, "SIZE  is directory continue");
                        continue;
                    }
                    Uri uri = PickFileUtils.toUri(item.getPath());
                    if (null == uri) {
                        failedCount++;
                    } else {
                        uris.add(uri);
                    }
                }
                Logger.i(TAG, "SIZE items.size() = " + items.size());
                Logger.i(TAG, "SIZE uris = " + uris.size());
                if (failedCount > 0) {
                    ToastUtils.showToast(this, R.string.upload_file_all_empty);
                }

                // uris is an ArrayList, so the cast holds; the target path travels with the list
                // under TO_UPLOAD_PATH.
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<? extends Parcelable>) uris);
                intent.putExtra(TO_UPLOAD_PATH,  uploadToPath);
                // 上传次数统计
                Logger.w(TAG, "update upload times count");
                // Counted once per confirm in file mode, however many files are sent.
                NetdiskStatisticsLog.increaseCount("fileupload_times");
            }
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onButtonUploadPathClicked() {
        List<FileItem> items = getSelectedItems();
        // The code is 100 when nothing is checked and 101 otherwise; onActivityResult then
        // confirms immediately if files are still checked.
        int requestCode = items == null || items.size() == 0 ? 100 : 101;

        SelectFolderActivity.startActivityForResult(this, mCurrentSelPath, requestCode, CREATE_FOLDER);
    }

    /**
     * Turns a remote path into a button label: "/" becomes the root display name, "/apps" becomes
     * the app-data name, and any other path gives its last segment after a trailing slash is
     * dropped, so /a/b/ becomes b.
     */
    private void setUploadPath(String path) {
        if (path.equalsIgnoreCase("/")) {
            path = getString(R.string.category_netdisk);
        } else if (path.equals("/apps")) {
            path = getString(R.string.my_app_data);
        } else {
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            int index = path.lastIndexOf("/");
            if (index != -1) {
                path = path.substring(index + 1);
            }
        }
        mUploadPathBtn.setText(path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and non-null data are checked; the result code is not looked at.
        if (requestCode == CREATE_FOLDER && (data != null)) {
            String selectPath = data.getStringExtra("SELECT_PATH");
            mCurrentSelPath = selectPath;
            setUploadPath(mCurrentSelPath);
            List<FileItem> items = getSelectedItems();
            // With files already checked, picking a folder also confirms the upload, so the user
            // does not have to press OK again.
            if (items != null && items.size() != 0) {
                onButtonSelectOkClicked();
            }
        }
    }

    /**
     * 选择文件夹:
     * 目录列表中RelativeLayout的onClick回调
     */
    public void onPickDirectoryRelativeLayoutClicked(View parent) {
        // Ignores views that are not attached to a parent, and returns quietly if the list cannot
        // resolve the view's position.
        if (parent == null || parent.getParent() == null) {
            return;
        }
        ListViewEx list = getCurrentShowListView();
        int position = 0;
        try {
            position = list.getPositionForView(parent);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
            return;
        }
        AbstractFileListAdapter adapter = getCurrentShowAdapter();
        FileItem item = (FileItem) adapter.getItem(position);
        if (item == null) {
            return;
        }
        browseTo(item.getPath(), curType);
    }

    /**
     * Counts checked rows that fit the filter. Under EDirectory only folders count; otherwise only
     * files count. For example, two files and one folder checked under EAllFiles gives 2.
     */
    private int getSelectedNumber() {
        int count = 0;
        SparseBooleanArray list = getCurrentShowListView().getCheckedItemPositions();
        if (list != null) {
            AbstractFileListAdapter adapter = getCurrentShowAdapter();
            if (adapter != null) {
                List<FileItem> items = adapter.getData();
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        FileItem item = items.get(i);
                        if (list.get(i)) {
                            if ((FileType.EDirectory != item.getFileType())
                                    && (FilterType.EDirectory != curType)) {
                                count++;
                            } else if (FileType.EDirectory == item.getFileType()
                                    && FilterType.EDirectory == curType) {
                                count++;
                            }
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Returns the checked items including directories, which callers filter themselves; it returns
     * null when there is no checked-position array or no data, and an empty list when nothing is
     * checked.
     */
    private ArrayList<FileItem> getSelectedItems() {
        ArrayList<FileItem> result = null;
        SparseBooleanArray list = getCurrentShowListView().getCheckedItemPositions();
        if (list != null) {
            List<FileItem> items = getCurrentShowAdapter().getData();
            if (items != null) {
                result = new ArrayList<FileItem>();
                for (int i = 0; i < items.size(); i++) {
                    if (list.get(i)) {
                        result.add(items.get(i));
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListAdapter adapter = (ListAdapter) getCurrentShowAdapter();
        FileItem item = (FileItem) adapter.getItem(position);
        // An image-folder overview row opens that folder's images and switches to detail mode,
        // resetting the spinner state first.
        if (curType == FilterType.EImage && !isImageFolderDetail) {
            resetToNonUploadView();
            mIsBrowseBack = false;
            isImageFolderDetail = true;
            browseTo(item.getPath(), FilterType.EImage);
        } else if (mPickType != PICK_DIRECTORY) {
            if (item != null && item.getFileType() == FileType.EDirectory) {
                mIsBrowseBack = false;
                browseTo(item.getPath(), curType);
            } else {
                setSelectAndRighButtonEnabled();
            }
        } else {
            // In directory mode a row click only updates the OK button; opening a folder goes
            // through onPickDirectoryRelativeLayoutClicked instead.
            if (item != null && item.getFileType() == FileType.EDirectory) {
                setSelectAndRighButtonEnabled();
            }
        }
    }

    /**
     * Builds a new adapter for the listing: multiple choice for files, single choice for
     * directories, which also updates the current-path text.
     */
    final void onBrowseFinish(List<FileItem> items) {
        Logger.i(TAG, "onBrowseFinish");
        switch (mPickType) {
            case PICK_FILES:
                mListAdapter = new PickFilesAdapter(items, mListView);
                mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                break;
            case PICK_DIRECTORY:
                mListAdapter = new PickDirectoryAdapter(this, items, mListView);
                mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                switchCurrentPathView(items);
                break;
            default:
                break;
        }
        displayView();
        mListView.setAdapter(mListAdapter);
        // After the adapter swap, recomputes the button and label state, shows or hides the empty
        // view, and makes the list visible.
        setSelectAndRighButtonEnabled();
        setEmptyViewVisible(mListAdapter, mEmptyView);
        getCurrentShowListView().setVisibility(View.VISIBLE);
    }

    /**
     * An empty listing hides the path text. If the first row has the sdcard icon, the listing
     * shows storage roots, so the current download path is shown and the bottom buttons are
     * hidden. Otherwise the path text is hidden and the buttons are shown.
     */
    private void switchCurrentPathView(List<FileItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            mCurrentPath.setVisibility(View.GONE);
        } else {
            if (items.get(0).getIconResId() == R.drawable.icon_list_sdcard) {
                String displayPath = mCurrentDirectory;
                String sdcardPath = mDeviceStorageManager.getSdcardPath();
                String externalPath = mDeviceStorageManager.getExternalPath();
                // Replaces the matching storage root with its display name; if neither root
                // matches, the raw directory is shown.
                if (null != sdcardPath && mCurrentDirectory.startsWith(sdcardPath)) {
                    displayPath = mCurrentDirectory.replace(sdcardPath, FileHelper.getStorageDisplayName(sdcardPath));
                } else if (null != externalPath && mCurrentDirectory.startsWith(externalPath)) {
                    displayPath = mCurrentDirectory.replace(externalPath, FileHelper.getStorageDisplayName(externalPath));
                }

                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCurrentPath.getLayoutParams();
                String displayValue = null;
                // Landscape uses the single-line string with a 30dp bottom margin and portrait
                // uses a 150dp margin; any other orientation leaves the text null.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    displayValue = getResources().getString(R.string.current_download_path_single_line, displayPath);
                    layoutParams.setMargins(0, 0, 0, NetDiskUtils.dipToPx(getApplicationContext(), 30));
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    displayValue = getResources().getString(R.string.current_download_path, displayPath);
                    layoutParams.setMargins(0, 0, 0, NetDiskUtils.dipToPx(getApplicationContext(), 150));
                }
                mCurrentPath.setLayoutParams(layoutParams);
                mCurrentPath.setText(displayValue);
                mCurrentPath.setVisibility(View.VISIBLE);
                mBottomBtnBox.setVisibility(View.INVISIBLE);
            } else {
                mCurrentPath.setVisibility(View.GONE);
                mBottomBtnBox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides both the list and the empty view while a new listing is loading.
     */
    private void displayBusy() {
        mEmptyView.setVisibility(View.GONE);
        getCurrentShowListView().setVisibility(View.GONE);
    }

    private void displayView() {
    }

    @Override
    public void onClick(View v) {
        // Dispatches the two bottom buttons by view id; other views are ignored.
        switch (v.getId()) {
            case R.id.button_select_ok:
                onButtonSelectOkClicked();
                break;
            case R.id.upload_path:
                onButtonUploadPathClicked();
                break;
            default:
                break;
        }
    }

    /*
     * 以文件路径设置选择状态, 仅以是否指向同一文件为比较条件.
     */
    final boolean setSelectedItemList(String filename, boolean scroll) {
        boolean selected = false;
        File file = new File(filename);
        // 只将系统中存在的文件设置为选中状态
        if (file.exists()) {
            ListViewEx list = getCurrentShowListView();
            SparseBooleanArray selectedList = getCurrentShowListView()
                    .getCheckedItemPositions();
            ListAdapter listAdapter = (ListAdapter) getCurrentShowAdapter();
            if (listAdapter != null) {
                List<FileItem> items = ((AbstractFileListAdapter) listAdapter).getData();
                int i;
                for (i = 0; i < listAdapter.getCount(); i++) {
                    if (selectedList == null || !selectedList.get(i)) {
                        FileItem item = items.get(i);
                        if (item.getPath().equals(file.getAbsolutePath())) {
                            if (scroll) {
                                list.setItemChecked(i, true);
                                list.setSelection(i);
                            }
                            return selected;
                        }
                    }
                }

                //未找到，设置默认位置。
                for (i = 0; i < listAdapter.getCount(); i++) {
                    if (selectedList == null || !selectedList.get(i)) {
                        FileItem item = items.get(i);
                        if (item.getPath().equals(getNetdiskPath(mDeviceStorageManager.getSdcardPath()))) {
                            list.setItemChecked(i, true);
                            return true;
                        } else if (item.getPath().equals(getNetdiskPath(mDeviceStorageManager.getExternalPath()))) {
                            list.setItemChecked(i, true);
                            return true;
                        }
                    }
                }
            }
        }
        return selected;
    }

    /**
     * Plain concatenation with no separator added, so the result is exactly the root followed by
     * the resource text.
     */
    private String getNetdiskPath(String rootPath) {
        return rootPath + getResources().getString(R.string.default_download_folder);
    }

    /**
     * The screen has a single list and a single adapter; these accessors are the one place that
     * chooses them.
     */
    private ListViewEx getCurrentShowListView() {
        return mListView;
    }

    private AbstractFileListAdapter getCurrentShowAdapter() {
        return mListAdapter;
    }

    /**
     * Outside the EDirectory filter, when every file is checked and at least one is, the label
     * becomes deselect-all. The right button is enabled only when there are rows, and the OK label
     * shows the count, so 3 files gives the upload_num_btn text with 3. Under EDirectory only the
     * OK button's enabled state changes.
     */
    final void setSelectAndRighButtonEnabled() {
        if (curType != FilterType.EDirectory) {
            AbstractFileListAdapter adapter = getCurrentShowAdapter();
            int selected = getSelectedNumber();
            if (adapter != null && (selected == adapter.getFileCount())
                    && (selected > 0)) {
                // 取消全选
                mTitleManager.setRightLabelSelectAll(false);
                isAllChecked = true;
            } else {
                mTitleManager.setRightLabelSelectAll(true);
                isAllChecked = false;
            }

            mTitleManager.setRightButtonEnabled((adapter != null) && (adapter.getCount() > 0));
            mSelectOkBtn.setEnabled(selected > 0);
            if (selected > 0) {
                String text = getString(R.string.upload_num_btn, selected);
                mSelectOkBtn.setText(text);
                mSelectOkBtn.setTextAppearance(this, R.style.NetDisk_TextAppearance_Large_White);
            } else {
                mSelectOkBtn.setText(R.string.upload);
                mSelectOkBtn.setTextAppearance(this, R.style.NetDisk_TextAppearance_Large_Disabled);
            }
        } else {
            int selected = getSelectedNumber();
            mSelectOkBtn.setEnabled(selected > 0);
        }
    }

    /**
     * 标题切换
     */
    private void OnTitleGroupClicked(int spinnerItemId) {
        // Ignored while the activity is being destroyed, and while an image folder overview is
        // shown.
        if (isDestroying()) {
            return;
        }
        if (curType == FileBrowser.FilterType.EImage && isImageFolderDetail == false) {
            return;
        }
        // 状态（之前的spinnerItemId）没变化，直接返回
        if (spinnerItemId == currentSpinnerState) {
            return;
        }
        // Checks are cleared before switching, so the counts recomputed below start from zero.
        clearChoices();
        changeViewsVisibleBySpinnerId(spinnerItemId);
        setSelectAndRighButtonEnabled();
    }

    private void changeViewsVisibleBySpinnerId(int spinnerItemId) {
        changeListViewsVisibleBySpinnerId(spinnerItemId);
        setEmptyViewVisible(this.getCurrentShowAdapter(), mEmptyView);
    }

    private void changeListViewsVisibleBySpinnerId(int spinnerItemId) {
        currentSpinnerState = spinnerItemId;
        if (spinnerItemId == UNUPLOADED_FILE) {
            mListView.setVisibility(View.VISIBLE);
        } else if (spinnerItemId == UPLOADED_FILE) {
            mListView.setVisibility(View.GONE);
        } else if (spinnerItemId == ALL_FILE) {
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * 全选或者取消全选。
     */
    private void selectAll() {
        // If every file is already checked, this deselects all; otherwise it checks every row,
        // then refreshes the buttons and flips isAllChecked.
        AbstractFileListAdapter adapter = getCurrentShowAdapter();
        int selectedCount = getSelectedNumber();
        if (selectedCount == adapter.getFileCount() &&
                selectedCount > 0) {
            // 全选->取消全选
            mTitleManager.setRightLabelSelectAll(true);
            setAllItemChecked(false);
            setSelectAndRighButtonEnabled();
        } else {
            // 全选
            mTitleManager.setRightLabelSelectAll(false);
            setAllItemChecked(true);
            setSelectAndRighButtonEnabled();
        }
        isAllChecked = !isAllChecked;
    }

    private void setAllItemChecked(boolean allChecked) {
        // Delegates to ListViewEx, which applies the check state to the rows.
        getCurrentShowListView().setAllItemChecked(allChecked);
    }

    /**
     * Returns the spinner to the first state and restores the select-all label before a new image
     * folder opens.
     */
    private void resetToNonUploadView() {
        currentSpinnerState = UNUPLOADED_FILE;
        mTitleManager.setRightLabelSelectAll(true);
        setSelectAndRighButtonEnabled();
    }

    @Override
    public void onFolderItemClicked(View clickedview, String path) {
        // Tapping the root in the path bar, in file mode on API levels above JELLY_BEAN, repeats
        // the storage probe; any other tap browses directly.
        if (mPickType == PICK_FILES && path.equals(UPLOAD_PATH)
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {//大于jellybean版本
            ForSdbrowseTo(path, curType);
        } else {
            browseTo(path, curType);
        }
    }

    /**
     * Also hides the loading view, so the loading state always ends when the empty view is
     * decided.
     */
    private void setEmptyViewVisible(AbstractFileListAdapter adapter,
            TextView emptyView) {
        if (adapter != null && adapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Shows the path bar for the path and resets the title to the file-choosing form with its
     * right button; directory mode then overrides it with its own title and no right button.
     */
    private void refreshLayoutStatus(final FilterType type, String path) {
        folderPathLinearLayout.setVisibility(View.VISIBLE);
        folderPathLinearLayout.refreshViews(path);
        mTitleManager.showTitleWithRight();
        mTitleManager.setCenterTitleRes(R.string.choose_file);
        if (mPickType == PICK_DIRECTORY) {
            mTitleManager.showTitleWithoutRight();
            mTitleManager.setCenterTitleRes(R.string.selecte_default_download_position);
        }
        mListView.setVisibility(View.VISIBLE);
        mBottomBtnBox.setVisibility(View.VISIBLE);
    }

    private void initListView() {
        mListView = (ListViewEx) findViewById(android.R.id.list);
        mEmptyView = (TextView) findViewById(android.R.id.empty);
        mEmptyView.setVisibility(View.GONE);
        loadingView = findViewById(R.id.loading_text);
        final String sdCardState = Environment.getExternalStorageState();
        // When external storage is not mounted, the empty view says so with an sdcard icon, and
        // that text persists until directory mode replaces it.
        if (!sdCardState.equals(Environment.MEDIA_MOUNTED)) {
            mEmptyView.setText(R.string.sd_inval);
            mEmptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sdcard_listview_empty, 0, 0);
        }
        mListView.setOnItemClickListener(this);

        // Installs an empty adapter so that browseTo's row count check finds a non-null adapter
        // before the first listing arrives.
        mListAdapter = new PickFilesAdapter(mListView);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    public void onBackClick() {
        // The title's back button behaves like the system back key: it goes up a directory or
        // closes the activity.
        onBackPressed();
    }

    @Override
    public void onSelectAllBtnClick() {
        selectAll();
    }

    private StorageStatusMonitor mStorageStatusMonitor;
    private StorageStatusMonitor$StateChangeListener mStateChangeCallback = new FilePickStorageListener(
            this);

    @Override
    protected int getLayoutId() {
        // Returns 0 because onCreate sets the layout itself with setContentView.
        return 0;
    }

    @Override
    protected Handler initHandler() {
        // Stores the handler so that onCreate can give the same instance to FileBrowser.
        mFileBrowserHandler = new FilePickHandler(this);
        return mFileBrowserHandler;
    }
}
