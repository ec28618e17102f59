/*
 * Lets the user browse cloud folders and return one of them as the chosen path. The opening intent
 * supplies a start path and a style, and the style sets the titles, button labels and the type of
 * folder creation. Each browsed path gets a CursorLoader whose id is the hash of the lowercased
 * path with a trailing slash. onLoadFinished shows only the loader matching mCurrentPath, so every
 * step that changes the path has to keep that form. Server sync goes through
 * FileSystemServiceHelper: a diff at start, a page list for each folder while the last diff has
 * not succeeded, and folder creation, each answered through its own ResultReceiver.
 */
package com.baidu.netdisk.pickfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.FileDiffOperator;
import com.baidu.netdisk.pickfile.filefilter.AbstractFileNetListAdapter;
import com.baidu.netdisk.pickfile.filefilter.FolderItemClickListener;
import com.baidu.netdisk.pickfile.filefilter.FolderPathLayout;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.widget.ListViewEx;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar.OnFilePickActivityTitleListener;
import com.baidu.netdisk.util.CreateFolderHelper;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.timer.ScheduledTimer;
import com.baidu.xcloud.netdisk.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 云文件的文件夹选择，支持上传
 * 
 */
public class SelectFolderActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, AdapterView.OnItemClickListener, FolderItemClickListener,
        CommonTitleBar.OnFilePickActivityTitleListener {

    private static final String TAG = "SelectFolderActivity";
    
    // 上传路径选择样式A
    public static final int UPLOAD_PATH_SELECT_STYLE_A = 100;

    // 上传路径选择样式B
    public static final int UPLOAD_PATH_SELECT_STYLE_B = 101;

    // 文件移动选择路径
    public static final int FILE_MOVE_STYLE = 102;

    // 复制到网盘
    public static final int COPY_BY_USER_STYLE = 103;
    
    // Loader参数中目录路径的key
    private static final String DIRECTORY = "DIRECTORY";
    
    // 上级页面调起该页面时传递的选择路径定的key
    public static final String SELECT_PATH = "SELECT_PATH";
    
    // 选择界面的样式
    public static final String STYLE_TYPE = "STYLE_TYPE";
    
    private ListViewEx mListView;
    
    private TextView mEmptyView;
    
    private View loadingView;
    
    /**
     * Read from STYLE_TYPE in onCreate, with upload style A when the extra is absent; it drives
     * initTitleStyle, setBottomBtnText and the type passed when creating a folder.
     */
    private int styleType = UPLOAD_PATH_SELECT_STYLE_A;

    private Button mButtonSelect;

    private Button mButtonCancel;

    private CommonTitleBar mTitleManager;

    private FolderPathLayout folderPathLinearLayout;
    
    private AbstractFileNetListAdapter mListAdapter;
    
    /**
     * Cursors delivered for the current path, keyed by loader id, so browseBack and onLoaderReset
     * can close them when that folder's loader goes away.
     */
    private SparseArray<Cursor> mCursors;

    protected int mCurrentTaskId;

    private Dialog mDialog = null;
    
    public static final String IS_UPLOAD_MODE = "IS_UPLOAD_MODE";
    
    public static final String SELECT_FOLDER_BUNDLE = "select_folder_bundle";
    
    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  hh:mm:ss"); 
    
    // 当前路径
    String mCurrentPath = "/";
    
    // 用于定时diff
    ScheduledTimer timerHelper;
    
    /**
     * Period in milliseconds for timerHelper: 15 * 1000 = 15000, so FolderDiffTask runs once every
     * 15 seconds.
     */
    private final int delay = 15 * 1000;
    
    /**
     * Set by browseTo and read by the diff callback to log how long a sync took.
     */
    long beginTime;

    /**
     * Replaces mCurrentPath with aString only if the two differ by more than letter case and a
     * trailing slash that the old path lacks. Example: mCurrentPath "/a" with aString "/A/"
     * compares "/a/" to "/A/", which match, so "/a" is kept; aString "/b/" would replace it.
     */
    private void setCurrentPath(String aString, String aExtra) {
        boolean needFix = aString.endsWith("/")
                && (!mCurrentPath.endsWith("/"));
        String str = (needFix) ? (mCurrentPath + "/") : mCurrentPath;
        if (!str.equalsIgnoreCase(aString)) {
            mCurrentPath = aString;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_folder_activity);
        Logger.debug(TAG, "taskId = " + getTaskId());
        mCursors = new SparseArray<Cursor>();
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }
        mTitleManager.setTitleListener(this);
        
        folderPathLinearLayout = (FolderPathLayout) findViewById(R.id.create_folder_path);
        folderPathLinearLayout.setFolderItemClickListener(this);
        mListView = (ListViewEx) findViewById(android.R.id.list);
        mEmptyView = (TextView) findViewById(android.R.id.empty);
        mEmptyView.setText(R.string.folder_not_exist);
        mEmptyView.setVisibility(View.GONE);
        loadingView = findViewById(R.id.loading_text);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(this);
        mButtonSelect = (Button) findViewById(R.id.button_select);
        mButtonSelect.setOnClickListener(this);
        mButtonCancel = (Button) findViewById(R.id.button_cancel);
        mButtonCancel.setOnClickListener(this);

        // Without extras the activity finishes at once and leaves the adapter and timerHelper
        // unset; onDestroy checks the timer for null.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            String aTargetPath = bundle.getString(SELECT_PATH);
            // A start path equal to the localized netdisk category label, or one that does not
            // begin with "/", is treated as the root "/".
            if (getString(R.string.category_netdisk).equalsIgnoreCase(aTargetPath)) {
                aTargetPath = "/";
            } else if (!aTargetPath.startsWith("/")) {
                aTargetPath = "/";
            }
  
            // styleType must be set before initTitleStyle and browseTo, because both read it for
            // titles and the select-button label.
            styleType = bundle.getInt(STYLE_TYPE, UPLOAD_PATH_SELECT_STYLE_A);

            initTitleStyle();

            // The adapter has to exist before browseTo, which reads its row count.
            mListAdapter = new AbstractFileNetListAdapter(getApplicationContext());
            mListView.setAdapter(mListAdapter);
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            
            mCurrentPath = aTargetPath;
            browseTo(aTargetPath, FileBrowser.FilterType.EDirectory);
            
            // 每隔15S去查询一次
            timerHelper = new ScheduledTimer(delay, new FolderDiffTask(SelectFolderActivity.this));
            
            // Starts a sync right away; its completion callback runs requestEnd, which re-enables
            // the buttons.
            diff();
        }
    }

    /**
     * 设置Title样式
     */
    private void initTitleStyle() {
        // Move and copy styles use showTitleWithoutRight and their own titles, and the move style
        // also hides the back layout. Every style then shows the right button labelled as
        // create-folder, and its taps reach onSelectAllBtnClick.
        if (styleType == FILE_MOVE_STYLE) {
            mTitleManager.showTitleWithoutRight();
            mTitleManager.setCenterTitleRes(R.string.select_move_path);
            mTitleManager.setBackLayoutVisible(false);
        } else if (styleType == COPY_BY_USER_STYLE) {
            mTitleManager.showTitleWithoutRight();
            mTitleManager.setCenterTitleRes(R.string.copy_by_user);
        } else {
            mTitleManager.setCenterTitleRes(R.string.select_upload_path);
        }
        mTitleManager.setRightButtonVisible(true);
        mTitleManager.setRightLabelRes(R.string.create_folder);
    }

    /**
     * 点击文件夹层级下钻
     */
    final void browseTo(String folderPath, FileBrowser.FilterType filterType) {
        // The trailing slash makes the loader id match the one onLoadFinished computes from
        // mCurrentPath: "/Docs" becomes "/Docs/", giving id "/docs/".hashCode().
        folderPath = folderPath.endsWith("/") ? folderPath : folderPath + "/";
        mListView.setVisibility(View.VISIBLE);
        folderPathLinearLayout.refreshViews(folderPath);

        // Hides the list and the empty view right after the list was made visible; displayView
        // shows them again once requestEnd runs.
        displayBusy();
        // 防止加载一个空文件夹的时候一值不显示loadingView，直到第一次没有数据返回(如new->length=0)才显示emptyview
        if(mListAdapter.getCount() == 0){
            loadingView.setVisibility(View.VISIBLE);
        }
        // Create and select stay disabled until requestEnd, so a folder can't be picked or created
        // in while it is still loading.
        setCreateAndSelectEnable(false);
        Bundle bundle = new Bundle();
        bundle.putString(DIRECTORY, folderPath);
        int loaderId = folderPath.toLowerCase().hashCode();
        Logger.info(TAG, "dir,id:"+folderPath+","+loaderId);
        // initLoader reuses a loader already made for this id and delivers its last data, so a
        // folder visited before shows its rows at once.
        getSupportLoaderManager().initLoader(loaderId, bundle, this);
        setCurrentPath(folderPath, "");
        beginTime = System.currentTimeMillis();
        // diff未成功时从服务端拉取分页数据
        if(!FileDiffOperator.isSuccessful()){
            sendPageListRequest(folderPath);
        }
        // The select button's label names the current folder, so it is rebuilt after the path
        // changes.
        setBottomBtnText();
    }

    // 获取所有分页数据
    private void sendPageListRequest(String aFolderPath) {
        // Failures come back to mGetDirectoryFileListResultReceiver.
        FileSystemServiceHelper.getDirectoryFileList(getApplicationContext(), mGetDirectoryFileListResultReceiver,
                aFolderPath, true);
    }

    /**
     * Built with a Handler on the thread that constructs the activity, so onReceiveResult runs
     * there and may touch views. Result codes other than 2 are ignored.
     */
    final ResultReceiver mGetDirectoryFileListResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode) {
                case 2:
                    // 页面查询的错误不提示，只处理通用账号错误
                    if (!FileSystemServiceHelper.hasNetworkError(resultData)
                            && resultData.containsKey("com.baidu.netdisk.EXTRA_ERROR")) {
                        int errorCode = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                        AccountUtils.getInstance().handleCommonError(SelectFolderActivity.this, errorCode);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    // diff结果回调
    final ResultReceiver mDiffResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode) {
            case 1:
                // 全部完成
                requestEnd();
                long endTime = System.currentTimeMillis();
                Logger.info(TAG, "----------processPageListResult all end-" + " begin time:" + sDateFormat.format(new Date(endTime)) + " time:"+(endTime-beginTime));
                break;
            case 2:
                // 访问网络异常
                if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                    ToastUtils.showToast(SelectFolderActivity.this.getApplicationContext(), R.string.network_exception_message);
                    break;
                }
                if (resultData.containsKey("com.baidu.netdisk.EXTRA_ERROR")) {
                    int errorCode = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                    if (!AccountUtils.getInstance().handleCommonError(SelectFolderActivity.this, errorCode)) {
                        ToastUtils.showToast(SelectFolderActivity.this.getApplicationContext(), R.string.get_file_list_failed);
                    }
                    break;
                }
                //整个过程中获取数据失败，没有明确错误码
                ToastUtils.showToast(SelectFolderActivity.this.getApplicationContext(), R.string.get_file_list_failed);
                break;
            default:
                break;
            }
        }
    };
    
    // 新建文件夹结果回调
    final ResultReceiver mCreateDirectoryResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle result) {
            super.onReceiveResult(resultCode, result);
            switch (resultCode) {
            case 1:
                // 创建成功，进入新文件夹
                showCreateFolder(true);
                mCurrentPath = result.getString("com.baidu.netdisk.EXTRA_RESULT");
                browseTo(mCurrentPath, FileBrowser.FilterType.EAllFiles);
                timerHelper.start();
                break;
            case 2:
                if (result.containsKey("com.baidu.netdisk.EXTRA_ERROR")) {
                    int error = result.getInt("com.baidu.netdisk.EXTRA_ERROR");
                    AccountUtils.getInstance().handleCommonError(SelectFolderActivity.this, error);
                }
                showCreateFolder(false);
                break;
            default:
                break; 
            }
        }
    };
    
    /**
     * Shared end step for folder creation: dismisses and forgets mDialog if one is set, then
     * toasts success or failure.
     */
    final void showCreateFolder(boolean aIsSuccess) {
        if(mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }
        int stringId = aIsSuccess ? R.string.create_folder_suc : R.string.create_folder_fail;
        ToastUtils.showToast(this, stringId);
    }
    
    // 同步当前页面的diff结果
    final void diff() {
        // Results arrive in mDiffResultReceiver, where code 1 ends the busy state.
        FileSystemServiceHelper.sendDiff(getApplicationContext(), mDiffResultReceiver);
    }
    
    /**
     * Ends the busy state after a finished load or a completed diff: shows the list or the empty
     * view, then re-enables create and select.
     */
    final void requestEnd() {
        displayView();
        
        setCreateAndSelectEnable(true);
    }
    
    /**
     * Enables or disables the title bar's create-folder button and the bottom select button
     * together.
     */
    private void setCreateAndSelectEnable(boolean enableFlag){
        mTitleManager.setRightButtonEnabled(enableFlag);
        mButtonSelect.setEnabled(enableFlag);
    }

    /**
     * The move style shows a fixed move label; upload style B and every other style put the
     * current folder name into their format strings.
     */
    private void setBottomBtnText() {
        if (styleType == FILE_MOVE_STYLE) {
            mButtonSelect.setText(getString(R.string.quick_action_move));
        } else if (styleType == UPLOAD_PATH_SELECT_STYLE_B) {
            mButtonSelect.setText(getString(R.string.upload_folder, getCurentDirectoryName()));
        } else {
            mButtonSelect.setText(getString(R.string.select_folder, getCurentDirectoryName()));
        }
    }

    /**
     * Maps mCurrentPath to a display name. "/apps" and "/apps/album", with or without a trailing
     * slash, and the root get localized names. Any other path gives its last segment:
     * "/docs/work/" becomes "/docs/work", then "work". A path with no slash is returned unchanged.
     */
    private String getCurentDirectoryName() {
        String curDirectoryName = mCurrentPath;
        if ("/apps".equals(curDirectoryName) || curDirectoryName.equalsIgnoreCase("/apps/")) {
            curDirectoryName = getResources().getString(R.string.my_app_data); 
        } else if ("/apps/album".equals(curDirectoryName) || curDirectoryName.equalsIgnoreCase("/apps/album/")) {
            curDirectoryName = getResources().getString(R.string.baidu_album); 
        } else if (curDirectoryName.equalsIgnoreCase("/")) {
            curDirectoryName = getString(R.string.category_netdisk); 
        } else {
            if (curDirectoryName.endsWith("/")) {
                curDirectoryName = curDirectoryName.substring(0, curDirectoryName.length()-1); 
            }
            int index = curDirectoryName.lastIndexOf("/");
            if (index != -1) {
                curDirectoryName = curDirectoryName.substring(index + 1, curDirectoryName.length());
            }
        }
        return curDirectoryName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A diff timer started by a created folder does not outlive the page.
        if (timerHelper != null) {
            timerHelper.stop();
        }
    }

    /**
     * Steps up one folder and returns true only when there is no parent, which lets onBackPressed
     * close the activity. The current path's loader is destroyed and its stored cursor closed
     * before moving up, so each folder left this way is released. Example: "/a/b/" moves to "/a/",
     * and "/" moves to null and returns true.
     */
    boolean browseBack() {
        if (TextUtils.isEmpty(mCurrentPath)) {
            // - 根目录
            return true;
        }

        int loaderId = mCurrentPath.toLowerCase().hashCode();
        
        getSupportLoaderManager().destroyLoader(loaderId);
        Cursor cursor = mCursors.get(loaderId);
        if (cursor != null) {
            cursor.close();
            mCursors.remove(loaderId);
        }
        
        mCurrentPath = getParentPath(mCurrentPath);
        
        // getParentPath returns null for "/", so leaving the root ends here without starting a
        // loader.
        boolean isRootPath = TextUtils.isEmpty(mCurrentPath);

        if(!isRootPath){
            // - 刷新路径栏
            folderPathLinearLayout.refreshViews(mCurrentPath);
   
            setCreateAndSelectEnable(false);
            setBottomBtnText();

            Bundle bundle = new Bundle();
            bundle.putString(DIRECTORY, mCurrentPath);
            // If the parent's loader survives from drilling down (browseTo never destroys one),
            // initLoader redelivers its last rows, and onLoadFinished ends the busy state.
            getSupportLoaderManager().initLoader(mCurrentPath.toLowerCase().hashCode(), bundle, this);
            
        }
        
        return isRootPath;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open dialog. Only otherwise does it climb a folder, and it leaves
        // the activity once browseBack reports the root.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
            mDialog = null;
        }else{
            if (browseBack()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Opens the create-folder dialog for the current folder with a trailing slash; the result
     * comes to mCreateDirectoryResultReceiver. A style outside the four constants leaves type at
     * -1.
     */
    private void onButtonCreateOkClicked() {
        String currentPath = mCurrentPath.endsWith("/") ? mCurrentPath : mCurrentPath + "/";
        final CreateFolderHelper createHelper;
        // 新建文件夹的类型：上传为0，移动为1，复制为3
        int type = -1;
        if (styleType == UPLOAD_PATH_SELECT_STYLE_A || styleType == UPLOAD_PATH_SELECT_STYLE_B) {
            type = 0;
        } else if (styleType == FILE_MOVE_STYLE) {
            type = 1;
        } else if (styleType == COPY_BY_USER_STYLE) {
            type = 3;
        }
        createHelper = new CreateFolderHelper(this, mCreateDirectoryResultReceiver, currentPath, null,type);
        createHelper.showCreateFolderDialog();
    }

    /**
     * Returns mCurrentPath as it stands, with or without a trailing slash, in SELECT_PATH with
     * RESULT_OK; only the upload styles count the statistics event.
     */
    private void onButtonSelectPathClicked() {
        String path = mCurrentPath;
        if (styleType == UPLOAD_PATH_SELECT_STYLE_A || styleType == UPLOAD_PATH_SELECT_STYLE_B) {
            NetdiskStatisticsLog.increaseCount("fileupload_change_path");
        }
        if (!path.endsWith("/")) {
            String pathWithSlash = path + "/";
        }
        Intent data = new Intent();
        data.putExtra(SelectFolderActivity.SELECT_PATH, path);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
    
    public ListViewEx getCurrentShowListView() {
        return mListView;
    }

    public AbstractFileNetListAdapter getCurrentShowListViewAdapter() {
        return mListAdapter;
    }

    /**
     * Opens the folder shown in row view v. The guards drop views that have no parent, and the
     * range check drops views the list cannot map, for which getPositionForView returns a negative
     * position. It browses with the directory filter, while onItemClick uses all files.
     */
    public void onPickDirectoryRelativeLayoutClicked(View v) {
        if (v == null || mListView == null || mListAdapter == null || v.getParent() == null) {
            return;
        }
        int position = mListView.getPositionForView(v);
        if (position >= 0 && position < mListAdapter.getCount()) {
            Cursor cursor = (Cursor) mListAdapter.getItem(position);
            if (cursor != null) {
                // Columns 2 and 3 are read by index, so they must keep these places in
                // AbstractFileNetListAdapter.Query.PROJECTION.
                mCurrentPath = cursor.getString(2);
                mCurrentPath = FileHelper.getPathAfterColon(mCurrentPath, cursor.getString(3));
                browseTo(mCurrentPath, FileBrowser.FilterType.EDirectory);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the same two cursor columns as onPickDirectoryRelativeLayoutClicked, but browses
        // with the all-files filter.
        Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
        mCurrentPath = cursor.getString(2);
        mCurrentPath = FileHelper.getPathAfterColon(mCurrentPath, cursor.getString(3));
        browseTo(mCurrentPath, FileBrowser.FilterType.EAllFiles);
    }

    public void displayBusy() {
        mEmptyView.setVisibility(View.GONE);
        getCurrentShowListView().setVisibility(View.GONE);
    }

    public void displayView() {
        Logger.info(TAG, "refreshAdapteStatus.mListAdapter.getCount:" + mListAdapter.getCount());
        if (mListAdapter.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        // The loading text is hidden whether or not any rows came back.
        loadingView.setVisibility(View.GONE);
        getCurrentShowListView().setVisibility(View.VISIBLE);
    }

    // 点击BottomBar底部栏
    @Override
    public void onClick(View v) {
        // Cancel finishes without setResult, so the caller receives RESULT_CANCELED and no path.
        switch (v.getId()) {
        case R.id.button_cancel:
            finish();
            break;
        case R.id.button_select:
            onButtonSelectPathClicked();
            break;
        default:
            break;
        }
    }
    
    /**
     * Returns the parent with a trailing slash: "/a/b/" and "/a/b" both give "/a/", "/a" gives
     * "/", and "/" gives null. A path without any slash comes back unchanged.
     */
    private String getParentPath(String aFullPath){
        String path = aFullPath;
        if (aFullPath.equalsIgnoreCase("/")) {
            path = null;
        } else {
            if (path.endsWith("/")) {
                path = path.substring(0, path.length()-1); 
            }
            int index = path.lastIndexOf("/");
            if (index != -1) {
                path = path.substring(0, index + 1);
            }
        }
        return path;
    }

    @Override
    public void onFolderItemClicked(View view, String path) {
        // Clicks on the path bar may lack a trailing slash; adding it keeps mCurrentPath in the
        // same form browseTo uses for loader ids.
        path = path.endsWith("/") ? path : path + "/";
        mCurrentPath = path;
        browseTo(path, FileBrowser.FilterType.EDirectory);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Context aContext) {
    }

    @Override
    protected void initParam(Context aContext) {
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context aContext) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int aId, Bundle aBundle) {
        String targetPath = aBundle.getString(DIRECTORY);
        Logger.info(TAG, "onCreateLoader "+" currentPath:"+targetPath);
        // The URI is scoped to the value from getBduss, and rows are sorted by
        // FileUriBuilder.sortByName.
        CursorLoader loader = new CursorLoader(getApplicationContext(), FileUriBuilder.buildDirectoryUri(targetPath, 
                        AccountUtils.getInstance().getBduss()), AbstractFileNetListAdapter.Query.PROJECTION,
                null, null, FileUriBuilder.sortByName);
        // When the provider data keeps changing, results are redelivered at most once every 500
        // ms.
        loader.setUpdateThrottle(500);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> aLoader, Cursor aCursor) {
        int id = aLoader.getId();
        int count = aCursor == null ? 0 : aCursor.getCount();
        // An empty or null mCurrentPath, as after backing out of the root, skips all handling.
        if (!TextUtils.isEmpty(mCurrentPath)) {
            String targetPath = mCurrentPath;
            if (!targetPath.endsWith("/")) { // 补齐末尾/，以免部分情况下末尾无/时的情况
                targetPath += "/";
            }
                 
            // Only the loader for mCurrentPath feeds the adapter; results from other folders'
            // loaders are logged and dropped without being stored. Example: mCurrentPath "/Docs"
            // is compared as "/docs/".hashCode(), the same id browseTo("/Docs") used.
            if (id == targetPath.toLowerCase().hashCode()) {
                // 获取第一页数据后即显示界面
                mListAdapter.swapCursor(aCursor);
                mCursors.put(id, aCursor);
                requestEnd();
                
                Logger.info(TAG,
                        "onLoadFinished loader " + id + " getCount:" + count);
            }
            Logger.info(TAG,
                    "id , aTargetDir.toLowerCase().hashCode() " + id + "," + targetPath.toLowerCase().hashCode() + ", aTargetDir:" + targetPath);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> aLoader) {
        int id = aLoader.getId();
        Logger.info(TAG, "onLoaderReset loader:" + id);
        // Closes the cursor kept for this loader, then clears the adapter so it no longer reads
        // from any cursor.
        Cursor cursor = mCursors.get(id);
        if (cursor != null) {
            cursor.close();
            mCursors.remove(id);
        }
        mListAdapter.changeCursor(null);
    }
    
    /**
     * Packs the start path and style into the extras onCreate reads; the chosen path comes back in
     * SELECT_PATH of the result intent.
     */
    public static void startActivityForResult(Activity parentActivity, String selectPath, int styleType, int RequestCode){
        Intent intent = new Intent(parentActivity, SelectFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(SelectFolderActivity.SELECT_PATH, selectPath);
        bundle.putInt(SelectFolderActivity.STYLE_TYPE, styleType);
        intent.putExtras(bundle);
        parentActivity.startActivityForResult(intent, RequestCode);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onSelectAllBtnClick() {
        onButtonCreateOkClicked();
    }
}
