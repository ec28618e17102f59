/*
 * Shows the upload or download transfer tasks as an expandable list of up to three groups, with an
 * edit mode for selecting several tasks. The ExpandableTaskLoader created in the constructor
 * delivers ExpandableTaskData snapshots to onLoadComplete. buildData builds such a snapshot by
 * copying TaskManager's task list and sorting the tasks into groups by state code. onDataLoaded
 * swaps the snapshot's lists into the adapter's fields and redraws, and getChildView then binds
 * each row according to its task's state. The selection is kept as task ids in selectedIds, so it
 * survives reloads that rebuild the lists; selectAll, deselectAll, selectChild and toggleChild
 * report the new count to the select-count listener.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.content.Context;
import android.support.v4.content.Loader;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisk.ui.widget.RotateProgress;
import com.baidu.netdisk.util.FileTypeHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.netdisk.util.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.netdisk.util.network.NetWorkVerifier;
import com.baidu.xcloud.netdisk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

/**
 * 展开列表的适配器
 */
class ExpandableTaskAdapter extends BaseExpandableListAdapter implements Loader.OnLoadCompleteListener<ExpandableTaskData> {
    /**
     * 点击暂停、开始按钮的最小间隔（毫秒）
     */
    private static final long MIN_DELTA_TIME = 800;
    /**
     * 管理task的Loader
     */
    private ExpandableTaskLoader loader;
    /**
     * 选中个数变化监听
     */
    private ExpandableTaskAdapter$OnEditModeSelectedCountChangeListener selectCountListener;
    /**
     * 全部重传/重下载 监听
     */
    ExpandableTaskAdapter$OnReloadBtnClickListener reloadListener;
    /**
     * list数据加载完成监听
     */
    private ExpandableTaskAdapter$OnListDataLoadCompleteListener loadCompleteListener;
    /**
     * 加载布局
     */
    private final LayoutInflater inflater;
    /**
     * 当前页面是上传页面还是下载页面
     */
    private boolean isUpload = true;
    /**
     * Used to inflate views, read resources and format the group titles and status strings.
     */
    final Context context;
    /**
     * 是否处于编辑状态
     */
    private boolean editMode = false;
    /**
     * 上传或下载的全部任务
     */
    private List<TransferTask> allTasks = new ArrayList<TransferTask>();
    /**
     * 完成时间的格式化
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
    /**
     * 分组显示的数据
     */
    private SparseArray<List<TransferTask>> groupedTasks = new SparseArray<List<TransferTask>>();
    /**
     * 要展示的组id集合
     */
    private List<Integer> groupIds = new ArrayList<Integer>();
    /**
     * 保存已完成分组的项目
     */
    private List<TransferTask> failedTasks = new ArrayList<TransferTask>();
    /**
     * 上传各分组对应的标题资源id
     */
    private final int[] uploadStatusRes = new int[]{
            R.string.upload_failed,
            R.string.uploading,
            R.string.upload_complete
    };
    /**
     * 下载各分组对应的标题资源id
     */
    private final int[] downloadStatusRes = new int[]{
            R.string.download_failed,
            R.string.downloading,
            R.string.download_complete
    };
    /**
     * 第一个等待中任务的id
     */
    private int firstPendingItemId = -100;
    /**
     * 当前选中的项目集合
     */
    private ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    /**
     * 点击暂停、开始按钮的时间，用于限制连点该按钮的上传、下载发送刷新的频率
     */
    private long lastActionTime = 0;

    /**
     * 是否处于编辑状态
     *
     * @return 处于编辑状态返回true，否则返回false。
     */
    public boolean isEditMode() {
        // getChildView reads this on every bind to decide whether a checkbox replaces the row's
        // action button.
        return editMode;
    }

    /**
     * 构造函数
     *
     * @param context  Context
     * @param isUpload 是否上传列表
     */
    public ExpandableTaskAdapter(Context context, boolean isUpload) {
        super();
        this.context = context;
        this.isUpload = isUpload;
        // Inflater for both group headers and task rows, taken from the context passed in.
        inflater = LayoutInflater.from(context);
        // 初始化TaskManager
        TaskManager.getInstance();
        // 初始化ExpandableTaskLoader
        loader = new ExpandableTaskLoader(this);
        // A forceLoad that arrives within 500 ms of the previous load is delayed, so a burst of
        // refresh() calls collapses into fewer reloads.
        loader.setUpdateThrottle(500);
        // Registers this adapter under id 0, so finished loads reach onLoadComplete.
        loader.registerListener(0, this);
        // Starts the first load at once; until it completes, groupIds is empty and getGroupCount
        // returns 0.
        loader.forceLoad();
    }

    /**
     * 注册选中个数变化监听事件
     */
    public void setSelectCountListener(ExpandableTaskAdapter$OnEditModeSelectedCountChangeListener listener) {
        // selectAll, deselectAll, selectChild and toggleChild call this listener without a null
        // check, so it must be set before any of them runs.
        this.selectCountListener = listener;
    }

    /**
     * 注册全部重传/重下载 监听
     */
    public void setReloadListener(ExpandableTaskAdapter$OnReloadBtnClickListener listener) {
        this.reloadListener = listener;
    }

    /**
     * 注册数据加载监听
     */
    public void setLoadCompleteListener(ExpandableTaskAdapter$OnListDataLoadCompleteListener loadCompleteListener) {
        // May stay null, because onDataLoaded checks for it before calling.
        this.loadCompleteListener = loadCompleteListener;
    }


    /**
     * 准备展示的数据
     */
    final ExpandableTaskData buildData() {
        Logger.debug("ExpandableTaskAdapter", "initData1");
        ExpandableTaskData listData = new ExpandableTaskData();
        // initLists runs before any list on listData is filled below.
        listData.initLists();
        if (isUpload) {
            // The task list is copied into a new ArrayList, so the snapshot does not hold the list
            // object that TaskManager returned.
            listData.allTasks  = new ArrayList<TransferTask>(TaskManager.getInstance().getUploadTasks());
            Logger.debug("ExpandableTaskAdapter", "initData2");
        } else {
            listData.allTasks = new ArrayList<TransferTask>(TaskManager.getInstance().getDownloadTasks());
        }

        // Only the first state-100 task in list order becomes firstPendingItemId, and
        // bindPendingState gives only that task the network-specific waiting text.
        boolean isFirstPendingTask = true;
        int state;
        for (ListIterator<TransferTask> itr =listData.allTasks.listIterator(); itr.hasNext();) {
            TransferTask item = itr.next();
            // 分组展示：100/104/105 进行中，106 失败，110 已完成
            state = item.getCurrentState().getState();
            // Tasks in states 100, 104 and 105 are appended in list order to
            // listData.finishedTasks, which becomes group 1001.
            if (state == 100
                    || state == 104
                    || state == 105) {
                // 记录第一个等待中的项目
                if (state == 100 && isFirstPendingTask) {
                    listData.firstPendingItemId = item.taskId;
                    isFirstPendingTask = false;
                }
                listData.finishedTasks.add(item);
            } else if (state == 106) {
                // State-106 tasks are inserted at index 0, so group 1000 holds them in reverse
                // list order. State-110 tasks below are reversed the same way into group 1002.
                // Example: for A(110), B(100), C(110), group 1002 is [C, A], group 1001 is [B] and
                // firstPendingItemId is B's id. A task in any other state stays in allTasks but
                // joins no group.
                listData.downloadingTasks.add(0, item);
            } else if (state == 110) {
                listData.failedTasks.add(0, item);
            }
        }
        // Groups are registered in the fixed order 1000, 1001, 1002, and only when non-empty, so a
        // position is not a group id. If only 1001 and 1002 have tasks, positions 0 and 1 map to
        // 1001 and 1002.
        if (listData.downloadingTasks.size() != 0) {
            listData.groupedTasks.put(1000, listData.downloadingTasks);
            listData.pendingIds.add(1000);
        }
        if (listData.finishedTasks.size() != 0) {
            listData.groupedTasks.put(1001, listData.finishedTasks);
            listData.pendingIds.add(1001);
        }
        if (listData.failedTasks.size() != 0) {
            listData.groupedTasks.put(1002, listData.failedTasks);
            listData.pendingIds.add(1002);
        }
        listData.logState();
        Logger.debug("ExpandableTaskAdapter", "initData3");
        return listData;
    }

    /**
     * 返回已完成分组的项目
     */
    public List<TransferTask> getTaskList() {
        // Returns the group-1002 list (state 110) from the last delivered snapshot. Each load
        // replaces this field, so a reference kept by a caller is not updated by later loads.
        return failedTasks;
    }

    /**
     * Returns the same list object as getTaskList.
     */
    public List<TransferTask> getFailedTasks() {
        return failedTasks;
    }

    @Override
    public int getGroupCount() {
        // Counts only the non-empty groups registered by the last snapshot.
        return groupIds.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Maps position to group id, then to that group's list. Only non-empty groups are put in
        // groupIds, so the lookup finds a list for any valid position.
        int groupId = groupIds.get(groupPosition);
        return groupedTasks.get(groupId).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        // The group object is its formatted title string.
        return getGroupTitle(groupPosition);
    }

    /**
     * 分组的标题
     *
     * @param groupPosition 组索引位置
     * @return 标题
     */
    public String getGroupTitle(int groupPosition) {
        int[] statusRes;
        if (isUpload) {
            statusRes = uploadStatusRes;
        } else {
            statusRes = downloadStatusRes;
        }
        // Picks which of the three titles to use: group 1000 takes index 0, 1001 takes 1 and 1002
        // takes 2. Example: a download list whose group 1000 has 2 tasks gets downloadStatusRes[0]
        // formatted with 2.
        int index = 0;
        switch (groupIds.get(groupPosition)) {
            case 1000:
                index = 0;
                break;
            case 1001:
                index = 1;
                break;
            case 1002:
                index = 2;
                break;
            default:
                break;
        }
        // The child count is passed as the format argument, so the title shows the group's current
        // size.
        return context.getResources().getString(statusRes[index],
                getChildrenCount(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return getChildTask(groupPosition, childPosition);
    }

    /**
     * 获取某条数据
     *
     * @param groupPosition 组索引位置
     * @param childPosition 子项索引位置
     */
    public TransferTask getChildTask(int groupPosition, int childPosition) {
        int groupId = groupIds.get(groupPosition);
        return groupedTasks.get(groupId).get(childPosition);
    }

    /**
     * Ids are just positions; hasStableIds returns false because positions shift whenever a reload
     * regroups the tasks.
     */
    @Override
    public long getGroupId(int groupPosition) {
        // 组id
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // 子项id
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // 是否使用稳定id
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpand, View convertView, ViewGroup parent) {
        // Header views are inflated only when there is none to recycle and are disabled once at
        // creation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_groupbar, null);
            convertView.setEnabled(false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.left_text);
        title.setText(getGroupTitle(groupPosition).toString());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        TransferViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_task, parent, false);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder in the view tag, so findViewById runs only
            // once per inflated row.
            viewHolder = (TransferViewHolder) convertView.getTag();
        }
        // 设置View状态
        resetViewState(viewHolder, groupPosition, childPosition);
        // Stores the row's group and child positions on the view itself under the TAG_GROUPPOS and
        // TAG_CHILDPOS keys.
        convertView.setTag(R.id.TAG_GROUPPOS, groupPosition);
        convertView.setTag(R.id.TAG_CHILDPOS, childPosition);
        // 获取子项信息
        TransferTask task = getChildTask(groupPosition, childPosition);
        // tag_first holds the task id. tag_second is set by the bind methods to a button state
        // code: 2 for pending and running rows, 3 for paused rows and 4 for failed rows.
        viewHolder.buttonBox.setTag(R.id.tag_first, task.taskId);
        // 列表标题和图标
        bindTitleAndIcon(viewHolder, task);
        // buildData only groups tasks in these five states, so the exception is reached only if
        // the loaded lists hold some other state.
        int state = task.getCurrentState().getState();
        if (state == 100) {
            bindPendingState(task, viewHolder);
        } else if (state == 104) {
            bindDownloadingState(task, viewHolder);
        } else if (state == 105) {
            bindPausedState(task, viewHolder);
        } else if (state == 106) {
            bindFailedState(task, viewHolder);
        } else if (state == 110) {
            bindFinishedState(task, viewHolder);
        } else {
            throw new IllegalStateException("Task state error");// 错误的状态
        }
        // 编辑模式
        if (isEditMode()) {
            viewHolder.reloadBox.setVisibility(View.GONE);
            viewHolder.buttonBox.setVisibility(View.INVISIBLE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setTag(task.taskId);
            // The check mark comes from selectedIds by task id, so it stays correct when rows are
            // recycled or reordered.
            if (selectedIds.contains(task.taskId)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        }
        // New listeners are made on each bind, so the listener on a recycled row always holds the
        // task now shown in it.
        viewHolder.reloadButton.setOnClickListener(new ExpandableTaskReloadListener(this));
        viewHolder.buttonBox.setOnClickListener(new TaskClickListener(this, task));
        return convertView;

    }

    /**
     * Hides every optional widget and restores the description's default colour, so each bind
     * method only turns on what its state needs.
     */
    private void resetViewState(TransferViewHolder viewHolder, int groupPosition, int childPosition) {
        // 重置所有控件
        viewHolder.reloadBox.setVisibility(View.GONE);
        viewHolder.buttonBox.setVisibility(View.INVISIBLE);
        viewHolder.statusView.setVisibility(View.GONE);
        viewHolder.descView.setVisibility(View.GONE);
        viewHolder.descView.setTextColor(context.getResources().getColorStateList(
                R.drawable.gray_white_reverse_drawable));
        viewHolder.checkBox.setVisibility(View.GONE);
        // 下载进度条
        viewHolder.progressBar.setVisibility(View.GONE);
        // Only the first row of group 1000 shows the reload-all bar; its label depends on whether
        // this is the upload list.
        if (groupIds.get(groupPosition) == 1000 && childPosition == 0) {
            // 显示全部重传/重下载项
            viewHolder.reloadBox.setVisibility(View.VISIBLE);
            if (isUpload) {
                viewHolder.reloadButton.setText(R.string.all_reupload);
            } else {
                viewHolder.reloadButton.setText(R.string.all_redownload);
            }
        }
    }

    /**
     * Looks up every child widget once and caches them in a holder stored as the row's tag.
     */
    private TransferViewHolder createViewHolder(View convertView) {
        TransferViewHolder viewHolder = new TransferViewHolder();
        viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
        viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
        viewHolder.descView = (TextView) convertView.findViewById(R.id.desc);
        viewHolder.statusView = (TextView) convertView.findViewById(R.id.task_status);
        viewHolder.buttonBox = (RelativeLayout) convertView.findViewById(R.id.btn_box);
        viewHolder.buttonImage = (ImageView) convertView.findViewById(R.id.btn_src);
        viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        viewHolder.reloadBox = (RelativeLayout) convertView
                .findViewById(R.id.all_reload_btn_box);
        viewHolder.reloadButton = (Button) convertView.findViewById(R.id.all_reload_btn);
        viewHolder.progressBar = (RotateProgress) convertView.findViewById(R.id.progress_bar);
        return viewHolder;
    }

    private void bindPendingState(TransferTask task, TransferViewHolder viewHolder) {
        // Checks run in order: abnormal network, then no connection (both give waiting_for_net),
        // then Wi-Fi-only mode without Wi-Fi (waiting_for_wifi), otherwise plain waiting.
        if (task.taskId == firstPendingItemId) {
            if (NetWorkVerifier.isNetworkAbnormal()) {
                viewHolder.statusView.setText(context.getString(R.string.waiting_for_net));
            } else {
                if (!NetWorkStatus.isConnected()) {
                    viewHolder.statusView.setText(context.getString(R.string.waiting_for_net));
                } else {
                    if (FlowAlertDialogManager.getInstance().isWifiOnlyEnabled()) {
                        if (!NetWorkStatus.isWifi()) {
                            viewHolder.statusView.setText(context.getString(R.string.waiting_for_wifi));
                        } else {
                            viewHolder.statusView.setText(context.getString(R.string.waiting));
                        }
                    } else {
                        viewHolder.statusView.setText(context.getString(R.string.waiting));
                    }
                }
            }
        } else {
            viewHolder.statusView.setText(context.getString(R.string.waiting));
        }
        viewHolder.descView.setVisibility(View.VISIBLE);
        // 下载中的项目加入进度指示
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        int progress = task.getProgress();
        viewHolder.progressBar.setProgress(progress, false);
        viewHolder.descView.setVisibility(View.VISIBLE);
        viewHolder.statusView.setVisibility(View.VISIBLE);
        viewHolder.descView.setText(getTaskSubtitle(task));
        viewHolder.buttonBox.setVisibility(View.VISIBLE);
        viewHolder.buttonImage.setImageResource(R.drawable.pending);
        // Button state code 2, the same code the running state uses.
        viewHolder.buttonBox.setTag(R.id.tag_second, 2);
    }

    private void bindDownloadingState(TransferTask task, TransferViewHolder viewHolder) {
        // 下载中的项目加入进度指示
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        int progress = task.getProgress();
        viewHolder.progressBar.setProgress(progress, false);
        viewHolder.buttonBox.setVisibility(View.VISIBLE);
        viewHolder.buttonImage.setImageResource(R.drawable.pause);
        viewHolder.buttonBox.setTag(R.id.tag_second, 2);
        viewHolder.descView.setVisibility(View.VISIBLE);
        viewHolder.statusView.setVisibility(View.VISIBLE);
        viewHolder.descView.setText(getTaskSubtitle(task));
        // Shows the task's rateText as it is.
        viewHolder.statusView.setText(task.rateText);
    }

    private void bindPausedState(TransferTask task, TransferViewHolder viewHolder) {
        // 下载中的项目加入进度指示
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        int progress = task.getProgress();
        viewHolder.progressBar.setProgress(progress, false);
        viewHolder.buttonBox.setVisibility(View.VISIBLE);
        // Button state code 3 marks a paused row.
        viewHolder.buttonBox.setTag(R.id.tag_second, 3);
        viewHolder.buttonImage.setImageResource(R.drawable.play);
        // Task type 0 shows the upload pause text and type 1 the download pause text; no other
        // type sets the status text here.
        if (task.taskType == 0) {
            viewHolder.statusView.setText(context.getString(R.string.upload_pause));
        } else if (task.taskType == 1) {
            viewHolder.statusView.setText(context.getString(R.string.download_pause));
        }
        viewHolder.descView.setVisibility(View.VISIBLE);
        viewHolder.statusView.setVisibility(View.VISIBLE);
        viewHolder.descView.setText(getTaskSubtitle(task));
    }

    /**
     * Shows the failure reason in red. Types 0 and 2 use the upload messages (status 1 means
     * source missing, 2 means no storage space). Type 1 uses the download messages (1 remote
     * missing, 3 no SD card space, 4 share cancelled). Other types keep whatever button image the
     * view already had.
     */
    private void bindFailedState(TransferTask task, TransferViewHolder viewHolder) {
        viewHolder.descView.setVisibility(View.VISIBLE);
        viewHolder.descView.setTextColor(context.getResources().getColor(R.color.red));
        switch (task.taskType) {
            case 0:
            case 2:
                if (task.getStatus() == 1) {
                    viewHolder.descView.setText(context.getString(R.string.source_file_not_found));
                } else if (task.getStatus() == 2) {
                    viewHolder.descView.setText(context.getString(R.string.upload_failed_no_storage_space));
                } else {
                    viewHolder.descView.setText(context.getString(R.string.upload_failed_normal));
                }
                viewHolder.buttonImage.setImageResource(R.drawable.reupload);
                break;
            case 1:
                if (task.getStatus() == 1) {
                    viewHolder.descView.setText(context.getString(R.string.remote_file_not_found));
                } else if (task.getStatus() == 3) {
                    viewHolder.descView.setText(context.getString(R.string.download_failed_no_sdcard_space));
                } else if (task.getStatus() == 4) {
                    viewHolder.descView.setText(context.getString(R.string.share_already_cancelled));
                } else {
                    viewHolder.descView.setText(context.getString(R.string.download_failed_normal));
                }
                viewHolder.buttonImage.setImageResource(R.drawable.redownload);
                break;
        }
        viewHolder.buttonBox.setVisibility(View.VISIBLE);
        // Button state code 4 marks a failed row.
        viewHolder.buttonBox.setTag(R.id.tag_second, 4);
    }

    private void bindFinishedState(TransferTask task, TransferViewHolder viewHolder) {
        viewHolder.descView.setVisibility(View.VISIBLE);
        viewHolder.descView.setText(NetDiskUtils.formatFileSize(task.fileSize)
                + " " + dateFormat.format(new Date(Long.parseLong(task.title))));
    }

    /**
     * 子项的副标题，显示大小信息
     */
    private String getTaskSubtitle(TransferTask task) {
        String totalSize = NetDiskUtils.formatFileSize(task.fileSize);
        return NetDiskUtils.formatFileSize(task.createdTime)
                + "/" + totalSize;
    }

    private void bindTitleAndIcon(TransferViewHolder viewHolder, TransferTask task) {
        String taskName = task.getTaskName();
        viewHolder.titleView.setText(taskName);
        int iconResId = FileTypeHelper.getFileIconResId(taskName);
        // 是否为图片
        boolean isPicture = R.drawable.icon_list_image == iconResId;
        // Only pictures on the upload list, or downloads in state 110, load a thumbnail from the
        // local file path; every other row gets its type icon.
        if (isPicture && (isUpload || (!isUpload && task.getCurrentState().getState()
                == 110))) {
            // 上传列表/ 已完成的下载的缩略图状态
            ImageLoaderManager.getInstance().displayStubThumbnail(task.getLocalFilePath(),
                    ThumbnailSizeType.LIST_THUMBNAIL_SIZE, viewHolder.iconView,
                    R.drawable.icon_list_image, null);
        } else {
            // 加载基本的资源图标
            ImageLoaderManager.getInstance().displayResourceThumbnail(iconResId,
                    0, ThumbnailSizeType.LIST_THUMBNAIL_SIZE, viewHolder.iconView, null);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every row reports child clicks, including finished and failed ones.
        return true;
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // Runs asynchronously; the rows change only after onDataLoaded receives the new snapshot.
        loader.forceLoad();
    }

    /**
     * 解绑loader
     */
    public void unregisterLoader() {
        // After this, loads can still run, but their results no longer reach this adapter.
        loader.unregisterListener(this);
    }

    // --------编辑模式时候的方法-------------

    /**
     * 当前选中的个数
     */
    public int getSelectedCount() {
        // onDataLoaded does not prune selectedIds, so ids of tasks that left the list are still
        // counted.
        return selectedIds.size();
    }

    /**
     * 清除所有选中项
     */
    public void clearSelection() {
        selectedIds.clear();
    }

    /**
     * 当前选中的项目集合
     */
    public ArrayList<Integer> getSelectedIds() {
        // Returns the live list rather than a copy, so a caller's changes alter the adapter's
        // selection.
        return selectedIds;
    }

    /**
     * 设置编辑模式
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode drops the selection. Both directions then reload, and rows show or
        // hide their checkboxes once the snapshot arrives.
        if (!editMode) {
            // 清空当前选中的项
            clearSelection();
        }
        refresh();
    }

    /**
     * 全选
     */
    public void selectAll() {
        selectedIds.clear();
        // Selects every task in allTasks, including tasks whose state keeps them out of every
        // group.
        for (TransferTask item : allTasks) {
            selectedIds.add(item.taskId);
        }
        notifyDataSetChanged();
        selectCountListener.onSelectCountChange(getSelectedCount());
    }

    /**
     * 数据个数
     */
    public int getTaskCount() {
        // Counts every loaded task, grouped or not.
        return allTasks != null ? allTasks.size() : 0;
    }

    /**
     * 取消全选
     */
    public void deselectAll() {
        // Empties the selection, redraws the rows and reports a count of 0.
        selectedIds.clear();
        notifyDataSetChanged();
        selectCountListener.onSelectCountChange(getSelectedCount());
    }

    /**
     * 单独选中某项
     */
    public void selectChild(int groupPosition, int childPosition) {
        // Appends the id without checking whether it is already selected and without redrawing the
        // rows.
        TransferTask task = getChildTask(groupPosition, childPosition);
        if (null != task) {
            selectedIds.add(task.taskId);
            selectCountListener.onSelectCountChange(getSelectedCount());
        }
    }

    /**
     * 点击事件
     * 1.已选状态则取消选中
     * 2.未选状态则选中
     */
    public void toggleChild(int groupPosition, int childPosition) {
        TransferTask task = getChildTask(groupPosition, childPosition);
        if (null != task) {
            // Boxed to Integer so that remove(Object) drops this id instead of the element at
            // index taskId.
            Integer taskId = task.taskId;
            if (selectedIds.contains(taskId)) {
                selectedIds.remove(taskId);
            } else {
                selectedIds.add(taskId);
            }
            selectCountListener.onSelectCountChange(getSelectedCount());
            // Redraws so the row's checkbox reflects the toggle.
            notifyDataSetChanged();
        }
    }

    /**
     * 是否全选
     */
    public boolean isAllSelected() {
        int count = getSelectedCount();
        // Compares counts rather than ids; with no tasks loaded, 0 >= 0 returns true.
        return count >= allTasks.size();
    }

    /**
     * 点击暂停、开始按钮的事件处理
     *
     * @param buttonState 按钮上记录的状态
     * @param task        对应的任务
     */
    void handleAction(int buttonState, TransferTask task) {
        long now = System.currentTimeMillis();
        // Clicks closer together than 800 ms after the last accepted one are ignored. Example: if
        // the last accepted click was at 1000, one at 1500 is dropped (500 < 800) and one at 1900
        // is accepted (900 >= 800).
        if (now - lastActionTime >= MIN_DELTA_TIME) {
            lastActionTime = now;
            // 按钮状态
            switch (buttonState) {
                case 1:
                case 3:
                case 4:
                    Logger.info("ExpandableTaskAdapter", "start task");
                    TaskManager.getInstance().stopTask(task.taskId);
                    refresh();
                    break;
                case 2:
                    TaskManager.getInstance().startTask(task.taskId);
                    refresh();
                    break;
                case 5:
                    TaskManager.getInstance().startTaskById(task.taskId);
                    refresh();
                    break;
            }
        }
    }

    @Override
    public void onLoadComplete(Loader<ExpandableTaskData> loader, ExpandableTaskData listData) {
        // Loader callback; all handling is in onDataLoaded.
        onDataLoaded(loader, listData);
    }

    /**
     * 列表数据加载完成回调
     */
    public void onDataLoaded(Loader<ExpandableTaskData> loader, ExpandableTaskData listData) {
        Logger.debug("ExpandableTaskAdapter", "onLoadComplete listData = " + listData);
        // A null snapshot is ignored, so the previous lists stay on screen.
        if (listData == null) {
            Logger.debug("ExpandableTaskAdapter", "onLoadComplete listData = " + listData);
            return;
        }

        // The fields take the snapshot's own lists, not copies, and all of them are swapped before
        // notifyDataSetChanged, so the counts and children read during the redraw come from one
        // snapshot.
        allTasks = listData.allTasks;
        firstPendingItemId = listData.firstPendingItemId;
        failedTasks = listData.failedTasks;
        groupedTasks = listData.groupedTasks;
        groupIds = listData.pendingIds;
        notifyDataSetChanged();
        // Called after the redraw request, passing whether this is the upload list.
        if (null != loadCompleteListener) {
            loadCompleteListener.onListDataLoadComplete(isUpload);
        }
    }
}
