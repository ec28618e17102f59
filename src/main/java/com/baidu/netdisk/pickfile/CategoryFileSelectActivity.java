/*
 * Lets the user pick local images, audio, video or documents and returns the chosen files as Uris,
 * along with a target upload folder, to the calling activity. The intent picks the category, which
 * chooses a load task and either the image grid or the file lists. Batches arrive through the
 * TaskCallback methods and are appended into three parallel adapters (not yet uploaded, uploaded,
 * all). currentSpinnerState decides which view and adapter every selection helper reads, and the
 * selected count is recomputed from that view's checked positions after each tap, tab switch or
 * batch to drive the title bar select-all label and the confirm button. The upload folder comes
 * from the intent and can be changed through SelectFolderActivity, whose reply is handled in
 * onActivityResult.
 */
package com.baidu.netdisk.pickfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.pickfile.filefilter.PicFileAdapter;
import com.baidu.netdisk.provider.localfile.LocalFileScannerHelper;
import com.baidu.netdisk.provider.localfile.LocalFileScannerStateMonitor;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.widget.GridViewEx;
import com.baidu.netdisk.ui.widget.ListViewEx;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类文件选择界面：选择图片、文档、音视频文件
 */
public class CategoryFileSelectActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TaskCallback<Void, FileItemGroup>, CommonTitleBar.OnFilePickActivityTitleListener {

    private static final String TAG = "CategoryFileSelectActivity";
    /**
     * Tab identifiers held in currentSpinnerState; each one picks one of three list views, one of
     * three grid views and the matching adapter.
     */
    public static final int UNUPLOADED_FILE = 0;
    public static final int UPLOADED_FILE = 1;
    public static final int ALL_FILE = 2;
    private Button mUnUploadButton;
    private Button mAllUploadButton;
    private RelativeLayout mListViewBox;
    private RelativeLayout mGridViewBox;
    private View mBottomBtnBox;
    private ListViewEx mNotUploadListView;
    private ListViewEx mUploadedListView;
    private ListViewEx mAllListView;
    private View loadingView;
    private View picLoadingView;    // 图片选择界面的进度显示控件。
    private TextView mEmptyView;
    private TextView mFolderEmptyView;
    private GridViewEx mNotUploadGridView;
    private GridViewEx mUploadedGridView;
    private GridViewEx mGridView;
    private PicFileAdapter mAllGridAdapter;
    private AbstractFileListAdapter mAllListAdapter;
    private PicFileAdapter mNotUploadGridAdapter;
    private AbstractFileListAdapter mNotUploadListAdapter;
    private PicFileAdapter mUploadedGridAdapter;
    private AbstractFileListAdapter mUploadedListAdapter;
    private Button mSelectOkBtn;    // 底部确认（上传）按钮
    private Button mUploadPathBtn;  // 底部选择上传目录按钮
    private TextView uploadToText; // 挑选文件底部的 "上传至" 节点名的文本显示
    /**
     * Intent extra keys: FROM_UPLOAD_PATH is the remote folder shown at start, TO_UPLOAD_PATH
     * carries the chosen folder back in the result, and FITER_TYPE holds a FileBrowser.FilterType
     * ordinal.
     */
    public static final String FROM_UPLOAD_PATH = "com.baidu.netdisk.FROM_UPLOAD_PATH";
    public static final String TO_UPLOAD_PATH = "com.baidu.netdisk.TO_UPLOAD_PATH";
    public static final String FITER_TYPE = "com.baidu.netdisk.FITER_TYPE";
    /**
     * Replaced by the intent extra, so it becomes null when the caller sends no FROM_UPLOAD_PATH;
     * setUploadPath and the confirm path both tolerate null.
     */
    private String fromUpLoadPath = "";
    public static final String ACTION_PICK_FILES = "com.baidu.netdisk.PICK_FILES";
    public static final String ACTION_PICK_DIRECTORY = "com.baidu.netdisk.PICK_DIRECTORY";
    /**
     * Request code that onActivityResult matches for the folder picker's reply.
     */
    private final int CREATE_FOLDER = 5;
    private int currentSpinnerState = UNUPLOADED_FILE;
    /**
     * Remote folder the files go to; updated when the folder picker returns, and stripped of the
     * netdisk display-name prefix before being returned to the caller.
     */
    private String mCurrentSelPath = "";
    /**
     * Mirrors whether every countable item in the visible view is checked, as computed by
     * setSelectAndRighButtonEnabled.
     */
    private boolean isAllChecked = false;
    private String mTitle;

    private CommonTitleBar mTitleManager;
    /**
     * Category chosen from the intent; it decides grid versus list in every helper and which load
     * task runs.
     */
    FileBrowser.FilterType curType;

    // SD卡状态变化监听
    private StorageStatusMonitor$StateChangeListener mStateChangeCallback =
            new CategoryStorageListener(this);

    // 文件扫描状态变化监听
    private LocalFileScannerStateMonitor.LocalFileScannerStateChangeListener mChangeListener =
            new CategoryScanListener(this);

    // sd卡状态变化观察
    private StorageStatusMonitor mStorageStatusMonitor;
    // 文件扫描状态变化观察
    private LocalFileScannerStateMonitor mFileScannerStateMonitor;

    /**
     * Loads the chosen category in the background and reports to this activity through its
     * TaskCallback methods.
     */
    @SuppressWarnings("rawtypes")
    CallbackAsyncTask<Void, FileItemGroup> loadTask;
    /**
     * Makes the manual document scan in onPostExecute start only after the first completed load.
     */
    private boolean isFirst = true;

    /**
     * Enables or disables the confirm and folder buttons together; the null checks let it run
     * before bindView has looked the buttons up.
     */
    final void setSelectOKSelectPathBtnsEnable(boolean enable) {
        if (mSelectOkBtn != null)
            mSelectOkBtn.setEnabled(enable);
        if (mUploadPathBtn != null)
            mUploadPathBtn.setEnabled(enable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_category_file_select_activity);
        // Both monitors receive the listeners built in the field initializers, which already exist
        // when onCreate runs.
        mStorageStatusMonitor = new StorageStatusMonitor(mStateChangeCallback);
        mFileScannerStateMonitor = new LocalFileScannerStateMonitor(mChangeListener);
        // Views must be bound before initByIntent, which calls refreshLayoutStatus, and before
        // startLoadingView, which uses the loading and empty views looked up here.
        bindView();
        initByIntent();// 挑选模式普通文件还是图片文件
        // Shows only the last segment of the start folder on the folder button; a null path leaves
        // the button text unchanged.
        setUploadPath(fromUpLoadPath);
        mCurrentSelPath = fromUpLoadPath;
        // Paired with the unregister call in onDestroy, so the scan listener lives exactly as long
        // as the activity.
        mFileScannerStateMonitor.register(this);
        startLoadingView(); // 进入前台界面，总是首先显示“圆圈状态”旋转，而不显示“无文件”提示的界面。
    }

    // 根据Intent判断挑选类型并获取参数
    private void initByIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish(); // 无Intent参数，直接退出。
        } else {
            fromUpLoadPath = intent.getStringExtra(FROM_UPLOAD_PATH);
            // A missing extra defaults to EAllFiles, which no branch below accepts, so the
            // activity finishes; an ordinal outside the enum range makes values()[...] throw
            // ArrayIndexOutOfBoundsException.
            int typeValue = intent.getIntExtra(FITER_TYPE, FileBrowser.FilterType.EAllFiles
                    .ordinal());
            curType = FileBrowser.FilterType.values()[typeValue];
            if (curType == FileBrowser.FilterType.EImage) {
                // Image mode hands this extra to BucketImageLoadTask; the key is read exactly as
                // spelled here, so callers must send the same key.
                String bucketId = intent.getStringExtra("buket_id");
                loadTask = new BucketImageLoadTask(this, bucketId);
                Logger.d(TAG, "bucketId rec= " + bucketId);
                mTitle = getResources().getString(R.string.choose_pic);
            } else if (curType == FileBrowser.FilterType.EAudio) {
                loadTask = new AudioLoadTask(this);
                mTitle = getResources().getString(R.string.choose_audio);
            } else if (curType == FileBrowser.FilterType.EVideo) {
                loadTask = new VideoLoadTask(this);
                mTitle = getResources().getString(R.string.choose_video);
            } else if (curType == FileBrowser.FilterType.EDocument) {
                loadTask = new DocumentLoadTask(this);
                mTitle = getResources().getString(R.string.choose_doc);
            } else {
                finish();// 类型错误，退出。
                return;
            }
            // After the task starts, refreshLayoutStatus shows the grid or list box that matches
            // curType and the current tab.
            loadTask.execute();
            refreshLayoutStatus(curType);
        }
    }

    @Override
    protected void onStop() {
        // Nothing is released here; the monitors are unregistered in onDestroy instead.
        super.onStop();
    }

    /**
     * 绑定界面控件
     */
    private void bindView() {
        // Created only once, so repeated calls reuse the same title bar.
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }
        /* Top Tabs bar */
        mUnUploadButton = (Button) findViewById(R.id.unupload_tab);
        mUnUploadButton.setOnClickListener(this);
        mAllUploadButton = (Button) findViewById(R.id.all_upload_tab);
        mAllUploadButton.setOnClickListener(this);
        // 更新Number
        setSpinnerListItemNum(UNUPLOADED_FILE, 0);
        setSpinnerListItemNum(UPLOADED_FILE, 0);
        setSpinnerListItemNum(ALL_FILE, 0);

        mTitleManager.setTitleListener(this);
        mTitleManager.setRightLabelSelectAll(true); // 设置右边按钮为全选
        mBottomBtnBox = findViewById(R.id.layout_select);
        mSelectOkBtn = (Button) findViewById(R.id.button_select_ok);
        mUploadPathBtn = (Button) findViewById(R.id.upload_path);
        uploadToText = (TextView) findViewById(R.id.upload_to_count);

        mSelectOkBtn.setOnClickListener(this);
        mUploadPathBtn.setOnClickListener(this);

        // Both init calls must run before startLoadingView and setEmptyViewVisible, which use the
        // loading and empty views they look up.
        initPicView();
        initListView();
    }

    // 开始执行任务，文件列表区域显示转圈，无文件提示消失。
    private void startLoadingView() {
        // Both spinners are shown whatever the mode, since refreshLayoutStatus keeps only one of
        // the list and grid boxes visible.
        loadingView.setVisibility(View.VISIBLE);
        picLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE); // 开始执行加载文件列表，还未执行到无文件显示时，不显示“无文件”的的TextView。
        mFolderEmptyView.setVisibility(View.GONE); // 开始执行加载文件列表，还未执行到无文件显示时，不显示“无文件”的的TextView。
    }

    /**
     * 更新某个spiner选择条目的数字
     */
    public void setSpinnerListItemNum(int spinnerId, int num) {
        // Only the not-yet-uploaded and all tabs have buttons, so a count for UPLOADED_FILE is
        // ignored; the number is formatted into the string resource, so a count of 12 puts 12 into
        // the label.
        switch (spinnerId) {
            case UNUPLOADED_FILE:
                mUnUploadButton.setText(getString(R.string.backup_label_not_yet_upload, num));
                break;
            case ALL_FILE:
                mAllUploadButton.setText(getString(R.string.both_unupload_upload, num));
                break;
            default:
                break;
        }
    }

    /**
     * 浏览出错时结束界面
     */
    protected void onBrowseError() {
        finish();
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy");
        // Both monitors are released here; the scanner monitor was registered in onCreate.
        mStorageStatusMonitor.unregister();
        mFileScannerStateMonitor.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Clears the checked items of the visible view before the default back handling finishes
        // the activity.
        this.clearChoices();
        super.onBackPressed();
    }

    @SuppressWarnings("deprecation")
    private void clearChoices() {
        // Only the visible grid or list is cleared, chosen by curType and currentSpinnerState;
        // hidden views keep their checks, which is why a tab switch calls this before the state
        // changes.
        if (curType == FileBrowser.FilterType.EImage) {
            getCurrentShowGridView().clearChoices();
        } else {
            getCurrentShowListView().clearChoices();
        }
    }

    /**
     * “确定”按钮：把选中的文件转为Uri并连同上传目录返回给调用方
     */
    private void onButtonSelectOkClicked() {
        String selFolderPath = mCurrentSelPath;
        String categoryNetdisk = getString(R.string.category_netdisk);
        // 去掉路径前面的“网盘”显示名前缀
        if (selFolderPath != null && selFolderPath.startsWith(categoryNetdisk)) {
            selFolderPath = selFolderPath.substring(categoryNetdisk.length());
        }
        // May be null when the view has no checked-state array or the adapter has no data; then
        // the result carries no file extras.
        List<FileItem> items = getSelectedItems();
        Intent intent = new Intent();
        // With nothing selected, RESULT_OK is still returned, but the intent has neither the
        // stream list nor the path extra.
        if (items != null && items.size() != 0) {
            // 转化为Uri
            List<Uri> uris = new ArrayList<Uri>();
            int failTimes = 0;
            for (FileItem item : items) {
                // Checked directories are left out of the result, even though getSelectedItems
                // returns them.
                if (item.getFileType() == FileItem.FileType.EDirectory) {
                    Logger.d(TAG, "SIZE  is directory continue");
                    continue;
                }

                Uri uri = PickFileUtils.toUri(item.getFilePath());
                // A null Uri counts as a failure while the other items still go out; for example,
                // three checked items, where one is a folder and one fails conversion, give one
                // Uri and one toast.
                if (uri == null) {
                    failTimes++;
                } else {
                    uris.add(uri);
                }
            }
            Logger.d(TAG, "SIZE items.size() = " + items.size());
            Logger.d(TAG, "SIZE uris = " + uris.size());
            if (failTimes > 0) {
                ToastUtils.showToast(this, R.string.upload_file_all_empty);
            }
            // The cast holds because uris was created as an ArrayList above.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<Uri>) uris);
            intent.putExtra(TO_UPLOAD_PATH, selFolderPath);
            Logger.i(TAG, "update upload times count");
            // Counts one upload action per confirmed non-empty selection, however many Uris it
            // holds.
            NetdiskStatisticsLog.increaseCount("fileupload_times");
        }
        // Reached on every path, so the activity always finishes with RESULT_OK, even for an empty
        // selection.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * “选择目录”按钮：打开目录选择界面，请求码取决于是否已有选中的文件
     */
    private void onButtonUploadPathClicked() {
        int iRequestCode = 0;
        List<FileItem> items = getSelectedItems();
        if (items == null || items.size() == 0) {
            // 一个文件都没有被选中
            iRequestCode = 100;
        } else {
            // 有已经选中的文件
            iRequestCode = 101;
        }
        // The 100 or 101 code passes along whether any item is checked, and the reply is matched
        // in onActivityResult under CREATE_FOLDER.
        SelectFolderActivity.startActivityForResult(this, mCurrentSelPath, iRequestCode,
                CREATE_FOLDER);
    }

    /**
     * 设置“选择目录”按钮上显示的文件夹名
     */
    private void setUploadPath(String path) {
        // Null leaves the button text as it is. Examples: "/" shows the netdisk name, "/apps"
        // shows the app-data name, and "/docs/work/" loses its trailing slash and shows "work".
        if (path != null) {
            if (path.equalsIgnoreCase("/")) { // 根目录
                path = getString(R.string.category_netdisk);
            } else {
                if (path.equals("/apps")) {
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
            }
            mUploadPathBtn.setText(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CREATE_FOLDER) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // When items are already checked, choosing a folder completes the whole pick
                    // at once, so returning from the folder picker can finish this activity.
                    String folderPath = data.getStringExtra("SELECT_PATH");
                    mCurrentSelPath = folderPath;
                    setUploadPath(folderPath);
                    List<FileItem> items = getSelectedItems();
                    if (!(items == null || items.size() == 0)) {
                        onButtonSelectOkClicked();
                    }
                }
            }
        }
    }

    // 全部、未上传 两个标签按钮的选中状态切换
    public void setAllUploadButtonSelected(boolean isSelected) {
        // True highlights the all tab and dims the not-yet-uploaded tab; false does the reverse.
        if (isSelected) {
            mAllUploadButton
                    .setBackgroundResource(R.drawable.transfer_titlebar_download_tab_pressed);
            mAllUploadButton
                    .setTextAppearance(this, R.style.NetDisk_TextAppearance_Middle_TitleBlack);
            mUnUploadButton.setBackgroundResource(R.drawable.transfer_titlebar_upload_tab_normal);
            mUnUploadButton.setTextAppearance(this,
                    R.style.NetDisk_TextAppearance_Middle_TitleBarWhite);
        } else {
            mAllUploadButton
                    .setBackgroundResource(R.drawable.transfer_titlebar_download_tab_normal);
            mAllUploadButton
                    .setTextAppearance(this, R.style.NetDisk_TextAppearance_Middle_TitleBarWhite);
            mUnUploadButton.setBackgroundResource(R.drawable.transfer_titlebar_upload_tab_pressed);
            mUnUploadButton.setTextAppearance(this,
                    R.style.NetDisk_TextAppearance_Middle_TitleBlack);
        }
    }

    /**
     * 获取当前列表中已选中的条目数：文件夹模式下只统计目录，其他模式下只统计文件
     */
    @SuppressWarnings("deprecation")
    private int getSelectedNumber() {
        int iSelectedNum = 0;
        SparseBooleanArray states = null;
        // Image mode reads the visible grid and every other mode the visible list, matching the
        // adapter that getCurrentShowAdapter returns.
        if (curType == FileBrowser.FilterType.EImage) {
            states = getCurrentShowGridView().getCheckedItemPositions();
        } else {
            states = getCurrentShowListView().getCheckedItemPositions();
        }
        if (states != null) {
            AbstractFileListAdapter adapter = getCurrentShowAdapter();
            if (adapter != null) {
                @SuppressWarnings("unchecked")
                List<FileItem> items = adapter.getData();
                if (items != null) {
                    for (int index = 0; index < items.size(); ++index) { // 扫描所有原始数据FileItem，得到被选中的总数。
                        FileItem item = items.get(index);
                        // Checked positions are taken to match indices in the adapter data. In
                        // file modes only non-directories count, and in EDirectory mode only
                        // directories count; for example, in EDocument mode with positions 0 and 2
                        // checked and item 2 a folder, the result is 1.
                        if (states.get(index)) {
                            if ((item.getFileType() != FileItem.FileType.EDirectory)
                                    && (curType != FileBrowser.FilterType.EDirectory)) {
                                ++iSelectedNum;
                            } else if ((item.getFileType() == FileItem.FileType.EDirectory)
                                    && (curType == FileBrowser.FilterType.EDirectory)) {
                                ++iSelectedNum;
                            }
                        }
                    }
                }
            }
        }
        return iSelectedNum;
    }

    /**
     * 获取当前列表中已选中的条目，无选中状态或无数据时返回null
     */
    @SuppressWarnings("deprecation")
    private ArrayList<FileItem> getSelectedItems() {
        // Unlike getSelectedNumber, this keeps checked directories, and the confirm path filters
        // them out later; it returns an empty list, not null, when data exists but nothing is
        // checked.
        ArrayList<FileItem> items = null;
        SparseBooleanArray states = null;

        if (curType == FileBrowser.FilterType.EImage) {
            states = getCurrentShowGridView().getCheckedItemPositions();
        } else {
            states = getCurrentShowListView().getCheckedItemPositions();
        }
        if (states != null) {
            AbstractFileListAdapter adapter = getCurrentShowAdapter();
            @SuppressWarnings("unchecked")
            List<FileItem> Items = adapter.getData();
            if (Items != null) {
                items = new ArrayList<FileItem>();
                for (int index = 0; index < Items.size(); index++) {
                    if (states.get(index)) {
                        items.add(Items.get(index));
                    }
                }
            }
        }
        return items;
    }

    /**
     * 文件列表项单击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap recomputes the counts and button states from the checked positions instead of
        // tracking the single change.
        setSelectAndRighButtonEnabled();
    }

    @Override
    protected int getLayoutId() {
        // Views are built in onCreate and bindView rather than through these BaseActivity hooks,
        // so the hooks return empty values.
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
        return null;
    }

    @Override
    protected void initListener(Context context) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upload_path:
                onButtonUploadPathClicked();
                break;
            case R.id.button_select_ok:
                onButtonSelectOkClicked();
                break;
            case R.id.unupload_tab:// 切换“未上传”
                OnTitleGroupClicked(UNUPLOADED_FILE);
                break;
            case R.id.all_upload_tab:// 切换“全部”
                OnTitleGroupClicked(ALL_FILE);
                break;
            default:
                break;

        }
    }

    /**
     * Any state other than the two named tabs falls through to the all view.
     */
    public ListViewEx getCurrentShowListView() {
        return currentSpinnerState == UNUPLOADED_FILE ? mNotUploadListView
                : (currentSpinnerState == UPLOADED_FILE ? mUploadedListView : mAllListView);
    }

    /**
     * Returns the uploaded list for the not-yet-uploaded tab and the not-yet-uploaded list for any
     * other tab.
     */
    public ListViewEx getCurrentGoneListView() {
        return currentSpinnerState == UNUPLOADED_FILE ? mUploadedListView : mNotUploadListView;
    }

    public GridViewEx getCurrentShowGridView() {
        return currentSpinnerState == UNUPLOADED_FILE ? mNotUploadGridView
                : (currentSpinnerState == UPLOADED_FILE ? mUploadedGridView : mGridView);
    }

    public GridViewEx getCurrentGoneGridView() {
        return currentSpinnerState == UNUPLOADED_FILE ? mUploadedGridView : mNotUploadGridView;
    }

    /**
     * The grid adapters are PicFileAdapter instances returned as AbstractFileListAdapter, so the
     * selection helpers treat both modes alike.
     */
    private AbstractFileListAdapter getCurrentShowAdapter() {
        AbstractFileListAdapter adapter = null;
        if (curType == FileBrowser.FilterType.EImage) {
            adapter = currentSpinnerState == UNUPLOADED_FILE ? mNotUploadGridAdapter
                    : (currentSpinnerState == UPLOADED_FILE ? mUploadedGridAdapter
                            : mAllGridAdapter);
        } else {
            adapter = currentSpinnerState == UNUPLOADED_FILE ? mNotUploadListAdapter
                    : (currentSpinnerState == UPLOADED_FILE ? mUploadedListAdapter
                            : mAllListAdapter);
        }
        return adapter;
    }

    /**
     * 更新标题栏“全选”按钮和底部确认按钮的状态
     */
    private void setSelectAndRighButtonEnabled() {
        if (curType != FileBrowser.FilterType.EDirectory) {// 文件模式
            AbstractFileListAdapter adapter = getCurrentShowAdapter();
            int selNum = getSelectedNumber();
            // The select-all label stays unless every counted file is checked and at least one is;
            // for example, 5 files with 5 checked turns the label off and sets isAllChecked, while
            // 4 of 5, or 0 of 0, keeps select-all.
            if (adapter == null || selNum != adapter.getFileCount() || selNum <= 0) {
                mTitleManager.setRightLabelSelectAll(true);
                isAllChecked = false;
            } else {
                mTitleManager.setRightLabelSelectAll(false);
                isAllChecked = true;
            }
            // The title button is usable whenever the view has rows, even when none are checked.
            mTitleManager.setRightButtonEnabled(adapter != null && adapter.getCount() > 0);
            mSelectOkBtn.setEnabled(selNum > 0);
            if (selNum > 0) {
                // For example, 3 checked files put 3 into the upload_num_btn string, and the
                // button takes the enabled text style.
                String upload = getString(R.string.upload_num_btn, selNum);
                mSelectOkBtn.setText(upload);
                mSelectOkBtn.setTextAppearance(this, R.style.NetDisk_TextAppearance_Large_White);
            } else {
                mSelectOkBtn.setText(R.string.upload);
                mSelectOkBtn.setTextAppearance(this, R.style.NetDisk_TextAppearance_Large_Disabled);
            }
        } else {// 文件夹模式
            // Folder mode only toggles the confirm button and leaves the title bar as it was.
            int selNum = getSelectedNumber();
            mSelectOkBtn.setEnabled(selNum > 0);
        }
    }

    private void OnTitleGroupClicked(int newState) {
        // Ignores tab taps while the activity is being torn down.
        if (isDestroying()) {
            return;
        }
        // Tapping the tab already shown does nothing, so its checks survive.
        if (newState != currentSpinnerState) {
            // 清空所有选中的条目
            clearChoices();
            // The clear above must come first, because clearChoices reads currentSpinnerState and
            // this call switches it to the new tab.
            changeViewsVisibleBySpinnerId(newState);
            setSelectAndRighButtonEnabled();
        }
    }

    private void changeViewsVisibleBySpinnerId(int spinnerId) {
        if (curType == FileBrowser.FilterType.EImage) {
            changePicGridViewsVisibleBySpinnerId(spinnerId);
        } else {
            changeListViewsVisibleBySpinnerId(spinnerId);
        }
        // Runs after the state change, so the empty text reflects the newly shown adapter; it also
        // hides the spinners.
        setEmptyViewVisible(getCurrentShowAdapter());
    }

    private void changePicGridViewsVisibleBySpinnerId(int spinnerId) {
        // The state is set before visibility changes so the getters return the new views; the
        // UPLOADED_FILE branch has no tab button and leaves the tab styling untouched.
        currentSpinnerState = spinnerId;
        if (spinnerId == UNUPLOADED_FILE) {
            mNotUploadGridView.setVisibility(View.VISIBLE);
            mUploadedGridView.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            setAllUploadButtonSelected(false);
        } else if (spinnerId == UPLOADED_FILE) {
            mNotUploadGridView.setVisibility(View.GONE);
            mUploadedGridView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        } else if (spinnerId == ALL_FILE) {
            mNotUploadGridView.setVisibility(View.GONE);
            mUploadedGridView.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            setAllUploadButtonSelected(true);
        }
    }

    private void changeListViewsVisibleBySpinnerId(int spinnerId) {
        // List counterpart of the grid method above, with the same order: state first, then
        // visibility and tab styling.
        currentSpinnerState = spinnerId;
        if (spinnerId == UNUPLOADED_FILE) {
            mNotUploadListView.setVisibility(View.VISIBLE);
            mUploadedListView.setVisibility(View.GONE);
            mAllListView.setVisibility(View.GONE);
            setAllUploadButtonSelected(false);
        } else if (spinnerId == UPLOADED_FILE) {
            mNotUploadListView.setVisibility(View.GONE);
            mUploadedListView.setVisibility(View.VISIBLE);
            mAllListView.setVisibility(View.GONE);
        } else if (spinnerId == ALL_FILE) {
            mNotUploadListView.setVisibility(View.GONE);
            mUploadedListView.setVisibility(View.GONE);
            mAllListView.setVisibility(View.VISIBLE);
            setAllUploadButtonSelected(true);
        }
    }

    private void selectAll() {
        AbstractFileListAdapter adapter = getCurrentShowAdapter();
        int selNum = getSelectedNumber();
        // If every counted file is already checked, the whole view is unchecked; otherwise
        // everything is checked. In both cases the label and buttons are then recomputed from the
        // new checks.
        if (selNum == adapter.getFileCount() && selNum > 0) {
            mTitleManager.setRightLabelSelectAll(true);
            setAllItemChecked(false);
            setSelectAndRighButtonEnabled();
        } else {
            mTitleManager.setRightLabelSelectAll(false);
            setAllItemChecked(true);
            setSelectAndRighButtonEnabled();
        }
        isAllChecked = isAllChecked ? false : true;
    }


    /**
     * Acts on the visible grid for images and on the visible list otherwise, so hidden tabs keep
     * their checks.
     */
    public void setAllItemChecked(boolean check){
        if (curType != FileBrowser.FilterType.EImage) {
            getCurrentShowListView().setAllItemChecked(check);
        } else {
            getCurrentShowGridView().setAllItemChecked(check);
        }
    }

    /**
     * 根据是否有记录决定是否显示“空空如也”
     */
    private void setEmptyViewVisible(AbstractFileListAdapter adapter) {
        // Images use the grid's empty text and other types the list's; both loading views are
        // hidden in every case, so this also ends the loading state.
        TextView empty = curType == FileBrowser.FilterType.EImage ? mFolderEmptyView : mEmptyView;
        if (adapter == null || adapter.getCount() <= 0) {// 无文件
            empty.setVisibility(View.VISIBLE);
        } else {// 有文件
            empty.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.GONE);
        picLoadingView.setVisibility(View.GONE);
    }

    private void appendData(FileItemGroup item) {
        if (curType == FileBrowser.FilterType.EImage) {
            appendGridData(item);
        } else {
            appendListData(item);
        }
    }

    private void appendListData(FileItemGroup item) {
        // Adds to the adapters' data rather than replacing it; onPreExecute empties them when a
        // load starts. Matched items go to the uploaded adapter, other items to the
        // not-yet-uploaded one, and all items to the all adapter.
        List<FileItem> other = item.getOtherItems();
        List<FileItem> uploaded = item.getMatchedItems();
        List<FileItem> all = item.getAllItems();
        mUploadedListAdapter.addFileItems(uploaded);
        mNotUploadListAdapter.addFileItems(other);
        mAllListAdapter.addFileItems(all);

        // Tab labels show running totals; for example, batches of 4 and then 6 not-yet-uploaded
        // items show 4 and then 10.
        setSpinnerListItemNum(UNUPLOADED_FILE, mNotUploadListAdapter.getCount());
        setSpinnerListItemNum(UPLOADED_FILE, mUploadedListAdapter.getCount());
        setSpinnerListItemNum(ALL_FILE, mAllListAdapter.getCount());

        setSelectAndRighButtonEnabled();
    }

    private void appendGridData(FileItemGroup item) {
        // Grid counterpart of appendListData, which fills the three PicFileAdapters in the same
        // way.
        List<FileItem> other = item.getOtherItems();
        List<FileItem> uploaded = item.getMatchedItems();
        List<FileItem> all = item.getAllItems();
        mUploadedGridAdapter.addFileItems(uploaded);
        mNotUploadGridAdapter.addFileItems(other);
        mAllGridAdapter.addFileItems(all);

        setSpinnerListItemNum(UNUPLOADED_FILE, mNotUploadGridAdapter.getCount());
        setSpinnerListItemNum(UPLOADED_FILE, mUploadedGridAdapter.getCount());
        setSpinnerListItemNum(ALL_FILE, mAllGridAdapter.getCount());

        setSelectAndRighButtonEnabled();

    }

    /**
     * 根据挑选类型切换网格或列表布局，并设置标题
     */
    private void refreshLayoutStatus(FileBrowser.FilterType type) {
        // Folder mode shares the list layout, and the bottom bar is shown for every type.
        if (type == FileBrowser.FilterType.EImage) {// 图片模式
            mListViewBox.setVisibility(View.GONE);
            mGridViewBox.setVisibility(View.VISIBLE);
            mBottomBtnBox.setVisibility(View.VISIBLE);
            changePicGridViewsVisibleBySpinnerId(currentSpinnerState);
        } else {// 文件模式 和 文件夹模式
            mGridViewBox.setVisibility(View.GONE);
            mListViewBox.setVisibility(View.VISIBLE);
            mBottomBtnBox.setVisibility(View.VISIBLE);
            changeListViewsVisibleBySpinnerId(currentSpinnerState);
        }
        mTitleManager.setCenterTitleText(mTitle);
    }

    private void initListView() {
        mListViewBox = (RelativeLayout) findViewById(R.id.layout_list_view);
        mNotUploadListView = (ListViewEx) findViewById(android.R.id.list);
        mUploadedListView = (ListViewEx) findViewById(R.id.hasuploadedlist);
        mAllListView = (ListViewEx) findViewById(R.id.all_list);
        mEmptyView = (TextView) findViewById(android.R.id.empty);
        mEmptyView.setVisibility(View.GONE);
        loadingView = mListViewBox.findViewById(R.id.loading_text);
        // When external storage is not mounted, the shared empty text says so instead of reporting
        // an empty category.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mEmptyView.setText(R.string.sd_inval); // SD卡不可用时的提示
            mEmptyView.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_sdcard_listview_empty, 0, 0);
        }

        mAllListView.setOnItemClickListener(this);
        mNotUploadListView.setOnItemClickListener(this);
        mUploadedListView.setOnItemClickListener(this);
        // 初始化listview

        mUploadedListAdapter = new PickFilesAdapter(mUploadedListView);
        // Multiple-choice mode makes getCheckedItemPositions return a state array that the
        // selection helpers can read.
        mUploadedListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mUploadedListView.setAdapter(mUploadedListAdapter);

        mNotUploadListAdapter = new PickFilesAdapter(mNotUploadListView);
        mNotUploadListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mNotUploadListView.setAdapter(mNotUploadListAdapter);

        mAllListAdapter = new PickFilesAdapter(mAllListView);
        mAllListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mAllListView.setAdapter(mAllListAdapter);

        // All three lists share one empty view, so it reflects whichever list is visible.
        mNotUploadListView.setEmptyView(mEmptyView);
        mUploadedListView.setEmptyView(mEmptyView);
        mAllListView.setEmptyView(mEmptyView);
    }

    private void initPicView() {
        mGridViewBox = (RelativeLayout) findViewById(R.id.folder_detail_layout_pic_grid_view);
        mGridViewBox.setVisibility(View.GONE);
        mNotUploadGridView = (GridViewEx) mGridViewBox.findViewById(R.id.folder_grid);
        // Each grid and its adapter are both set to multiple choice, as the selection helpers
        // need.
        mNotUploadGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        mNotUploadGridView.setOnItemClickListener(this);
        mNotUploadGridAdapter = new PicFileAdapter(this, mNotUploadGridView);
        mNotUploadGridAdapter.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        mNotUploadGridView.setAdapter(mNotUploadGridAdapter);
        mUploadedGridView = (GridViewEx) mGridViewBox.findViewById(R.id.folder_backup_db_grid);
        mUploadedGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        mUploadedGridView.setOnItemClickListener(this);
        mUploadedGridAdapter = new PicFileAdapter(this, mUploadedGridView);
        mUploadedGridAdapter.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        mUploadedGridView.setAdapter(mUploadedGridAdapter);

        mGridView = (GridViewEx) mGridViewBox.findViewById(R.id.folder_all_grid);
        mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        mGridView.setOnItemClickListener(this);
        mAllGridAdapter = new PicFileAdapter(this, mGridView);
        mAllGridAdapter.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        mGridView.setAdapter(mAllGridAdapter);

        mFolderEmptyView = (TextView) mGridViewBox.findViewById(R.id.folder_empty);
        picLoadingView = mGridViewBox.findViewById(R.id.loading_text);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mFolderEmptyView.setText(R.string.sd_inval); // SD卡不可用时的提示
            mFolderEmptyView.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_sdcard_listview_empty, 0, 0);
        } else {
            // Hidden only when storage is mounted; otherwise it keeps the unavailable-storage
            // text.
            mFolderEmptyView.setVisibility(View.GONE);
        }

        mNotUploadGridView.setEmptyView(mFolderEmptyView);
        mUploadedGridView.setEmptyView(mFolderEmptyView);
        mGridView.setEmptyView(mFolderEmptyView);
    }

    private void clearAllData() {
        // Only the current mode's adapters are emptied, since appendData fills only that set.
        if (curType == FileBrowser.FilterType.EImage) {
            mNotUploadGridAdapter.removeFileItems();
            mUploadedGridAdapter.removeFileItems();
            mAllGridAdapter.removeFileItems();
        } else {
            mNotUploadListAdapter.removeFileItems();
            mUploadedListAdapter.removeFileItems();
            mAllListAdapter.removeFileItems();
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onSelectAllBtnClick() {
        selectAll();
    }

    @Override
    public void onPreExecute() {
        startLoadingView(); // 新任务开始，界面显示圈圈转，不显示“无文件”。
        // Clearing here keeps a rerun load from appending onto the previous results.
        clearAllData(); // 开始加载数据，清除所有数据。
        Logger.d(TAG, "onPreExecute");
    }

    @Override
    public void onCancelled() {
        // A cancelled load only logs, and the spinners stay as they are.
        Logger.d(TAG, "onCancelled");
    }

    @Override
    public void onPostExecute(Integer result) {
        Logger.d(TAG, "onPostExecute");

        // Document loads start one manual local scan, after the first load completes.
        if (curType == FileBrowser.FilterType.EDocument && isFirst) {
            LocalFileScannerHelper.getInstance().startManualScan(this);
            Logger.d(TAG, "startManualAllScan");
            isFirst = false;
        }
        // Refreshes the empty text for the final data and hides the spinners.
        changeViewsVisibleBySpinnerId(currentSpinnerState);
    }

    @Override
    public void onProgressUpdate(FileItemGroup fileItemGroup) {
        // Each batch is appended first and the view refreshed after it, so the spinners are hidden
        // as soon as the first batch arrives.
        appendData(fileItemGroup);
        changeViewsVisibleBySpinnerId(currentSpinnerState);
    }
}
