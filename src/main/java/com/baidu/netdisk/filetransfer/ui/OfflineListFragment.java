/*
 * Shows the offline download task list as one tab of the transfer activity. onCreate starts the
 * shared progress polling and requests a task listing. onCreateView builds the list and registers
 * a loader over the account's URI; its cursors reach the adapter through refreshData, and the
 * presenter reports back through the show, start and stop callbacks, which switch on integer ids.
 * Hiding and showing turns polling fast mode on or off and can retry the listing, and onDestroy
 * removes the loader and the presenter.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.baidu.netdisk.provider.resources.OfflineResourceUri;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.ui.presenter.OfflineResourcesPresenter;
import com.baidu.netdisk.ui.presenter.RestTaskProgressQueryPolling;
import com.baidu.netdisk.ui.view.IOfflineView;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.HotResourceTitleView;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.PullWidgetListView;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.xcloud.netdisk.R;

/**
 * 功能：离线下载界面
 */
public class OfflineListFragment extends BaseFragment implements
        TransferListTabTitle$OnTransferListTabListener, IOfflineView<Cursor> {
    private static final String TAG = "OfflineListFragment";

    /**
     * Read in initView with a default of true; the two factory methods set it explicitly.
     */
    private static final String HAS_BOTTOM_BAR_KEY = "HAS_BOTTOM_BAR_KEY";

    /**
     * 下拉刷新，更新时间key
     */
    protected static final String REFRESH_TIME_TAG = "pull_to_refresh_time_offline_resource";

    /**
     * 开关key
     */
    private static final String LIST_SUCCESS = "list_rest_task_success";

    /**
     * 离线下载列表ID
     */
    private static final int OFFLINE_RESOURCE_LOADER_ID = 11;

    /**
     * 指定URI
     */
    private static final String EXTRA_URI = "com.baidu.netdisk.EXTRA_URI";

    /**
     * 排序：下载完成的任务位置为2，其他任务位置为1，然后按照创建时间倒序排列。
     */
    static final String SORT_INDEX = "CASE "
            + " WHEN "
            + "status"
            + "='"
            + OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue()
            + "' COLLATE NOCASE" + " THEN " + 2 + " ELSE " + 1 + " END" + ","
            + "create_time" + " DESC";

    private static final int CLEAR_LIST_TYPE = 4;
    /**
     * 列表View
     */
    private PullWidgetListView mListView;

    /**
     * 状态栏主页
     */
    private TransferListTabTitle mTitle;

    /**
     * Loader接口
     */
    private OfflineLoaderCallbacks mLoader;

    OfflineResourcesPresenter mPresenter;

    /**
     * ListView的适配器
     */
    OfflineResourceAdapter mAdapter;

    /**
     * 取消下载任务提示框
     */
    private Dialog mCancelingDialog;

    /**
     * 打开文件时提示框
     */
    private Dialog mOpeningDialog;

    /**
     * 离线删除中遮罩
     */
    private LinearLayout mDeletingLayout;

    // ===================================生命周期函数====================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The polling object is a shared singleton; onHiddenChanged starts it again whenever the
        // fragment is shown.
        RestTaskProgressQueryPolling.getInstance().startPolling();
        FileSystemServiceHelper.listRestTasks(getContext(), null, 20, 0, 255);
    }

    /**
     * 主界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's XML layout attributes are not applied.
        mLayoutView = inflater
                .inflate(R.layout.activity_offline_resource, null);
        // Order matters: initView sets mTitle and mListView, which initListener and onTitleResume
        // use afterwards.
        initView();
        initParam();
        initListener();
        onTitleResume();
        return mLayoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is attached again on every resume; the null checks cover a resume before the
        // view exists.
        if (mListView != null && mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    // ===================================初始化函数======================================

    /**
     * 初始化界面
     */
    private void initView() {
        // 标题
        mTitle = ((TransferListTabActivity) getActivity()).getTitleManager();
        boolean isAnonymous = AccountUtils.getInstance().isAnonymous();
        mTitle.setAnonymousTitleMode(isAnonymous);

        mListView = (PullWidgetListView) findViewById(R.id.resource_list);
        mListView.setKeyOfRefreshCompleteTime(REFRESH_TIME_TAG);
        mAdapter = new OfflineResourceAdapter(this, getContext());
        mListView.setAdapter(mAdapter);

        // 设置ListView空闲时显示的内容
        mListView.setEmptyView(findViewById(R.id.empty_view));
        mDeletingLayout = (LinearLayout) findViewById(R.id.loading_layout);

        // getArguments() is read without a null check, so the fragment must be built through one
        // of the factory methods.
        boolean hasBottomBar = getArguments().getBoolean(HAS_BOTTOM_BAR_KEY, true);
        if (hasBottomBar) {
            // When a bottom bar is expected, 54dp of bottom padding is reserved, converted to
            // pixels for the screen density.
            mListView.setPadding(0, 0, 0, NetDiskUtils.dipToPx(getContext(), 54.0F));
        } else {
            mListView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 初始化参数
     */
    private void initParam() {
        // 创建LoaderManager回调函数
        mLoader = new OfflineLoaderCallbacks(this);
        // The presenter gets the activity's loader manager, the same one that hosts this
        // fragment's loader.
        mPresenter = new OfflineResourcesPresenter(this, getActivity()
                .getSupportLoaderManager());

        // 传递相关参数
        Bundle bundle = new Bundle();
        // The URI is built from the account's BDUSS, so the loader reads only the current
        // account's rows; it travels to the callbacks under EXTRA_URI.
        bundle.putParcelable(EXTRA_URI,
                OfflineResourceUri.getBdussUri(AccountUtils.getInstance().getBduss()));
        // initLoader reuses an existing loader with this id, so the id must not clash with other
        // loaders of the activity; onDestroy removes it.
        getActivity().getSupportLoaderManager().initLoader(
                OFFLINE_RESOURCE_LOADER_ID, bundle, mLoader);

        mPresenter.queryRestTaskProgress();

        // 如果是从通知栏进来，则统计事件
        Intent intent = getActivity().getIntent();
        // The event is logged only when the launching intent carries the notification flag set to
        // true.
        if (intent != null
                && intent.getBooleanExtra(
                        "com.baidu.netdisk.NAVIGATE_2_OFFLINE_ACTIVITY",
                        false)) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "Resource_Notice_Click");
        }
    }

    private void initListener() {
        mListView.setOnItemClickListener(new OfflineItemClickListener(this));
        mListView.setOnRefreshListener(new PullRefreshListener(this));
    }

    // =========================私有操作函数========================

    @Override
    public void navigate(Class<?> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        // With CLEAR_TOP, if the target activity is already in the task, the activities above it
        // are finished instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        Logger.info(TAG, "onpause " + getId());
        super.onPause();
        // Fast mode is switched off on pause and switched back on only in onHiddenChanged when the
        // fragment is shown.
        RestTaskProgressQueryPolling.getInstance().setFastMode(false);
    }

    @Override
    public void refreshData(Cursor dbCursor) {
        // Receives each cursor the loader delivers and hands it straight to the adapter.
        mAdapter.swapCursor(dbCursor);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When shown: fast mode, polling and a reset title; the listing is retried when
            // LIST_SUCCESS is false, and a missing flag also counts as false.
            RestTaskProgressQueryPolling.getInstance().setFastMode(true);
            RestTaskProgressQueryPolling.getInstance().startPolling();
            HotResourceTitleView.disableHideFavConfig();
            // 如果查询进度接口失败，再次调用
            if (!SafeConfigFacade
                    .getBooleanOrDefault(LIST_SUCCESS, false)) {
                mPresenter.listRestTaskProgress();
            }
            // 切换fragment时重置状态
            onTitleResume();
        } else {
            // When hidden, any pending toast is cancelled.
            ToastUtils.cancelToast();
        }
    }

    private void onTitleResume() {
        boolean isAnonymous = AccountUtils.getInstance().isAnonymous();
        mTitle.setAnonymousTitleMode(isAnonymous);
        mTitle.setListener(this);
        // The title manager belongs to the activity, so this fragment's listener and mode are set
        // again each time the tab comes back.
        mTitle.setMode(10001);
        // getParent() is non-null only when the activity is embedded in a parent; the tabs are
        // shown only when that parent is MainActivity.
        if (getActivity().getParent() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity().getParent();
            activity.showTabs();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清楚游标
        getActivity().getSupportLoaderManager().destroyLoader(
                OFFLINE_RESOURCE_LOADER_ID);
        // mPresenter is created in onCreateView, so this assumes the view was built before the
        // fragment is destroyed.
        mPresenter.destroy();
    }

    /**
     * 构建此fragment
     */
    static OfflineListFragment createOfflineListFragment() {
        // Builds a fragment whose list keeps the bottom padding.
        OfflineListFragment listFragment = new OfflineListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(HAS_BOTTOM_BAR_KEY, true);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    static OfflineListFragment createNoBottomOfflineListFragment() {
        // Same as above, but with HAS_BOTTOM_BAR_KEY false, so initView sets zero padding.
        OfflineListFragment listFragment = new OfflineListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(HAS_BOTTOM_BAR_KEY, false);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public void onBack2NormalMode() {
        // do nothing
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 覆盖父类函数，不保存数据
    }

    @Override
    public void showSuccess(String text) {
        // Text results are dropped while destroying or hidden; the id-based variant below checks
        // only destroying, since it touches the list rather than showing a toast.
        if (isDestroying() || isHidden()) {
            return;
        }
        ToastUtils.showToast(getContext(), text);
    }

    @Override
    public void showSuccess(int id) {
        if (isDestroying()) {
            return;
        }
        // Id 1000 ends the pull-to-refresh as successful; showError ends it with false for the
        // same id.
        if (id == 1000) {
            mListView.onRefreshComplete(true);
        }
    }

    @Override
    public void showError(String text) {
        if (isDestroying() || isHidden()) {
            return;
        }
        ToastUtils.showToast(getContext(), text);
    }

    @Override
    public void showError(int id) {
        if (isDestroying()) {
            return;
        }

        // Id -1000 opens a simple dialog built from string resources; any other id except 1000 is
        // ignored.
        if (-1000 == id) {
            CommonDialogHelper helper = new CommonDialogHelper();
            helper.showSimpleResDialog(getActivity(),
                    R.string.can_not_open, R.string.get_resource_info_failed,
                    R.string.button_iknow);
        } else if (id == 1000) {
            mListView.onRefreshComplete(false);
        }
    }

    @Override
    public void startProgress(int id) {
        if (isDestroying()) {
            return;
        }
        if (2 == id) {
            // The Handler binds to the calling thread's Looper, so this must run on a thread that
            // has one; the empty check runs 500ms later.
            Handler handler = new Handler();
            handler.postDelayed(new EmptyCheckRunnable(this), 500L);
        } else if (3 == id) {
            // 取消下载任务
            if (mCancelingDialog == null) {
                // Each dialog is built lazily on first use and then reused, so later calls only
                // show it.
                mCancelingDialog = LoadingDialog.build(getActivity(), getContext().getResources().
                        getString(R.string.resource_complete_delete));
            }
            mCancelingDialog.show();
        } else if (4 == id) {
            // 打开文件
            if (mOpeningDialog == null) {
                mOpeningDialog =  LoadingDialog.build(getActivity(), getContext().getResources().
                        getString(R.string.file_opening));
            }
            // An opening dialog that is already visible is dismissed and shown again instead of
            // stacking a second one.
            if (mOpeningDialog.isShowing()) {
                mOpeningDialog.dismiss();
            }
            mOpeningDialog.show();
        } else if (13 == id) {
            // Id 13 shows the deleting overlay; stopProgress with 13 hides it again.
            mDeletingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopProgress(int id) {
        if (isDestroying()) {
            return;
        }
        // The ids match startProgress; the null checks cover a stop for a dialog that was never
        // built.
        if (3 == id) {
            if (mCancelingDialog != null
                    && mCancelingDialog.isShowing()) {
                mCancelingDialog.dismiss();
            }
        } else if (4 == id) {
            if (mOpeningDialog != null
                    && mOpeningDialog.isShowing()) {
                mOpeningDialog.dismiss();
            }
        } else if (13 == id) {
            mDeletingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditModeSelectBtnClick(boolean allSelect) {

    }

    @Override
    public MyPopupMenu creatPopMenu() {
        // The menu holds one item, "clear list", tagged with CLEAR_LIST_TYPE; its click listener
        // gets this fragment to act on.
        MyPopupMenu clearBtnPopMenu = new MyPopupMenu(getContext(), 1);
        clearBtnPopMenu.addItem(getContext().getString(R.string.clear_list), 0, CLEAR_LIST_TYPE);
        clearBtnPopMenu.setItemClickListener(new ClearRecordClickListener(this));
        return clearBtnPopMenu;
    }
}
