/*
 * Shows the user's upload or download transfer tasks in one of two expandable lists and switches
 * between the list, an empty view and an anonymous-login layout. Each list has its own
 * ExpandableTaskAdapter. onCreateView binds views, puts up a loading state, picks the list type
 * (forced to download for anonymous accounts), attaches the adapters as data sources and registers
 * a message handler with HandlerBroadcaster. The adapters then call back into this fragment when
 * data arrives, when the selection changes or when reload is pressed. Batch work such as pause
 * all, start all, reload or multi delete goes through startMultiOperate into TaskOperationTask,
 * and onDestroy unregisters the handler and the adapters' loaders.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.plugin.videoplayer.ui.InstallVideoPlayerPluginActivity;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.NotificationUtil;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

/**
 * Acts as the listener for the edit-tool buttons and the login button, for both adapters'
 * callbacks and for the title bar that is shared with the host TransferListTabActivity.
 */
public class TransferListFragment extends BaseFragment implements View.OnClickListener,
        ExpandableTaskAdapter$OnEditModeSelectedCountChangeListener,
        ExpandableTaskAdapter$OnListDataLoadCompleteListener,
        ExpandableTaskAdapter$OnReloadBtnClickListener,
        TransferListTabTitle$OnTransferListTabListener {
    private static final String TAG = "TransferListFragment";

    /**
     * Serves as group id and item id of the options-menu entry, and as the popup item id for the
     * same action; onPrepareOptionsMenu removes group 0, which is this group.
     */
    private static final int PAUSE_START_TYPE = 0;
    /**
     * Operation codes 100 to 105 are handed to TaskOperationTask by startMultiOperate; onMenuClick
     * picks among the four pause and start codes.
     */
    private static final int PAUSE_ALL_UPLOAD_TASK = 100;
    private static final int PAUSE_ALL_DOWNLOAD_TASK = 101;
    private static final int START_ALL_UPLOAD_TASK = 102;
    private static final int START_ALL_DOWNLOAD_TASK = 103;
    private static final int RELOAD_ALL_TASK = 104;
    private static final int MULTI_DELETE_TASK = 105;
    /**
     * Argument keys read in bindView and onCreateView; TASK_LIST_TYPE is also the key under which
     * SafeConfigFacade stores the chosen list type.
     */
    public static final String HAS_BOTTOM_BAR_KEY = "HAS_BOTTOM_BAR_KEY";
    public static final String TASK_LIST_TYPE = "TASK_LIST_TYPE";
    public static final int ID_UPLOAD_TASK = 0;
    public static final int ID_DOWNLOAD_TASK = 1;

    /**
     * Item id of the multi-select entry in the popup menu built by creatPopMenu.
     */
    private static final int EDITE_TYPE = 2;

    private ExpandableListView mUploadList;
    private ExpandableListView mDownloadList;
    ExpandableTaskAdapter mUploadTaskAdapter;
    ExpandableTaskAdapter mDownloadTaskAdapter;
    private LinearLayout mEditToolsBox;
    private Button mEditToolsShareBtn;
    private Button mEditToolsDeleteBtn;
    private LinearLayout mEmptyView;
    private ImageView mEmptyImageView;
    private TextView mEmptyTextView;
    private RelativeLayout mPaddingBox;
    /**
     * Static, so it is shared by every instance; startMultiOperate sets it and onDestroy clears
     * it.
     */
    public static boolean isMultiOperating = false;
    private Dialog mProgressDialog;
    TransferListTabTitle mTitleManager;

    /**
     * Recomputed whenever the options menu or popup menu is built; true when tasks exist but none
     * are pending, and then the entry reads all_pause_upload.
     */
    public boolean isPauseAllMode;
    /**
     * Chooses the adapter in getCurrentShowTaskAdapter and the branch in showListView; written
     * only through setTargetViewType.
     */
    int mCurrentTaskListType = ID_UPLOAD_TASK;
    /**
     * Taken from the arguments in bindView; when true a 50dp bottom padding leaves room for the
     * host's bottom bar, except while the edit tool box is showing.
     */
    private boolean mHasBottomBar = true;

    /**
     * Registered with HandlerBroadcaster in onCreateView and unregistered in onDestroy.
     */
    private FragmentMessageHandler mProgressHandler;
    // 匿名模式相关
    private ScrollView mAnonymousLayout;
    private Button mAnonymousLoginBtn;
    private ImageView mAnonymousImageview;
    private LinearLayout mAnonymousWithList;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * True from initViewState until the first onListDataLoadComplete; while true, showListView
     * returns at once so the loading text stays on screen.
     */
    private boolean isInitViewState;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_transfer_list, null, false);

        // bindView has to run first: initViewState uses mEmptyView, and initAnonymousState uses
        // mTitleManager, both of which are set in bindView.
        bindView();
        initViewState();

        if (AccountUtils.getInstance().isAnonymous()) {
            initAnonymousState();
        }
        // Sets the list type before clearStatusBar and onTitleResume, which both read it; a
        // missing argument means the upload list.
        setTargetViewType(getArguments().getInt(TASK_LIST_TYPE, ID_UPLOAD_TASK));

        // The upload adapter is built with true and the download adapter below with false; both
        // report back to this fragment through the same three listener interfaces.
        mUploadTaskAdapter = new ExpandableTaskAdapter(getContext(), true);
        mUploadTaskAdapter.setSelectCountListener(this);
        mUploadTaskAdapter.setReloadListener(this);
        mUploadTaskAdapter.setLoadCompleteListener(this);

        mDownloadTaskAdapter = new ExpandableTaskAdapter(getContext(), false);
        mDownloadTaskAdapter.setSelectCountListener(this);
        mDownloadTaskAdapter.setReloadListener(this);
        mDownloadTaskAdapter.setLoadCompleteListener(this);

        mUploadList.setAdapter(mUploadTaskAdapter);
        mDownloadList.setAdapter(mDownloadTaskAdapter);

        // Runs after the list type is known, so only the notification for the list being shown is
        // cancelled.
        clearStatusBar();
        mProgressHandler = new FragmentMessageHandler(this);
        HandlerBroadcaster.registerHandler(mProgressHandler);

        onTitleResume();
        return mLayoutView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreateView; the static multi-operation flag is also
        // cleared so a later instance does not start with it set.
        HandlerBroadcaster.unregisterHandler(mProgressHandler);
        dismissDialog();
        if (TransferListFragment.isMultiOperating) {
            TransferListFragment.isMultiOperating = false;
        }
        mUploadTaskAdapter.unregisterLoader();
        mDownloadTaskAdapter.unregisterLoader();
        super.onDestroy();
    }

    private void initViewState() {
        isInitViewState = true;
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.VISIBLE);
        mEmptyTextView.setText(R.string.loading);
        mEmptyImageView.setVisibility(View.GONE);
    }

    /**
     * Called from onCreateView, onResume and onTitleResume, so the layout follows login-state
     * changes that happen while the fragment is paused or hidden.
     */
    private void initAnonymousState() {
        boolean isAnonymous = AccountUtils.getInstance().isAnonymous();
        mTitleManager.setAnonymousTitleMode(isAnonymous);
        if(isAnonymous) {
            mAnonymousLayout.setVisibility(View.VISIBLE);
        } else {
            // 匿名模式下显示完整view,非匿名模式下隐藏anonymousLayout
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A signed-in user gets a list container that fills the parent, replacing any centered
            // wrap-content params set by showListView in anonymous mode.
            mAnonymousWithList.setLayoutParams(params);
            mAnonymousLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels notification 1005 for the upload list or 1004 for the download list, and only when
     * NotificationUtil reports that kind of transfer is running.
     */
    private void clearStatusBar() {
        if (mCurrentTaskListType == ID_UPLOAD_TASK && NotificationUtil.getUploading()) {
            NotificationUtil.cancelNotification(getContext(), 1005);
        } else if (mCurrentTaskListType == ID_DOWNLOAD_TASK && NotificationUtil.getDownloading()) {
            NotificationUtil.cancelNotification(getContext(), 1004);
        }
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        initMenuContent(menu);
    }

    /**
     * Adds the single pause/start entry only when TaskManager reports tasks for the current
     * direction. Example: tasks exist and some are pending, so isPauseAllMode becomes false, the
     * label is all_start_pause_upload, and a click starts all.
     */
    private void initMenuContent(final Menu menu) {
        boolean isUpload = mCurrentTaskListType == ID_UPLOAD_TASK;
        if (TaskManager.getInstance().hasTasksInState(isUpload)) {
            isPauseAllMode = TaskManager.getInstance().hasPendingTasks(isUpload) ? false
                    : true;
            if (isPauseAllMode) {
                menu.add(PAUSE_START_TYPE, PAUSE_START_TYPE, 0, R.string.all_pause_upload);
            } else {
                menu.add(PAUSE_START_TYPE, PAUSE_START_TYPE, 0, R.string.all_start_pause_upload);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Drops the entry added by the previous build before re-adding it, so the label reflects
        // the current task state and is not duplicated.
        menu.removeGroup(0);
        initMenuContent(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case PAUSE_START_TYPE:
                // Uses the isPauseAllMode value from the most recent menu build, which matches the
                // label the user saw.
                onMenuClick(isPauseAllMode);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d(TAG, "onHiddenChanged hidden = " + hidden);
        // When shown again the title is re-registered and the host's tabs are hidden or shown
        // according to isEditMode, since another fragment may have changed both.
        if (!hidden) {
            onTitleResume();
            if (isEditMode) {
                if (getActivity().getParent() instanceof MainActivity) {
                    ((MainActivity) getActivity().getParent()).hideTabs();
                }
            } else {
                if (getActivity().getParent() instanceof MainActivity) {
                    ((MainActivity) getActivity().getParent()).showTabs();
                }
            }
        }
    }

    /**
     * Nothing is written to the bundle and the superclass is not called; the list type survives
     * through SafeConfigFacade.
     */
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
    }

    private void bindView() {
        // The cast requires the host activity to be a TransferListTabActivity; any other host
        // throws ClassCastException here.
        mTitleManager = ((TransferListTabActivity) getActivity()).getTitleManager();
        mUploadList = (ExpandableListView) findViewById(R.id.upload_task_list_view);
        // Each list gets its own click and long-click handlers, all holding a reference to this
        // fragment.
        mUploadList.setOnGroupClickListener(new TransferGroupClickListener(this));
        mUploadList
                .setOnItemLongClickListener(new TransferItemLongClickListener(this));
        mUploadList.setOnChildClickListener(new UploadChildClickListener(this));

        mDownloadList = (ExpandableListView) findViewById(R.id.download_task_list_view);
        mDownloadList.setOnGroupClickListener(new DownloadGroupClickListener(this));
        mDownloadList
                .setOnItemLongClickListener(new DownloadItemLongClickListener(this));
        mDownloadList.setOnChildClickListener(new DownloadChildClickListener(this));

        mEditToolsBox = (LinearLayout) findViewById(R.id.edit_tools_box);
        mEditToolsShareBtn = (Button) findViewById(R.id.edit_tools_share_btn);
        // Share and delete start disabled; onSelectCountChange enables them once at least one task
        // is selected.
        mEditToolsShareBtn.setEnabled(false);
        mEditToolsShareBtn.setOnClickListener(this);
        mEditToolsDeleteBtn = (Button) findViewById(R.id.edit_tools_delete_btn);
        mEditToolsDeleteBtn.setEnabled(false);
        mEditToolsDeleteBtn.setOnClickListener(this);
        mEmptyView = (LinearLayout) findViewById(R.id.empty);
        mEmptyTextView = (TextView) findViewById(R.id.empty_text);
        mEmptyImageView = (ImageView) findViewById(R.id.empty_image);
        mEmptyImageView.setImageResource(R.drawable.icon_q_upload_listview_empty);

        mPaddingBox = (RelativeLayout) findViewById(R.id.padding_box);

        mHasBottomBar = getArguments().getBoolean(HAS_BOTTOM_BAR_KEY, true);
        if (mHasBottomBar) {
            // The same 50dp value is restored in hideEditToolsBox, which keeps the two paths
            // symmetric.
            mPaddingBox.setPadding(0, 0, 0, NetDiskUtils.dipToPx(getContext(), 50.0F));
        } else {
            mPaddingBox.setPadding(0, 0, 0, 0);
        }
        //匿名模式相关
        mAnonymousLayout = (ScrollView) findViewById(R.id.download_list_anonymous_view);
        mAnonymousImageview = (ImageView) findViewById(R.id.download_list_anonymous_image);
        mAnonymousLoginBtn = (Button) findViewById(R.id.btn_anonymous_login);
        mAnonymousLoginBtn.setOnClickListener(this);
        mAnonymousWithList = (LinearLayout) findViewById(R.id.anonymous_with_list_view);

    }

    protected void dismissProgress() {
    }


    @Override
    public void onResume() {
        Logger.d(TAG, "onResume()");
        super.onResume();
        // Redraws the upload list on resume, then reloads the current adapter through
        // updateTaskList.
        if (mUploadList != null) {
            mUploadList.invalidate();
        }
        //设置title
        initAnonymousState();
        updateTaskList();
    }

    /**
     * Mode 10002 is used while editing and 10001 otherwise; in edit mode the title also gets the
     * current selection count and select-all state.
     */
    private void onTitleResume() {
        initAnonymousState();
        mTitleManager.setMode(isEditMode ? 10002 : 10001);
        mTitleManager.setListener(this);
        Logger.d(TAG, "setOnTransferListTabTitleListener  onTitleResume " + this);
        if (isEditMode) {
            mTitleManager.setSelectedCountText(getCurrentShowTaskAdapter().getSelectedCount());
            // Passed inverted: true when not every task is selected. The same inversion appears in
            // onSelectCountChange.
            mTitleManager.setSelectAllState(!getCurrentShowTaskAdapter().isAllSelected());
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        Logger.d(TAG, "onConfigurationChanged ");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Expands every group so child rows are visible without tapping; it does nothing when the list
     * or its adapter is null.
     */
    private void expandAllGroup(final ExpandableListView expandableListView) {
        if (expandableListView == null || expandableListView.getExpandableListAdapter() == null) {
            return;
        }
        int groupCount = expandableListView.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
    }

    private void showListView(final int type) {
        // Skipped while still loading or before the views are bound, so the loading text set in
        // initViewState is not replaced early.
        if (isInitViewState || mUploadList == null || mDownloadList == null || mEmptyView == null) {
            return;
        }

        boolean isAnonymous = AccountUtils.getInstance().isAnonymous();

        // Anonymous users always get the download branch, whatever type is passed.
        int realType = isAnonymous ? ID_DOWNLOAD_TASK : type;
        mEmptyTextView.setText(R.string.transfer_list_empty);
        if (realType == ID_UPLOAD_TASK) {
            mAnonymousWithList.setVisibility(View.GONE);
            if (mUploadList.getExpandableListAdapter() != null
                    && !mUploadList.getExpandableListAdapter().isEmpty()) {
                mEmptyView.setVisibility(View.GONE);
                mEmptyImageView.setImageDrawable(null);
                mEmptyImageView.setVisibility(View.GONE);
                mUploadList.setVisibility(View.VISIBLE);
                expandAllGroup(mUploadList);
            } else {
                // With no upload tasks the empty view and upload icon show, while the upload list
                // itself stays visible.
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyImageView.setImageResource(R.drawable.icon_q_upload_listview_empty);
                mEmptyImageView.setVisibility(View.VISIBLE);
                mUploadList.setVisibility(View.VISIBLE);
            }
        } else {
            mAnonymousWithList.setVisibility(View.VISIBLE);
            // 匿名模式下同时需要调整imageview所在relativelayout的参数
            if (mDownloadTaskAdapter != null && isAnonymous) {
                // Anonymous with downloads: the container fills the parent and the anonymous image
                // hides. Anonymous with zero downloads: the container wraps its content, is
                // centered vertically and the image shows.
                if (mDownloadTaskAdapter.getTaskCount() > 0) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mAnonymousWithList.setLayoutParams(params);
                    mAnonymousImageview.setVisibility(View.GONE);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    mAnonymousWithList.setLayoutParams(params);
                    mAnonymousImageview.setVisibility(View.VISIBLE);
                }
            }
            if (mDownloadList.getExpandableListAdapter() != null
                    && !mDownloadList.getExpandableListAdapter().isEmpty()) {
                //非匿名模式下隐藏anonymousLayout
                if (!isAnonymous) {
                    mAnonymousLayout.setVisibility(View.GONE);
                }
                mEmptyView.setVisibility(View.GONE);
                mEmptyImageView.setImageDrawable(null);
                mEmptyImageView.setVisibility(View.GONE);
                mUploadList.setVisibility(View.GONE);
                mDownloadList.setVisibility(View.VISIBLE);
                expandAllGroup(mDownloadList);
            } else {
                // In anonymous mode the generic empty view stays hidden because the anonymous
                // layout already fills that space.
                if (!isAnonymous) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
                mEmptyImageView.setImageResource(R.drawable.icon_q_download_listview_empty);
                mEmptyImageView.setVisibility(View.VISIBLE);
                mUploadList.setVisibility(View.GONE);
                mDownloadList.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Returns early until onCreateView has created both adapters; after the refresh, arriving data
     * triggers onListDataLoadComplete, which calls showListView again.
     */
    final void updateTaskList() {
        if (mUploadTaskAdapter == null || mDownloadTaskAdapter == null) {
            return;
        }
        getCurrentShowTaskAdapter().refresh();
        showListView(mCurrentTaskListType);
    }

    /**
     * 通过type值设置当前为上传还是下载任务列表，匿名模式下固定为下载
     * <p/>
     * 类型：0代表上传，1代表下载
     */
    protected void setTargetViewType(final int type) {
        // Persists the resolved type, so getCurrentTaskListType reports download for anonymous
        // users even when upload was requested.
        if (AccountUtils.getInstance().isAnonymous()) {
            mCurrentTaskListType = ID_DOWNLOAD_TASK;
        } else {
            mCurrentTaskListType = type;
        }
        saveCurrentTaskListType(mCurrentTaskListType);
    }

    private boolean isEditMode = false;

    /**
     * Enters edit mode: hides the host tabs, drops the bottom padding because the tool box takes
     * that space, and enables the box by the upload adapter's selected count.
     */
    final void showEditToolsBox() {
        isEditMode = true;
        if (getActivity().getParent() instanceof MainActivity) {
            ((MainActivity) getActivity().getParent()).hideTabs();
        }
        if (mHasBottomBar) {
            mPaddingBox.setPadding(0, 0, 0, 0);
        }
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_bar_show);
        mEditToolsBox.setVisibility(View.VISIBLE);
        if (mUploadTaskAdapter.getSelectedCount() <= 0) {
            mEditToolsBox.setEnabled(false);
            mEditToolsBox.setClickable(false);
        } else {
            mEditToolsBox.setEnabled(true);
            mEditToolsBox.setClickable(true);
        }
        mEditToolsBox.startAnimation(anim);
    }

    /**
     * Leaves edit mode, shows the host tabs again and restores the bottom padding when a bottom
     * bar exists.
     */
    private void hideEditToolsBox() {
        isEditMode = false;
        if (getActivity().getParent() instanceof MainActivity) {
            ((MainActivity) getActivity().getParent()).showTabs();
        }
        if (mHasBottomBar) {
            mPaddingBox.setPadding(0, 0, 0, NetDiskUtils.dipToPx(getContext(), 50.0F));
        }
        mEditToolsBox.setVisibility(View.GONE);
    }

    /**
     * Returns null for any type other than 0 or 1; callers dereference the result directly, so
     * mCurrentTaskListType must stay within those two values.
     */
    final ExpandableTaskAdapter getCurrentShowTaskAdapter() {
        if (mCurrentTaskListType == ID_UPLOAD_TASK) {
            return mUploadTaskAdapter;
        } else if (mCurrentTaskListType == ID_DOWNLOAD_TASK) {
            return mDownloadTaskAdapter;
        } else {
            return null;
        }
    }

    /**
     * Called by the title bar to leave multi-select: resets the title mode, turns off the
     * adapter's edit mode and hides the tool box.
     */
    @Override
    public void onBack2NormalMode() {
        mTitleManager.setMode(10001);
        getCurrentShowTaskAdapter().setEditMode(false);
        hideEditToolsBox();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_anonymous_login:
                // Logs a statistics event, then asks the host MainActivity to start login when it
                // is the parent activity.
                NetdiskStatisticsLog.logEvent("mtj_w_08");
                if (getActivity().getParent() instanceof MainActivity) {
                    ((MainActivity) getActivity().getParent()).login();
                }
                break;
            case R.id.edit_tools_delete_btn:
                startMultiOperate(MULTI_DELETE_TASK);
                break;
            default:
                break;
        }
    }


    @Override
    public void onSelectCountChange(final int count) {
        // 多选编辑模式下选中条目改变时，向标题栏传递选中数量和是否全选
        mTitleManager.setSelectedCountText(count);
        mTitleManager.setSelectAllState(!getCurrentShowTaskAdapter().isAllSelected());

        // Share and delete are switched together, so both are usable only while the count is above
        // zero.
        if (count > 0) {
            mEditToolsShareBtn.setEnabled(true);
            mEditToolsDeleteBtn.setEnabled(true);
        } else {
            mEditToolsShareBtn.setEnabled(false);
            mEditToolsDeleteBtn.setEnabled(false);
        }
    }

    @Override
    public void onEditModeSelectBtnClick(final boolean isSelectAll) {

        // Select-all and deselect-all go to the adapter, which then reports the new count back
        // through onSelectCountChange.
        if (isSelectAll) {
            getCurrentShowTaskAdapter().selectAll();
        } else {
            getCurrentShowTaskAdapter().deselectAll();
        }

    }

    /**
     * Maps the flag and list type to an operation code. Example: false on the download list gives
     * START_ALL_DOWNLOAD_TASK (103). Any type other than upload is treated as download.
     */
    final void onMenuClick(final boolean isPauseAll) {
        Logger.d(TAG, "isPauseAllMode = " + isPauseAll);
        if (isPauseAll) {
            if (mCurrentTaskListType == ID_UPLOAD_TASK) {
                startMultiOperate(PAUSE_ALL_UPLOAD_TASK);
            } else {
                startMultiOperate(PAUSE_ALL_DOWNLOAD_TASK);
            }
        } else {
            if (mCurrentTaskListType == ID_UPLOAD_TASK) {
                startMultiOperate(START_ALL_UPLOAD_TASK);
            } else {
                startMultiOperate(START_ALL_DOWNLOAD_TASK);
            }
        }
    }

    /**
     * Sends message 102 for the upload list or 103 otherwise, with -1 and 0 as the extra values,
     * to TaskManager's handler; nothing is sent when that handler is null.
     */
    final void sendMultiNotification() {
        Handler handler = TaskManager.getInstance().getHandler();
        if (handler != null) {
            TransferTask.sendMessage(
                    handler,
                    mCurrentTaskListType == ID_UPLOAD_TASK ? 102 : 103, -1, 0);
        }
    }

    private void startMultiOperate(final int operateType) {
        // The flag is set before the task starts, so other code can see that a batch operation is
        // in progress.
        TransferListFragment.isMultiOperating = true;
        new TaskOperationTask(this).execute(operateType);
    }

    /**
     * Only the message is shown. The new dialog replaces the stored reference, so dismissDialog
     * can close only the most recent one.
     */
    final void showDialog(final String title, final String message) {
        mProgressDialog = LoadingDialog
                .show(getActivity(), message);
    }

    final void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onReloadBtnClick() {
        startMultiOperate(RELOAD_ALL_TASK);
    }

    /**
     * Takes one of three paths: download a newer plugin when an old one is installed, open through
     * a loader when the plugin is current, or offer the install screen once when no plugin is
     * ready.
     */
    final void openVideoFile(final TransferTask mSelectedTask) {
        if (OpenFileHelper.getInstance().isPluginReady(getContext())) {
            // An outdated plugin can only be replaced over the network; offline, the user just
            // gets a toast that the plugin cannot be used.
            if (DownloadApkHelper.getInstance().isOldVersionInstalled()) {
                NetWorkConnectionChecker checker = new NetWorkConnectionChecker(getContext());
                if (checker.isNetworkAvailable()) {
                    DownloadApkHelper.getInstance().downloadVideoPluginWithPair(getContext(),
                            false,
                            true,
                            FileUriBuilder.getServerPathFilesUri(mSelectedTask.remotePath,
                                    AccountUtils
                                            .getInstance().getBduss()),
                            new Pair<Integer, Bundle>(1,
                                    new Bundle()));
                } else {
                    // 没有网络，提示插件不可用
                    ToastUtils.showLongToast(getContext(), R.string.video_plugin_is_invalid);
                }
            } else {
                // 已经安装最新插件
                Bundle b = new Bundle();
                b.putBoolean("exist", mSelectedTask.getLocalFile().exists());
                b.putString("server_path", mSelectedTask.remotePath);
                b.putString("local_path", mSelectedTask.getLocalFile().getAbsolutePath());
                // The loader id is the remote path's hash, so a second request for the same path
                // reuses the loader already registered under that id instead of creating a new
                // one.
                getActivity().getSupportLoaderManager().initLoader(mSelectedTask.remotePath.hashCode(),
                        b, new OpenFileLoaderCallbacks(getActivity()));
            }
        } else {
            // The flag is set before the install screen is shown, so the prompt appears at most
            // once and later calls fall through to openFile.
            if (!SafeConfigFacade.getBoolean("com.baidu.netdisk.HAS_SHOWN")) {
                SafeConfigFacade.setBoolean("com.baidu.netdisk.HAS_SHOWN", true);
                // The same set-then-reset pairing is used in saveCurrentTaskListType.
                SafeConfigFacade.reset();
                InstallVideoPlayerPluginActivity.showVideoPlayerPluginInstallActivity(getContext(),
                        FileUriBuilder.getServerPathFilesUri(
                                mSelectedTask.remotePath, AccountUtils.getInstance().getBduss()),
                        true, new Pair<Integer, Bundle>(1,
                                new Bundle()));
            } else {
                // Once the prompt has been shown, the local file is handed to OpenFileHelper
                // directly.
                OpenFileHelper.getInstance().openFile(mSelectedTask.getLocalFile(), getContext());
            }
        }
    }
    private void saveCurrentTaskListType(final int type) {
        SafeConfigFacade.setInt(TASK_LIST_TYPE, type);
        SafeConfigFacade.reset();
    }
    /**
     * Static, so callers without an instance can read the last saved list type; it returns -1 if
     * no type has been stored yet.
     */
    public  static int getCurrentTaskListType() {
        return SafeConfigFacade.getIntOrDefault(TASK_LIST_TYPE, -1);
    }

    @Override
    public void onListDataLoadComplete(final boolean isUploadTask) {
        Logger.d(TAG, "onListDataLoadComplete");
        // Any adapter's completion ends the loading state, but only the adapter matching the shown
        // list redraws. Example: the download adapter finishing while the upload list shows clears
        // the flag without calling showListView.
        isInitViewState = false;
        if (isUploadTask && mCurrentTaskListType == ID_UPLOAD_TASK) {
            showListView(mCurrentTaskListType);
        } else if (!isUploadTask && mCurrentTaskListType == ID_DOWNLOAD_TASK) {
            showListView(mCurrentTaskListType);
        }
    }
    /**
     * The four factories cover upload or download, with or without bottom bar; omitting
     * HAS_BOTTOM_BAR_KEY means bindView assumes a bottom bar.
     */
    static TransferListFragment createUploadListFragment() {
        TransferListFragment uploadListFragment = new TransferListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TASK_LIST_TYPE, ID_UPLOAD_TASK);
        uploadListFragment.setArguments(bundle);
        return uploadListFragment;
    }
    static TransferListFragment createNoBottomUploadListFragment() {
        TransferListFragment uploadListFragment = new TransferListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TASK_LIST_TYPE, ID_UPLOAD_TASK);
        bundle.putBoolean(TransferListFragment.HAS_BOTTOM_BAR_KEY, false);
        uploadListFragment.setArguments(bundle);
        return uploadListFragment;
    }

    static TransferListFragment createNoBottomDownloadListFragment() {
        TransferListFragment downloadListFragment = new TransferListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TASK_LIST_TYPE, ID_DOWNLOAD_TASK);
        bundle.putBoolean(TransferListFragment.HAS_BOTTOM_BAR_KEY, false);
        downloadListFragment.setArguments(bundle);
        return downloadListFragment;
    }

    static TransferListFragment createDownloadListFragment() {
        TransferListFragment downloadListFragment = new TransferListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TASK_LIST_TYPE, ID_DOWNLOAD_TASK);
        downloadListFragment.setArguments(bundle);
        return downloadListFragment;
    }

    @Override
    public MyPopupMenu creatPopMenu() {
        MyPopupMenu popMenu;
        // With tasks present the popup gets two items, multi-select and pause/start; otherwise it
        // gets only multi-select. The size passed to MyPopupMenu matches that count.
        if (TaskManager.getInstance().hasTasksInState(mCurrentTaskListType == ID_UPLOAD_TASK)) {
            popMenu = new MyPopupMenu(
                    getContext(),
                    2);

            // Uses the same pending-task rule as initMenuContent, so the popup and options menu
            // agree on isPauseAllMode.
            isPauseAllMode = TaskManager.getInstance().hasPendingTasks(
                    mCurrentTaskListType == ID_UPLOAD_TASK) ? false : true;
            popMenu.addItem(getContext().getString(R.string.multi_select),
                    0,
                    EDITE_TYPE);
            if (isPauseAllMode) {
                popMenu.addItem(getContext().getString(R.string.all_pause_upload),
                        0, 0);
            } else {
                popMenu.addItem(getContext().getString(R.string.all_start_pause_upload),
                        0, 0);
            }
        } else {
            popMenu = new MyPopupMenu(
                    getContext(),
                    1);
            popMenu.addItem(getContext().getString(R.string.multi_select),
                    0,
                    EDITE_TYPE);
        }
        // Item clicks are routed to FragmentSpinnerClickListener, which receives this fragment and
        // the item ids EDITE_TYPE or 0.
        popMenu.setItemClickListener(new FragmentSpinnerClickListener(this));

        return popMenu;
    }
}
