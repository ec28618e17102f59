/*
 * Shows the user's cloud-disk files as a list or grid, with three ways to browse: a directory tree
 * (currentPath plus the historyPath stack), category views keyed by mCategory, and browsing inside
 * a zip archive while mZipFilePath is non-empty. showDirFile builds a content Uri and starts a
 * Loader whose id is the category number or the lower-cased path's hashCode. In parallel it asks
 * the service layer for a diff or a directory listing, with replies going to the ResultReceiver
 * fields. onLoadFinished accepts only the loader matching the current path or category and swaps
 * its cursor into mViewModeSwitcher; refreshAdapteStatus then toggles the list, empty and loading
 * views. Long-press switches to edit mode, where selectedItems and the list's checked positions
 * drive download, delete, share, move and rename. Because loader ids are derived from currentPath
 * and mCategory, a loader must be destroyed before either value changes.
 */
package com.baidu.netdisk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.async.AbstractAsyncHandler;
import com.baidu.netdisk.backup.albumbackup.model.AlbumQueryBean;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.io.model.filesystem.FileDiffOperator;
import com.baidu.netdisk.manager.QuotaActivityManager;
import com.baidu.netdisk.module.pullrefresh.PullToRefreshGridView;
import com.baidu.netdisk.module.toolbox.StrengthenAppListPresenter;
import com.baidu.netdisk.pickfile.FileBrowser;
import com.baidu.netdisk.pickfile.SelectFolderActivity;
import com.baidu.netdisk.plugin.videoplayer.ui.InstallVideoPlayerPluginActivity;
import com.baidu.netdisk.provider.ChildFileUri;
import com.baidu.netdisk.provider.FileSystemContract;
import com.baidu.netdisk.provider.FileSystemContract$Query;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.provider.ObjectCursor;
import com.baidu.netdisk.provider.ObjectCursorLoader;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.service.NetdiskApiServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.statistics.StatisticsSendManager;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.loadProcess.listener.ActivityLoadFileListener;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.ui.receiver.LimitedBackupTaskReceiver;
import com.baidu.netdisk.ui.widget.AlbumBackupDialog;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.PullWidgetListView;
import com.baidu.netdisk.ui.widget.titlebar.IMynetdiskTitleBarClickListener;
import com.baidu.netdisk.ui.widget.titlebar.MyNetdiskTitleBar;
import com.baidu.netdisk.util.ActivityStackHelper;
import com.baidu.netdisk.util.BackupPreferences;
import com.baidu.netdisk.util.CreateFolderHelper;
import com.baidu.netdisk.util.DailyActiveUtils;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ScreenChangeReceiver;
import com.baidu.netdisk.util.SettingsHelper;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.netdisk.util.timer.ScheduledTimer;
import com.baidu.sapi2.ui.OtherLoginActivity;
import com.baidu.xcloud.netdisk.R;
import com.baidu.xcloud.netdisk.upgrade.OemCheckUpgradeResultReceiver;
import com.baidu.xcloud.netdisk.upgrade.UpgradeDelegate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

/**
 * 主窗口程序.
 */
public class MyNetdiskActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<ObjectCursor<FileWrapper>>,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AbstractAsyncHandler.TaskCompleteListener<AlbumQueryBean>,
		MyPopupMenu$IPopupwindowItemClickListener,
		IMynetdiskTitleBarClickListener {

	public static final String TAG = "MyNetdiskActivity";
	/**
	 * 打开文件
	 */
	public static final String ACTION_OPEN_FILE= "action_open_file";
	/**
	 * Intent extras read by initOpenDirIntent: the directory to open, and whether that path is a
	 * zip file to unzip straight away.
	 */
	public static final String EXTRA_OPEN_DIR_PATH = "extra_open_dir_path";
	public static final String EXTRA_IS_ZIP_DIR= "extra_is_zip_dir";

	/**
	 * startActivityForResult 的请求码
	 */
	private static final int RTN_CODE_PICK_FILE = 0;
	/**
	 * Request codes passed to startActivityForResult and dispatched by the switch in
	 * onActivityResult.
	 */
	private static final int RTN_CODE_PICK_DIRECTORY = 1;
	/**
	 * Package-visible so other classes can start the contact picker with it; a RESULT_OK reply
	 * posts message 1091 to mMutiHandler.
	 */
	final static int RTN_CODE_PICK_CONTACTS = 2;
	private static final int RTN_CODE_UNZIP = 3;

	/**
	 * Created lazily by updateVersion and startAlbumBackupHelper and then reused across calls.
	 */
	private ResultReceiver mCheckUpgradeResultReceiver;
	private ResultReceiver mLimitedBackupTaskReceiver;

	/**
	 * Passed as the count argument of getLimitBackupTasks when querying album backup tasks.
	 */
	private static final int LIMIT_COUNT = 500;
	/**
	 * 标题栏更多菜单编号
	 */
	private static final int MENU_ITEM_SEARCH = 1;
	/**
	 * Menu ids handled by onMenuItemClicked; any other id falls through to the empty default case.
	 */
	private static final int MENU_ITEM_REFRESH = 2;
	private static final int MENU_ITEM_SORT = 4;
	private static final int MENU_ITEM_NEW_FOLDER = 5;

	/**
	 * Timeout in milliseconds given to the ScheduledTimer that fires RefreshTimeoutListener.
	 */
	private static final int DELAY = 15000;

	/**
	 * Operation codes for sendRequestProxy: download runs while edit mode stays open, every other
	 * op leaves edit mode first.
	 */
	private static final int OP_DOWNLOAD = 0;
	private static final int OP_DELETE = 3;

	/**
	 * Debounce window in milliseconds, compared against System.currentTimeMillis() differences in
	 * onItemClick and onBackButtonClicked; a second tap within 500 ms is ignored.
	 */
	private static final long ITEM_CLICK_INTERVAL = 500;
	/**
	 * Stored apk_version values for which isNeedReset reports that the diff config must be rebuilt
	 * after an upgrade.
	 */
	private static final String EXCEPTION_VERION_3_2_0 = "3.2.0";
	private static final String EXCEPTION_VERION_3_2_1 = "3.2.1";

	/**
	 * mIsLocalLoadFinish and mIsServerLoadFinish gate the empty view: refreshAdapter shows it for
	 * an empty cursor only once the server side has also finished. mIsMoveFinishLoad is set by
	 * onLoadFinished while the progress dialog shows. mIsDiffRunning stops refresh from starting a
	 * second diff.
	 */
	boolean mIsLocalLoadFinish;
	boolean mIsServerLoadFinish;
	boolean mIsMoveFinishLoad;
	boolean mIsDiffRunning;
	/**
	 * Set by sendRequestProxy when "/apps" was dropped from a delete request.
	 */
	boolean bDelFileIncludeSystemFolder;
	/**
	 * 弹出列表部分
	 */
	private Dialog mProgressDialog;

	/**
	 * Bundle key under which showDirFile hands the query Uri to onCreateLoader.
	 */
	private static final String EXTRA_URI = "com.baidu.netdisk.EXTRA_URI";
	/**
	 * 显示相关的View
	 */
	PullWidgetListView mListView;
	private TextView emptyTextView;
	private ImageView emptyImageView;
	private ImageView mBottomEmptyView;
	private View loadingView;
	private Button mRefreshButton;
	private ScrollView emptyView;
	private LayoutInflater inflater;
	PullToRefreshGridView mPullRefreshGridView;
	/**
	 * Each receiver is built with a Handler created during construction, so its results are
	 * delivered on the thread that created the activity.
	 */
	private final ResultReceiver mMoveResultReceiver = new MyNetdiskActivity$MoveResultReceiver(this,
			new Handler());
	/**
	 * 底部按钮
	 */
	private LinearLayout bottomBarView;
	private Button buttonRename;
	private Button buttonDownload;
	private Button buttonShare;
	private Button buttonDelete;
	private Button buttonMove;

	ViewModeSwitcher mViewModeSwitcher;
	/**
	 * title上的控件
	 */
	private MyNetdiskTitleBar mTitleBarHelper;
	private MyPopupMenu spinnerPopupWindow;
	MyPopupMenu mSortPopupWindow;
	int mSortRuleListPosition;

	private ScreenChangeReceiver mScreenChangeReceiver;

	/**
	 * Set when a directory is entered so that refreshAdapteStatus scrolls to the top once after
	 * the next non-empty load, then clears it.
	 */
	private boolean mIsEnterDir;
	private boolean mHasImageCategoryShownTip;
	/**
	 * Directory requested through the open-dir intent, normalized to start with "/". back finishes
	 * the activity when it returns to this path.
	 */
	private String mNeedOpenDir;
	/**
	 * 需要显示的状态变量
	 */
	ArrayList<Integer> selectedItemPositions;
	/**
	 * Header-free positions toggled by taps in edit mode. selectedItemPositions is rebuilt
	 * separately from the list's checked positions by getSelectedItemsPosition.
	 */
	HashSet<Integer> selectedItems = new HashSet<Integer>();
	/**
	 * Uri of the most recent loader query built by showDirFile.
	 */
	Uri mUri;
	/**
	 * Kept without a trailing slash except for the root "/". Its lower-cased hashCode is the
	 * loader id outside category mode, so it must not change before destroyLoaderAndCursor runs.
	 */
	String currentPath = "/";
	/**
	 * Previous directories. When the activity is opened for a directory, the stack is reset to
	 * hold only that directory; showDir and enterDir() jump back to firstElement.
	 */
	private Stack<String> historyPath = new Stack<String>();
	/**
	 * 0 means plain directory browsing. A positive value selects a category listing, and that
	 * number is also the loader id.
	 */
	private int mCategory = 0;
	protected String[] titleArray = null;
	boolean mIsFromOpenDir;
	private boolean mIsZipFileFromSearch;
	/**
	 * true while browsing, false in multi-select edit mode; most click and back handling branches
	 * on it.
	 */
	boolean isViewMode = true;
	/**
	 * Set when the category popup changes category and consumed by onResume, which reloads the
	 * current directory if at the top level outside a zip.
	 */
	private boolean needRefreshAfterCancelOptions = false;

	private Handler mMutiHandler = new MainHandler(this);

	private CreateFolderHelper mRenameHelper;
	/**
	 * Follows currentPath in showDirFile except while browsing a zip, so uploads target a real
	 * disk directory.
	 */
	String currentUploadPath = ""; // 上传的默认路径
	Dialog uploadDialog;

	/**
	 * 排序字段
	 */
	String mSort;
	private CreateFolderHelper mCreateFolderHelperFromMenu;
	CreateFolderHelper mCreateFolderHelperFromUpload;
	/**
	 * A non-empty value means zip-browse mode (see isNotZipView); null or empty means normal
	 * browsing.
	 */
	String mZipFilePath;
	// 刚刚进入解压的初始路径"/"或者其他 ，与currentPath区别类似
	private String mCurrentUnzipPath = "/";
	/**
	 * Plays the role of historyPath inside a zip when a category is selected, with
	 * mCurrentUnzipPath as the current entry.
	 */
	private Stack<String> mUnzipPathStack = new Stack<String>();
	ScheduledTimer timerHelper = new ScheduledTimer(DELAY, new RefreshTimeoutListener(this));

	private long onClickBackTime;
	final ResultReceiver mDiffResultReceiver = new MyNetdiskActivity$DiffResultReceiver(this, new Handler());

	final ResultReceiver mGetDirectoryFileListResultReceiver = new MyNetdiskActivity$GetDirectoryFileListResultReceiver(
			this,
			new Handler());

	/**
	 * 删除选中的文件的返回值接收
	 */
	final ResultReceiver mDeleteFileResultReceiver = new MyNetdiskActivity$DeleteFileResultReceiver(this,
			new Handler());

	private ResultReceiver mRenameResultReceiver = new MyNetdiskActivity$RenameResultReceiver(this, new Handler());

	long mLastItemClickTime = 0;

	/**
	 * Initialisation order: task manager and diff reset first, then category 0, default dirs, a
	 * deferred root load, intent handling, and finally either the first-login dialog or the album
	 * backup prompt.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(TAG, "onCreate taskId = " + this.getTaskId());
		DailyActiveUtils.activeNetdisk(this);

		currentUploadPath = currentPath;
		TaskManager.getInstance().initializeTasks(this);
		Logger.debug(TAG, "onCreate,NetDiskUtils.isNeedReset=" + isNeedReset(this));

		// When the stored version is 3.2.0 or 3.2.1 and differs from the running one, the diff
		// configuration is initialised again.
		if (isNeedReset(this)) {
			// 3.2.0、3.2.1 版本升级上来的用户需要重新初始化 diff 配置
			FileDiffOperator.initDiffConfig();
		}
		setCurrentCategory(0);
		Logger.debug(TAG, "my netdisk oncreate");
		Intent intent = getIntent();
		NetdiskStatisticsLog.putStringValue("apigetlist_net_CNNIC",
				NetWorkStatus.getNetworkType());

		NetDiskUtils.createDefaultDirs(this.getApplicationContext());

		// The root listing is posted with a 10 ms delay, so it runs after onCreate returns, while
		// initOpenDirIntent below runs synchronously.
		mMutiHandler.postDelayed(new RootFilesRunnable(this, this), 10);
		ActivityStackHelper.addHandler(mMutiHandler);
		if (intent != null) {
			initOpenDirIntent(intent);
		}
		Logger.debug(TAG, "OtherLoginActivity.otherAccountLogin" + OtherLoginActivity.mOtherAccountLogin
				+ ":OtherLoginActivity.firstLogin:" + OtherLoginActivity.mFirstLogin);
		// Both static flags are reset before the dialog appears, so the first-login explanation is
		// shown once; any other case goes on to the album backup check instead.
		if (OtherLoginActivity.mOtherAccountLogin && 1 == OtherLoginActivity.mFirstLogin) {
			OtherLoginActivity.mOtherAccountLogin = false;
			OtherLoginActivity.mFirstLogin = 0;
			showFristLogin();
		} else {
			startAlbumBackupHelper();
		}
		StatisticsSendManager.startAlarm();

		StrengthenAppListPresenter.loadStrengthenApps(getContext());
		// Starts outside zip view, so isNotZipView is true until an archive is opened.
		mZipFilePath = null;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Any exception from restoring saved view state is logged and swallowed, so the activity
		// keeps running with its default state.
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			Logger.e(TAG, "onRestoreInstanceState");
		}
	}

	/**
	 * 启动自动备份
	 */
	private void startAlbumBackupHelper() {
		// Runs only for users who logged out manually, with no backup prompt shown yet, both photo
		// and video auto-backup off, and Wi-Fi connected.
		Logger.verbose(TAG, "ready startAlbumBackupHelper");
		boolean isMaunualLogouted = ConfigFacade.getBooleanOrDefault("has_manual_logouted",false);

		// 已手动退出账号，且未开启自动备份时，显示自动备份提示
		if (isMaunualLogouted == true) {
			if (!SafeConfigFacade.getBooleanOrDefault("album_backup_dialog", false)
					&& !NetDiskUtils.isPhotoAutoBackupEnabled()
					&& !NetDiskUtils.isVideoAutoBackupEnabled()
					&& NetWorkStatus.isWifi()) {
				Logger.verbose(TAG, "startAlbumBackupHelper");
				if (null == mLimitedBackupTaskReceiver) {
					mLimitedBackupTaskReceiver = new LimitedBackupTaskReceiver(this, this);
				}

				new NetdiskApiServiceHelper().getLimitBackupTasks(getApplicationContext(),
						"albumbackup",
						mLimitedBackupTaskReceiver, LIMIT_COUNT);

				// The flag is written before the background thread starts, so a later call does
				// not query the backup tasks again.
				SafeConfigFacade.setBoolean("album_backup_dialog", true);
				// ConfigCleanRunnable runs on a minimum-priority thread so the UI thread is not
				// blocked.
				Thread removeTabhostCnt = new Thread(new ConfigCleanRunnable(this));
				removeTabhostCnt.setPriority(Thread.MIN_PRIORITY);
				removeTabhostCnt.start();
			}
		}
	}

	/**
	 * Refresh is attempted only after the network check passes; search, sort and new-folder open
	 * their own screens or dialogs.
	 */
	private void onMenuItemClicked(int menuid) {
		switch (menuid) {
		case MENU_ITEM_SEARCH:
			startActivity(new Intent(getApplicationContext(), SearchActivity.class));
			break;
		case MENU_ITEM_REFRESH:
			NetdiskStatisticsLog.increaseCount("apiget_all");
			NetWorkConnectionChecker checker1 = new NetWorkConnectionChecker(getApplicationContext());
			if (checker1.checkNetworkAndPrompt()) {
				refresh();
			}
			break;
		case MENU_ITEM_SORT:
			showSortDialog();
			break;
		case MENU_ITEM_NEW_FOLDER:
			showNewFolderDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * The stored sort rule preselects the dialog's list; the choice is applied through
	 * SortRuleItemClickListener and SortConfirmDialogListener.
	 */
	private void showSortDialog() {
		int sortRule = BackupPreferences.getSortRule();

		CommonDialogHelper mMyDialogHelper = new CommonDialogHelper();
		mMyDialogHelper.showListDialog(this, R.string.sort_dialog_title, -1, R.string.ok,
				R.string.cancel,
				this.getResources().getStringArray(R.array.sort_list_text), sortRule,
				new SortRuleItemClickListener(this));
		mMyDialogHelper.setListener(new SortConfirmDialogListener(this));
	}

	/**
	 * Kept in a field so onDestroy can dismiss its loading dialog if the activity ends
	 * mid-request.
	 */
	private void showNewFolderDialog() {
		mCreateFolderHelperFromMenu = new CreateFolderHelper(this, null, currentPath, null, 2);
		mCreateFolderHelperFromMenu.showCreateFolderDialog();
	}

	/**
	 * Loaders read mSort only when created, and initLoader reuses an existing loader with the same
	 * id. So every loader for the history paths, root ("/") in category mode, and the current view
	 * is destroyed before showDirFile creates fresh ones with the new order.
	 */
	final void refreshListBySort(int sort) {
		mSort = NetDiskUtils.getSortRuleLabel(sort);
		LoaderManager lm = getSupportLoaderManager();
		int size = historyPath.size();
		for (int i = 0; i < size; i++) {
			lm.destroyLoader(historyPath.get(i).toLowerCase().hashCode());
		}

		if (mCategory > 0) {
			// 当前分类为非文件分类时候，需要销毁/的loader
			lm.destroyLoader("/".hashCode());
		}
		destroyLoaderAndCursor();

		showDirFile(currentPath);
	}

	/**
	 * 列表刷新
	 */
	final void reFreshListView() {
		// Pull-to-refresh handler: with no network, the list's refresh indicator is closed as
		// failed instead of starting a request.
		NetWorkConnectionChecker checker1 = new NetWorkConnectionChecker(getApplicationContext());
		if (checker1.checkNetworkAndPrompt()) {
			NetdiskStatisticsLog.increaseCount("apiget_all");
			NetdiskStatisticsLog.increaseCount("use_pull_refresh");
			refresh();
		} else {
			mListView.onRefreshComplete(false);
		}
	}

	/**
	 * 编辑模式下的全选& 取消全选键的响应函数
	 */
	private void selectAll() {
		// Acts as a toggle: when everything is already selected it leaves edit mode; otherwise it
		// checks every row and fills selectedItems with positions 0..count-1. Rename is disabled
		// because it needs exactly one item.
		if (isAllItemSelected()) {
			buttonRename.setEnabled(true);
			// 如果全选过了点击取消
			cancel();
			changeLeftButtonMode();
		} else {
			mTitleBarHelper.setRightLabel(getResources().getString(R.string.deselect_all));
			mViewModeSwitcher.setAllItemChecked(true);
			setEditButtonsEnable(true);

			// 如果重命名能用前提是当前选中的文件数目是1

			buttonRename.setEnabled(false);
			int count = mViewModeSwitcher.getCount();
			for (int i = 0; i < count; ++i) {
				selectedItems.add(i);
			}
			setEditModeTitle();
		}
	}

	/**
	 * 弹出上传类型选择对话框
	 */
	private void upload() {
		// Builds a six-item picker. uploadRtnCode holds the five filter ordinals for the first
		// five items and is handed to UploadSourceItemClickListener.
		NetdiskStatisticsLog.increaseCount("fileupload_dialog_open");
		int uploadRtnCode[] = {
				FileBrowser.FilterType.EImage.ordinal(),
				FileBrowser.FilterType.EDocument.ordinal(),
				FileBrowser.FilterType.EAudio.ordinal(),
				FileBrowser.FilterType.EVideo.ordinal(),
				FileBrowser.FilterType.EAllFiles.ordinal() };
		ArrayList<PopupMenuItem> lists = new ArrayList<PopupMenuItem>();
		lists
				.add(new PopupMenuItem(getString(R.string.type_pic),
						R.drawable.category_image, FileBrowser.FilterType.EImage
								.ordinal()));
		lists.add(new PopupMenuItem(getString(R.string.type_document),
				R.drawable.category_document,

				FileBrowser.FilterType.EDocument.ordinal()));
		lists.add(new PopupMenuItem(getString(R.string.type_audio),
				R.drawable.category_audio,
				FileBrowser.FilterType.EAudio.ordinal()));
		lists
				.add(new PopupMenuItem(getString(R.string.type_video),
						R.drawable.category_video, FileBrowser.FilterType.EVideo
								.ordinal()));
		lists.add(new PopupMenuItem(getString(R.string.type_all),
				R.drawable.category_all,

				FileBrowser.FilterType.EAllFiles.ordinal()));
		lists.add(new PopupMenuItem(getString(R.string.new_folder),
				R.drawable.category_new,

				FileBrowser.FilterType.EAllFiles.ordinal()));

		// requestWindowFeature is called before the content view is set; Android only accepts
		// window features before that point.
		uploadDialog = new MyCustomDialog(this,
				R.style.BaiduNetDiskDialogTheme);
		uploadDialog.setCanceledOnTouchOutside(false);
		View view = inflater.inflate(R.layout.upload_file_popup_gridview, null);
		GridView gv = (GridView) view.findViewById(R.id.upload_gridview);
		TypeAdapter adapter = new TypeAdapter(
				getApplicationContext(),
				lists, R.layout.upload_list_type_item, 4);
		gv.setAdapter(adapter);
		uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		gv.setOnItemClickListener(new UploadSourceItemClickListener(
				MyNetdiskActivity.this, uploadRtnCode));
		uploadDialog.show();
		uploadDialog.setContentView(view);
	}

	/**
	 * 退出编辑模式，回到浏览模式
	 */
	final void cancel() {
		// 显示底部Tab&把浏览模式变为viewmode
		mListView.setIsRefreshable(true);
		// Undoes showEditModeView: re-enables pull-to-refresh, restores tabs and the upload label,
		// and clears selectedItems. The bottom placeholder is GONE when opened for a directory,
		// otherwise INVISIBLE so it keeps its space.
		mPullRefreshGridView.setPullToRefreshEnabled(true);
		MainActivity parent = (MainActivity) this.getParent();
		if (parent != null) {
			parent.showTabs();
		}
		mViewModeSwitcher.setAllItemChecked(false);
		mViewModeSwitcher.setChoiceMode(ListView.CHOICE_MODE_NONE);
		isViewMode = true;
		changeLeftButtonMode();
		mTitleBarHelper.setRightLabel(getResources().getString(R.string.upload));
		bottomBarView.setVisibility(View.GONE);
		if (mIsFromOpenDir) {
			mBottomEmptyView.setVisibility(View.GONE);
		} else {
			mBottomEmptyView.setVisibility(View.INVISIBLE);
		}
		selectedItems.clear();
	}

	/**
	 * 进入编辑模式
	 */
	final void changeListToEditMode() {
		// Only switches the list to multi-choice and shows the greyed bottom bar; showEditModeView
		// does the item checking and title updates.
		NetdiskStatisticsLogForMutilFields.getInstance()
				.logEvent("NetDisk_Btn_Mutil_Selected_Click");
		// 选择模式切换为多选
		mViewModeSwitcher.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// 做一些按钮的变灰处理
		setEditButtonsEnable(false);
		// 显示底部按钮栏
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.bottom_bar_show);
		bottomBarView.setVisibility(View.VISIBLE);
		bottomBarView.startAnimation(animation);
		mBottomEmptyView.setVisibility(View.GONE);
		isViewMode = false;
		mTitleBarHelper.changeMode(0);
	}

	/**
	 * 现在的路径是否是根目录
	 */
	private boolean isRootDir() {
		return currentPath.equals("/");
	}

	/**
	 * 是否不在解压查看文件中
	 */
	final boolean isNotZipView() {
		// 当不是zip的时候，mZipFilePath设置成了null
		return TextUtils.isEmpty(mZipFilePath);
	}

	/**
	 * 刷新现在所在的目录
	 */
	final void refresh() {

		// Until diff has succeeded, a diff is started if none is running and the page list is
		// requested directly as well. After success, category views rely on diff alone and
		// directory views request that directory's list. The loading dialog only appears when the
		// list is empty.
		if (!FileDiffOperator.isSuccessful()) {
			// 增量更新还没有成功时，启动Diff并直接请求目录文件列表
			if (!mIsDiffRunning) {
				mIsDiffRunning = true;
				if (0 == mViewModeSwitcher.getCount()) {
					showLoadingDialog(R.string.is_refreshing);
				}
				FileSystemServiceHelper.sendDiff(getApplicationContext(), mDiffResultReceiver);
			}
			sendPageListRequest(currentPath);
		} else {
			if (getCurrentCategory() > 0) {
				if (!mIsDiffRunning) {
					mIsDiffRunning = true;
					if (0 == mViewModeSwitcher.getCount()) {
						showLoadingDialog(R.string.is_refreshing);
					}
					FileSystemServiceHelper.sendDiff(getApplicationContext(), mDiffResultReceiver);
				}
			} else {
				if (0 == mViewModeSwitcher.getCount()) {
					showLoadingDialog(R.string.is_refreshing);
				}
				FileSystemServiceHelper.getDirectoryFileList(getApplicationContext(),
						mGetDirectoryFileListResultReceiver, currentPath, false);
			}
		}
		Logger.debug(TAG, "refresh()");
	}

	/**
	 * 刷新按钮的响应函数
	 */
	public void refresh(View v) {
		// Button variant: counts the request and refreshes only if the network check passes.
		NetdiskStatisticsLog.increaseCount("apiget_all");
		NetWorkConnectionChecker checker1 = new NetWorkConnectionChecker(getApplicationContext());
		if (checker1.checkNetworkAndPrompt()) {
			refresh();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItemId = item.getItemId();
		onMenuItemClicked(menuItemId);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 返回上一层目录
	 */
	final void back() {
		// Back handling order: open-dir mode finishes at its start directory; then popups, the
		// upload dialog and edit mode are closed; then history is popped; then the category or
		// unzip root is left; finally the parent activity handles back.
		Logger.debug(TAG, "current path is" + currentPath + ", and mCategory:"
				+ mCategory);
		if (mIsFromOpenDir) {
			// && binds tighter than ||: finish when at the requested directory, or when in zip
			// view and currentPath equals that directory plus "/".
			if (mNeedOpenDir.equals(currentPath) || !isNotZipView()
					&& (mNeedOpenDir + "/").equals(currentPath)) {
				mIsFromOpenDir = false;
				finish();
			} else {
				final String lastPath = currentPath;
				currentPath = historyPath.pop();

				if (!isNotZipView()) {
					backUnzipFiles(lastPath, currentPath);
				}
				showDirFile(currentPath);
				changeLeftButtonMode();
			}

		} else {
			if (spinnerPopupWindow!=null&&spinnerPopupWindow.isShowing()) {
				spinnerPopupWindow.dismiss();
			} else if (mSortPopupWindow!=null&&mSortPopupWindow.isShowing()) {
				mSortPopupWindow.dismiss();
			} else {
				if (uploadDialog != null && uploadDialog.isShowing()) {
					uploadDialog.dismiss();
					uploadDialog = null;
				}
				// 1，在编辑状态的时候，回到查看状态
				if (!isViewMode) {
					cancel();
					changeLeftButtonMode();
					return;
				}

				// 2，退回上一层目录
				if (historyPath.size() > 0) {
					// The loader is destroyed before currentPath is popped, because
					// destroyLoaderAndCursor computes its id from the path being left.
					mViewModeSwitcher.setCurrentVisibility(View.GONE);
					
					mViewModeSwitcher.scrollToTop();
					mIsEnterDir = true;
					destroyLoaderAndCursor();
					// 返回上一级
					String lastPath = currentPath;
					currentPath = historyPath.pop();

					if (!isNotZipView()) {
						backUnzipFiles(lastPath, currentPath);
					}
					showDirFile(currentPath);
					changeLeftButtonMode();
				} else {
					// 3，回到初始目录
					if (getCurrentCategory() != 0) {
						// 当前处于文件分类的 "/"目录浏览，
						if (isNotZipView()) {
							// Category top level outside a zip: returns to the first history entry
							// and resets to plain file mode, flipping the grid back if the image
							// category was shown.
							enterDir();
							changeLeftButtonMode();
							mIsEnterDir = true;
							changeToInitialState();
						} else {
							// 当前处于解压的根目录
							final String lastPath = mCurrentUnzipPath;
							// In category zip browsing mUnzipPathStack is popped; reaching "/"
							// leaves the archive and re-enters the normal view.
							mCurrentUnzipPath = mUnzipPathStack.pop();
							if (!isNotZipView()) {
								backUnzipFiles(lastPath, mCurrentUnzipPath);
							}

							if ("/".equals(mCurrentUnzipPath)) {
								enterDir();
								changeLeftButtonMode();
								return;
							}

							showDirFile(mCurrentUnzipPath);
						}
					} else {
						// 4，到达应用最外层界面
						MainActivity parent = (MainActivity) this.getParent();
						// The parent may be null when the activity is not hosted by MainActivity;
						// then back does nothing further.
						if (parent != null) {
							parent.back();
						}
					}
				}
			}
		}
	}

	/**
	 * Local rows for the zip level being left are deleted on a minimum-priority thread. The
	 * parameter currentPath shadows the field, so appending "/" only changes the local copy used
	 * for the comparison.
	 */
	private void backUnzipFiles(String lastPath, String currentPath) {
		Thread t = new Thread(new ProviderDeleteRunnable(this, lastPath));
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();

		String zipRoot;
		// In category mode the archive root is "/", so returning to "/" (left unchanged by the
		// slash rule) clears mZipFilePath and turns pull-to-refresh back on.
		if (mCategory > 0) {
			zipRoot = "/";
		} else {
			zipRoot = FileHelper.getRelativeDirectory(mZipFilePath);
		}
		if (TextUtils.isEmpty(zipRoot)) {
			return;
		}

		if (!currentPath.equals("/")) {
			currentPath += "/";
		}
		
		if (zipRoot.equals(currentPath)) {
			mZipFilePath = null;
			mListView.setIsRefreshable(true);
			mPullRefreshGridView.setPullToRefreshEnabled(true);
		}
	}

	@Override
	public boolean onSearchRequested() {
		startSearchActivity();
		return true;
	}

	private void startSearchActivity() {

		Intent startActivity = new Intent(MyNetdiskActivity.this,
				SearchActivity.class);
		startActivity(startActivity);
	}

	/**
	 * Handles four request codes; the intent is null-checked only for the pick-file and unzip
	 * cases.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case RTN_CODE_PICK_FILE:
			// 上传文件
			if (intent != null) {
				// The elapsed time of handing the picked Uris to the upload task manager is
				// logged.
				long start = System.currentTimeMillis();
				ArrayList<Uri> paths = intent
						.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				String uploadPath = intent
						.getStringExtra("com.baidu.netdisk.TO_UPLOAD_PATH");
				Logger.debug(TAG, "uploadPath = " + uploadPath);
				TaskManager.getInstance().asyncProcessUploadFiles(paths, uploadPath,
						new ActivityLoadFileListener(this));
				long end = System.currentTimeMillis();
				Logger.debug(TAG, "asyncProcessUploadFile cost = " + (end - start));
			}
			break;
		case RTN_CODE_PICK_DIRECTORY:
			String dirPath;
			if (resultCode != RESULT_CANCELED) {
				dirPath = intent
						.getStringExtra("SELECT_PATH");
				if (!TextUtils.isEmpty(dirPath)) {
					// 为了缩短路径长度，去除多余的"/"
					if (!"/".equals(dirPath) && dirPath.endsWith("/")) {
						// Example: "/photos/" becomes "/photos", so it can be compared with
						// currentPath; the root "/" is kept as is.
						dirPath = dirPath.substring(0, dirPath.length() - 1);
					}

					if (dirPath.equals(currentPath)) {
						ToastUtils.showAppToast(R.string.move_exist);
						return;
					}

					ArrayList<String> fileNames = new ArrayList<String>();
					ArrayList<String> fileDisplayNames = new ArrayList<String>();
					ObjectCursor<FileWrapper> cursor = null;
					String fileNameForParcelable;
					boolean folder;
					// it is esier to judge if one path is contained in another
					// if we add "/" to the end of the path.
					String tempPath = dirPath + "/";

					// Positions were stored by onButtonMove before the folder picker opened; rows
					// whose cursor is null are skipped.
					for (int i = 0; i < selectedItemPositions.size(); ++i) {
						cursor = mViewModeSwitcher.getItem(selectedItemPositions.get(i));
						if (null != cursor) {

							// Column indices follow FileSystemContract$Query.fileQueryProjection:
							// 3 is passed to FileHelper.isDirectory, 9 is read as the file path
							// and 11 as its title.
							folder = FileHelper.isDirectory(cursor.getInt(3));
							// In category mode this is the path after the colon; otherwise it is
							// currentPath joined with the title.
							fileNameForParcelable = getCurrentPath(cursor);

							if (fileNameForParcelable.startsWith("/\u6765\u81ea\uff1a")) {
								NetdiskStatisticsLog
										.increaseCount("move_from_special_folders");
							}

							// A folder cannot go into itself or below itself. Moving "/a" to
							// "/a/b" gives tempPath "/a/b/", which starts with "/a/".
							boolean isTargetInChildFolder =
									folder && tempPath.startsWith(fileNameForParcelable + "/");
							// A single folder moved into itself or a descendant aborts the whole
							// move with a toast; nothing is sent.
							if (isTargetInChildFolder) {
								ToastUtils.showAppToast(R.string.move_failed_to_subdirectory);
								return;
							} else {
								fileNames.add(fileNameForParcelable);
								fileDisplayNames.add(cursor.getString(11));
							}
						}
					}

					// The flag is cleared before moveFiles; onLoadFinished sets it and calls
					// notifyAll once the moved data reloads while this dialog shows.
					showLoadingDialog(R.string.move_loading);
					mIsMoveFinishLoad = false;
					FileSystemServiceHelper
							.moveFiles(getApplicationContext(), mMoveResultReceiver,
									fileNames, fileDisplayNames, dirPath,
									mCategory > 0 ? null : currentPath);
				}
			}
			break;
		case RTN_CODE_PICK_CONTACTS:
			if (RESULT_OK == resultCode) {
				mMutiHandler.sendMessage(mMutiHandler.obtainMessage(1091));
			}
			break;
		case RTN_CODE_UNZIP: // 浏览进入压缩文件
			if (RESULT_OK == resultCode) {
				// A RESULT_OK without data means unzipping failed. The path is saved first because
				// resetZipfileTempState may null mZipFilePath, and the dialog offers to open the
				// file another way.
				if (intent == null) {
					String path = mZipFilePath;
					resetZipfileTempState();
					CommonDialogHelper mMyDialogHelper = new CommonDialogHelper();
					mMyDialogHelper.showResDialog(this, R.string.open_file_title,
							R.string.unzip_failed_dialog_content, R.string.ok, R.string.cancel);
					mMyDialogHelper.setListener(new OpenFileDialogListener(this, path));
				} else {
					// The returned directory is pushed onto historyPath in file mode or onto
					// mUnzipPathStack in category mode, so back can walk out of the archive.
					String jsonDirPath = intent.getStringExtra("com.baidu.netdisk.EXTRA_RESULT");
					if (0 == mCategory) {
						historyPath.push(currentPath);
						currentPath = jsonDirPath;
					} else {
						mUnzipPathStack.push(mCurrentUnzipPath);
						mCurrentUnzipPath = jsonDirPath;
					}

					showDirFile(jsonDirPath);
					changeLeftButtonMode();
				}
			} else {
				resetZipfileTempState();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same root test as backUnzipFiles, but only clears mZipFilePath; it neither deletes cached
	 * rows nor re-enables refresh. Returns early when no zip root can be derived.
	 */
	private void resetZipfileTempState() {
		String zipRoot;
		if (mCategory > 0) {
			zipRoot = "/";
		} else {
			zipRoot = FileHelper.getRelativeDirectory(mZipFilePath);
		}

		if (TextUtils.isEmpty(zipRoot)) {
			return;
		}

		String current = currentPath;
		if (!current.equals("/")) {
			current += "/";
		}

		if (zipRoot.equals(current)) {
			mZipFilePath = null;
		}
	}

	/**
	 * Called for the initial load. A zip path from search is unzipped right away and nothing is
	 * listed; otherwise the requested directory, if any, replaces currentPath.
	 */
	final void getMyNetdiskFiles() {
		Logger.debug(TAG, "get mynetdisk");

		if (!TextUtils.isEmpty(mNeedOpenDir)) {
			Logger.debug(TAG, "mOpenDir = " + mNeedOpenDir);

			// 直接打开搜索到的压缩文件，打开后展示slidefolder页面
			if (mIsZipFileFromSearch && NetDiskUtils.isZipFile(mNeedOpenDir)) {
				mZipFilePath = mNeedOpenDir;
				OpenFileHelper.getInstance().unzipFileForResult(this, mZipFilePath, "/",
						RTN_CODE_UNZIP);
				return;
			}

			currentPath = mNeedOpenDir;
		}

		showDirFile(currentPath);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume taskId = " + this.getTaskId());
		// Each resume re-checks quota tasks, marks the backup prompt as shown when auto-backup is
		// on, and runs first-launch and version-change jobs.
		QuotaActivityManager.INSTANCE.checkQuotaTask(this);
		QuotaActivityManager.INSTANCE.clearLoginTaskDialogs(getIntent());
		if (NetDiskUtils.isPhotoAutoBackupEnabled() || NetDiskUtils.isVideoAutoBackupEnabled()) {
			SafeConfigFacade.setBoolean("album_backup_dialog", true);
		}
		NetDiskUtils.runOnFirstLaunchOrUpdate(new StartupGuidanceRunnable(this));
		final DownloadApkHelper downApkHelper = DownloadApkHelper.getInstance();
		NetDiskUtils.runIfApkVersionChanged(new SoUpgradeRunnable(this, downApkHelper));
		SafeConfigFacade.reloadAsync();
		// Set by a category change: the directory is reloaded only at the top level outside a zip,
		// and the flag is cleared either way.
		if (needRefreshAfterCancelOptions) {
			if (isNotZipView() && 0 == historyPath.size()) {
				showDirFile(currentPath);
			}
			needRefreshAfterCancelOptions = false;
		}

		// The left label shows the current directory's name, or the category title when a category
		// is selected.
		int pos = getCurrentCategory();
		String strTile = NetDiskUtils.getFileName(currentPath);
		if (pos > 0) {
			strTile = getCurrentCategoryTile();
		}

		mTitleBarHelper.setLeftLabel(strTile);

		DailyActiveUtils.activeNetdisk(this);

		Logger.debug(TAG, "my netdisk onResume");
	}

	/**
	 * A new open-dir intent is applied to this instance and onStart is then called directly,
	 * outside the normal lifecycle sequence.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		QuotaActivityManager.INSTANCE.clearLoginTaskDialogs(intent);
		// 如果是从打开我的网盘目录过来的
		initOpenDirIntent(intent);
		this.onStart();

	}

	private void initOpenDirIntent(Intent intent) {
		// Any extras bundle sets mIsFromOpenDir, even without the path key. An empty path becomes
		// the separator; "docs" becomes "/docs".
		Bundle extra = intent.getExtras();
		if (extra != null) {
			mNeedOpenDir = extra.getString(EXTRA_OPEN_DIR_PATH);
			mIsZipFileFromSearch = extra.getBoolean(EXTRA_IS_ZIP_DIR, false);
			mIsFromOpenDir = true;
			if (!TextUtils.isEmpty(mNeedOpenDir)) {

				Logger.debug(TAG, "mNeedOpenDir=" + mNeedOpenDir);

				if (!mNeedOpenDir.startsWith(File.separator)) {
					mNeedOpenDir = new StringBuffer().append("/").append(mNeedOpenDir).toString();
				}

			} else {
				mNeedOpenDir = File.separator;
			}

			// 如果该目录是打开压缩文件，直接展示解压SlideFolder
			if (mIsZipFileFromSearch) {
				// Zip requests only hide the placeholder here; getMyNetdiskFiles does the unzip.
				mBottomEmptyView.setVisibility(View.GONE);
			} else {
				// 把要打开的目录作为历史栈底，返回到该目录时结束界面
				currentPath = mNeedOpenDir;
				// The target becomes the only history entry and is shown at once, so back returns
				// to it and finishes there.
				historyPath.clear();
				historyPath.add(currentPath);
				changeLeftButtonMode();
				mBottomEmptyView.setVisibility(View.GONE);
				showDirFile(currentPath);
			}
		}
	}

	/**
	 * Destroys the current loader, unregisters the handler and the screen receiver registered in
	 * initListener, and closes any loading dialogs still owned by the folder helpers.
	 */
	@Override
	protected void onDestroy() {
		Logger.debug(TAG, "onDestroy() taskId = " + this.getTaskId());
		destroyLoaderAndCursor();
		ActivityStackHelper.removeHandler(mMutiHandler);
		ImageLoaderManager.getInstance().clearMemoryCache();
		this.unregisterReceiver(mScreenChangeReceiver);
		mHasImageCategoryShownTip = false;

		if (null != mRenameHelper) {
			mRenameHelper.dismissLoadingDialog();
		}

		if (null != mCreateFolderHelperFromMenu) {
			mCreateFolderHelperFromMenu.dismissLoadingDialog();
		}

		if (null != mCreateFolderHelperFromUpload) {
			mCreateFolderHelperFromUpload.dismissLoadingDialog();
		}

		super.onDestroy();
	}

	/**
	 * Category mode asks for that category's list. Directory mode passes whether diff has not yet
	 * succeeded as the last argument.
	 */
	private void sendPageListRequest(String path) {
		int category = getCurrentCategory();
		if (category > 0) {
			FileSystemServiceHelper.getCategoryFileList(getApplicationContext(),
					mGetDirectoryFileListResultReceiver, category);
		} else {
			FileSystemServiceHelper.getDirectoryFileList(getApplicationContext(),
					mGetDirectoryFileListResultReceiver, path,
					!(FileDiffOperator.isSuccessful()));
		}
		Logger.info(TAG, "list currentpath = " + path);
	}

	/**
	 * 进入某一目录（历史入栈在调用enterdir前实现）
	 */
	final void enterDir(final String needUpdate) {
		// Callers push the previous path onto historyPath before calling; mIsEnterDir makes the
		// next non-empty load scroll to the top.
		showDirFile(needUpdate);
		Logger.debug(TAG, "enterdir");
		mIsEnterDir = true;
		mViewModeSwitcher.scrollToTop();
	}

	/**
	 * 显示loadingView并加载目录数据
	 */
	private void showDirFile(String path) {
		// Hides the list, shows loading, builds the query Uri and starts the loader, updates
		// upload path and titles, and outside zip view starts a diff (plus a direct list request
		// while diff is unsuccessful).
		updateVersion();
		// 设置分类ID,如果是根目录，那么该ID就不参照使用
		mViewModeSwitcher.setPosition(getCurrentCategory());

		// 先隐藏列表，显示加载中
		emptyView.setVisibility(View.GONE);
		mViewModeSwitcher.setCurrentVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);

		String bduss = AccountUtils.getInstance().getBduss();

		// 是否处于解压浏览中
		boolean isUnzipId = !isNotZipView();

		// Loader的ID：分类模式下为分类编号，否则为路径的hashcode
		int id;
		if (!isUnzipId && mCategory > 0) {
			id = mCategory;
		} else {
			id = path.toLowerCase().hashCode();
		}

		Bundle b = new Bundle();
		if (isUnzipId) {
			mListView.setIsRefreshable(false);
			mPullRefreshGridView.setPullToRefreshEnabled(false);
			b.putParcelable(EXTRA_URI,
					ChildFileUri.getUnzipFilesUri(path, bduss));
		} else if (mCategory > 0) {
			b.putParcelable(EXTRA_URI,
					FileUriBuilder.getCategoryFilesUri(mCategory, bduss));
		} else {
			// Only the directory Uri gets the normalized form: "" becomes "/" and "/a" becomes
			// "/a/".
			if (TextUtils.isEmpty(path)) {
				path = "/";
			}

			if (!path.endsWith("/")) {
				path += "/";
			}
			b.putParcelable(EXTRA_URI,
					FileUriBuilder.getDirectoryFilesUri(path, bduss));
		}
		mUri = (Uri) b.getParcelable(EXTRA_URI);

		// initLoader returns the existing loader for this id when one exists, so revisiting a path
		// reuses its cursor without a new query.
		getSupportLoaderManager().initLoader(id, b, this);

		if (!isUnzipId) {
			currentUploadPath = currentPath;
		}

		if (mIsFromOpenDir) {
			mTitleBarHelper.changeMode(0);
			mTitleBarHelper.setCenterLabel(NetDiskUtils.getFileName(currentPath));
		}
		if (getCurrentCategory() == 0) {
			mTitleBarHelper.setLeftLabel(NetDiskUtils.getFileName(currentPath));
		}

		// Diff runs on every non-zip view. The load flags are reset only when the direct list
		// request is also sent.
		if (isNotZipView()) {
			if (!FileDiffOperator.isSuccessful()) {
				// Diff未成功时，直接请求目录下的文件列表
				mIsServerLoadFinish = false;
				mIsLocalLoadFinish = false;
				sendPageListRequest(currentPath);
			}
			mIsDiffRunning = true;
			FileSystemServiceHelper.sendDiff(getApplicationContext(), mDiffResultReceiver);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, final int position, long id) {
		// 列表中有HeaderView时要减去其数量，得到游标中的位置
		final int posWithoutHeader = position - mViewModeSwitcher.getHeaderViewsCount();
		// Header rows shift adapter positions, so the cursor position is the clicked position
		// minus getHeaderViewsCount.
		if (isViewMode) {

			long now = System.currentTimeMillis();
			if (now - mLastItemClickTime < ITEM_CLICK_INTERVAL) {
				return;
			}
			mLastItemClickTime = now;

			ObjectCursor<FileWrapper> cursor = null;
			Adapter adapter = l.getAdapter();
			// With headers the list wraps the adapter in a HeaderViewListAdapter, so the
			// MyNetdiskAdapter is unwrapped to reach its cursor.
			if (adapter instanceof HeaderViewListAdapter) {
				MyNetdiskAdapter netdiskAdapter = (MyNetdiskAdapter) ((HeaderViewListAdapter) adapter)
						.getWrappedAdapter();

				cursor = netdiskAdapter.getCursor();
			} else {
				cursor = ((MyNetdiskAdapter) adapter).getCursor();
			}

			if (cursor == null || !cursor.moveToPosition(posWithoutHeader)) {
				Logger.d(TAG, "onItemClick item is null ,posWithoutHeader:" + posWithoutHeader);
				return;
			}

			final boolean isFolder = FileHelper.isDirectory(cursor.getInt(3));
			final String title = cursor.getString(11);
			// 用作界面打开文件的显示
			final String filePath = cursor.getString(9);
			// Folders are entered only outside zip view. Example: at "/" a folder "a" gives "/a";
			// at "/a" a folder "b" gives "/a/b".
			final String filePathAfterColon = FileHelper.getPathAfterColon(filePath, title);

			if (isFolder && isNotZipView()) {
				historyPath.push(currentPath);
				if (isRootDir()) {
					currentPath = currentPath + FileHelper.getFileNameOrDefault(filePathAfterColon, title);
				} else {
					currentPath = currentPath + "/" + FileHelper.getFileNameOrDefault(filePathAfterColon, title);
				}
				enterDir(currentPath);
				changeLeftButtonMode();
			} else {
				// Images open in preview, except inside a zip when the size in column 4 exceeds
				// 52428800, which shows the unzip-failed toast.
				if (NetDiskUtils.isImageFile(title)) {
					final long fileSize = cursor.getLong(4);
					if (!isNotZipView() && fileSize > 52428800L) {
						ToastUtils.showToast(getApplicationContext(), R.string.unzip_failed);
					} else {
						new OpenPreviewTask(this,posWithoutHeader).execute();
					}
				} else if (cursor.getInt(17) == 1 || NetDiskUtils.isVideoFile(title)) {

					// Rows with column 17 equal to 1, or video titles. Outside a zip the plugin
					// state decides: downloading shows a tip, an old version triggers a plugin
					// download when online, a ready plugin plays the file, and otherwise the
					// install screen is shown once.
					if (isNotZipView()) {
						NetdiskStatisticsLog.logOpenFile(filePathAfterColon);
						if (DownloadApkHelper.getInstance().isDownloading()) {
							if (OpenFileHelper.getInstance().isPluginReady(getApplicationContext())) {
								ToastUtils.showAppToast(R.string.video_plugin_is_upgrading_tip);
							} else {
								ToastUtils.showAppToast(R.string.video_plugin_is_downloading_tip);
							}
						} else if (OpenFileHelper.getInstance().isPluginReady(
								getApplicationContext())) {
							// 如果插件已准备好，检查插件是否为最新版本.
							if (DownloadApkHelper.getInstance().isOldVersionInstalled()) {
								// The server Uri of the file is handed to the plugin download so
								// playback can continue after installation.
								NetWorkConnectionChecker connectionChecker = new NetWorkConnectionChecker(
										this);
								if (connectionChecker.isNetworkAvailable()) {
									DownloadApkHelper.getInstance().downloadVideoPlugin(
											getApplicationContext(),
											false,
											true,
											FileUriBuilder.getServerPathFilesUri(
													filePath,
													AccountUtils.getInstance().getBduss()));

								} else {
									ToastUtils.showLongToast(this, R.string.video_plugin_is_invalid);
								}
							} else {
								OpenFileHelper.getInstance().openTransferFile(cursor, this);
							}
						} else {
							// The shown flag is set before the config thread starts, so the
							// install screen appears only on the first such click; later clicks
							// open the file directly.
							if (!SafeConfigFacade.getBoolean("com.baidu.netdisk.HAS_SHOWN")) {
								SafeConfigFacade.setBoolean("com.baidu.netdisk.HAS_SHOWN", true);
								Thread t = new Thread(new ConfigSyncRunnable(this));
								t.setPriority(Thread.MIN_PRIORITY);
								t.start();
								InstallVideoPlayerPluginActivity.showVideoPlayerPluginInstallActivity(
										getApplicationContext(),
										FileUriBuilder.getServerPathFilesUri(filePath,
												AccountUtils.getInstance().getBduss()));
							} else {
								OpenFileHelper.getInstance().openDownloadedFile(cursor,
										this.getApplicationContext());
							}
						}
					} else {
						if (cursor.getLong(4) > 52428800L) {
							ToastUtils.showToast(getApplicationContext(), R.string.unzip_failed);
						} else {
							OpenFileHelper.getInstance()
									.openDownloadedFile(cursor, this);
						}
					}
				} else {
					// 压缩文件，或解压浏览中的文件
					if (NetDiskUtils.isZipFile(filePath) || (!isNotZipView())) {
						// Sizes below 524288000 are unzipped or browsed. A file opened outside zip
						// view records mZipFilePath; inside a zip a non-folder entry larger than
						// 52428800 is rejected, and a smaller one is offered as a remote download.
						final long fileSize = cursor.getLong(4);
						if (fileSize < 524288000L) {
							if (isNotZipView()) {
								mZipFilePath = filePath;
							} else if (!isFolder) {
								if (fileSize > 52428800L) {
									ToastUtils.showToast(getApplicationContext(),
											R.string.unzip_failed);
									return;
								}

								String downloadPath = FileHelper.buildDownloadUrl(mZipFilePath,
										filePath);
								OpenFileHelper.getInstance().openRemoteFileDialog(
										getApplicationContext(), downloadPath, fileSize,
										cursor.getString(11));
								return;
							}
							// Example: mZipFilePath "/x.zip" and entry "/x.zip/dir" give "dir/"; a
							// plain archive file opens at "/".
							String zipPath = isFolder ? filePath.replace(mZipFilePath + "/", "")
									+ "/" : "/";
							
							if (!isFolder) {
								NetdiskStatisticsLog
										.increaseCount("preview_zip_files");
							}
							OpenFileHelper.getInstance().unzipFileForResult(this, mZipFilePath,
									zipPath, RTN_CODE_UNZIP);
						} else {
							OpenFileHelper.getInstance().openDownloadedFile(cursor, this);
						}
						return;
					}

					// In zip view, files that are neither images, videos nor archives get no
					// action.
					if (isNotZipView()) {
						NetdiskStatisticsLog.logOpenFile(filePathAfterColon);
						// 选中图片、视频以外的文件。
						OpenFileHelper.getInstance()
								.openDownloadedFile(cursor, this);
					}
				}
			}
		} else {
			// In edit mode a tap toggles membership; an empty selection leaves edit mode, and
			// rename stays enabled only for a single item outside zip view.
			if (!selectedItems.contains(posWithoutHeader)) {
				selectedItems.add(posWithoutHeader);
			} else {
				selectedItems.remove(posWithoutHeader);
			}

			if (selectedItems.isEmpty()) {
				cancel();
				changeLeftButtonMode();
				return;
			}

			if (selectedItems.size() == 1) {
				if (isNotZipView()) {
					buttonRename.setEnabled(true);
				} else {
					buttonRename.setEnabled(false);
				}
			} else {
				setEditButtonsEnable(true);
				buttonRename.setEnabled(false);
			}
			
			setEditModeTitle();
			if (!isAllItemSelected()) {
				mTitleBarHelper.setRightLabel(getResources().getString(R.string.select_all));
			} else {
				mTitleBarHelper.setRightLabel(getResources().getString(R.string.deselect_all));
			}
		}
	}

	private void setEditModeTitle() {
		// The title is formatted with the selection count.
		String title = getResources().getString(R.string.selected_file_to_edit, selectedItems.size());
		mTitleBarHelper.setCenterLabel(title);
		mTitleBarHelper.changeMode(0);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> l, View v, int position,
			long id) {
		// Returns true in both modes, so the list does not treat the long press as a click as
		// well.
		if (isViewMode) {
			// 进入编辑模式
			int posWithoutHeader = position - mViewModeSwitcher.getHeaderViewsCount();
			showEditModeView(posWithoutHeader);
		}
		return true;
	}

	/**
	 * 分类名称，文件模式下为当前目录名
	 */
	private String getCategoryTitleName() {
		// titleArray is indexed directly by the category, so it must hold an entry for each
		// positive category.
		int cursorPosition = getCurrentCategory();
		return (cursorPosition > 0) ? titleArray[cursorPosition] : NetDiskUtils
				.getFileName(currentPath);
	}

	/**
	 * 用户操作的相对路径
	 * 
	 * @param cursor
	 * @return
	 */
	private String getCurrentPath(Cursor cursor) {
		// Example in file mode: at "/a" with title "b" it returns "/a/b", at "/" it returns "/b";
		// in category mode it returns the path after the colon from column 9.
		String title = cursor.getString(11);
		String filePath = cursor.getString(9);
		final String filePathAfterColon = FileHelper.getPathAfterColon(filePath, title);
		return (getCurrentCategory() <= 0) ? (isRootDir() ? currentPath + title
				: currentPath + "/" + title) : filePathAfterColon;
	}

	/**
	 * 根据列表是否为空切换空视图和列表的显示
	 */
	final void refreshAdapteStatus(boolean isEmpty) {
		Logger.debug(TAG, "viewModeSwitcher.isAdapterEmpty():"
				+ isEmpty);
		// Empty shows the placeholder with a network prompt; the refresh button is hidden inside
		// zips because zip listings cannot be refreshed. Non-empty shows the list and consumes
		// mIsEnterDir.
		if (isEmpty) {
			// 设置相关的显示
			emptyImageView.setVisibility(View.VISIBLE);
			if (isNotZipView()) {
				emptyTextView.setText(R.string.folder_empty);
				mRefreshButton.setVisibility(View.VISIBLE);
			} else {
				emptyTextView.setText(R.string.zip_folder_empty);
				mRefreshButton.setVisibility(View.GONE);
			}
			emptyView.setVisibility(View.VISIBLE);
			emptyImageView.setImageResource(R.drawable.icon_q_folder_listview_empty);
			// 如果网络有问题要给出提示信息
			NetWorkConnectionChecker checker1 = new NetWorkConnectionChecker(getApplicationContext());
			checker1.checkNetworkAndPrompt();
			mViewModeSwitcher.setCurrentVisibility(View.GONE);
		} else {
			// 关闭相关的显示
			emptyView.setVisibility(View.GONE);
			emptyImageView.setImageDrawable(null);
			emptyImageView.setVisibility(View.GONE);
			mViewModeSwitcher.setCurrentVisibility(View.VISIBLE);

			// 刚进入目录时滚动到顶部
			if (mIsEnterDir) {
				mIsEnterDir = false;
				mViewModeSwitcher.scrollToTop();
			}
		}

		// In edit mode the right label is recomputed because the row count may have changed under
		// the selection.
		if (!isViewMode) {
			if (isAllItemSelected()) {
				mTitleBarHelper.setRightLabel(getResources().getString(R.string.deselect_all));
			} else {
				mTitleBarHelper.setRightLabel(getResources().getString(R.string.select_all));
			}
		}
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 删除按钮的响应函数
	 */
	final void onButtonDelete() {
		Logger.debug(TAG, "Delete button clicked");

		// Over 100 selected items is refused. Each path is classified: exactly "/apps" is a system
		// dir, and a path containing "/apps" anywhere counts as a system file. At root, a
		// selection made only of "/apps" is refused; otherwise the dialog text depends on the mix.
		bDelFileIncludeSystemFolder = false;
		if (!isViewMode) {
			Logger.debug(TAG, "delete In Edit Mode");
			selectedItemPositions = getSelectedItemsPosition();
		}

		if (selectedItemPositions != null) {

			if ((selectedItemPositions.size() > 100)) {
				ToastUtils.showToast(this, R.string.delete_overflow);
				return;
			}
			boolean containSystemFile = false;
			boolean containSystemDir = false;
			boolean onlySystemFolder = true;
			Cursor cursor = null;
			String safCurrentPath = null;
			for (int i : selectedItemPositions) {
				cursor = mViewModeSwitcher.getItem(i);
				if (null != cursor) {
					// 获取对应的path
					safCurrentPath = getCurrentPath(cursor);
					if ("/apps".equals(safCurrentPath)) {
						containSystemDir = true;
					} else if (safCurrentPath.contains("/apps")) {
						containSystemFile = true;
						onlySystemFolder = false;
					} else {
						onlySystemFolder = false;
					}
				}
			}

			if (currentPath.equals("/")) {
				if (onlySystemFolder) {
					ToastUtils.showToast(this, R.string.delete_sysfolder_err);
					return;
				}
			}
			String rightButtonString = getString(R.string.my_netdisk_edit_delete);
			String leftButtonString = getString(R.string.cancel);
			String title;
			String content;

			if (!containSystemDir && containSystemFile) {
				title = getString(R.string.delete_file_dialog_title);
				content = getString(R.string.delete_system_file_dialog_content);
			} else if (containSystemDir) {
				StringBuffer strBuffer = new StringBuffer(getString(R.string.delete_file_dialog_confirm));
				strBuffer.append("\n\r");
				strBuffer.append(getString(R.string.can_not_delete_apps));
				title = getString(R.string.delete_file_dialog_title);
				content = strBuffer.toString();
			} else {
				title = getString(R.string.delete_file_dialog_title);
				content = getString(R.string.delete_file_dialog_confirm_more_tips);
			}
			CommonDialogHelper mMyDialogHelper = new CommonDialogHelper();
			mMyDialogHelper.showTextDialog(this, title, content,
					rightButtonString, leftButtonString);
			// The confirm button hands off to SendRequestDialogListener, which leads to the delete
			// request.
			mMyDialogHelper.setListener(new SendRequestDialogListener(this));
		}
	}

	/**
	 * The directorys flags are indexed by selection order, so a null cursor leaves its slot false
	 * while the lists entry is skipped. The handler is passed only in edit mode.
	 */
	final void onButtonShare() {
		if (!isViewMode) {
			selectedItemPositions = getSelectedItemsPosition();
		}

		if (selectedItemPositions != null) {
			if ((selectedItemPositions.size()) > 100) {
				ToastUtils.showToast(this, R.string.share_overflow);
			} else {
				ArrayList<FileWrapper> lists = new ArrayList<FileWrapper>();
				final boolean[] directorys = new boolean[selectedItemPositions.size()];
				ObjectCursor<FileWrapper> cursor;
				for (int i = 0; i < selectedItemPositions.size(); ++i) {
					cursor = mViewModeSwitcher.getItem(selectedItemPositions.get(i));
					if (null != cursor) {
						lists.add(cursor.getObject());
						directorys[i] = FileHelper.isDirectory(cursor.getInt(3));
					}
				}

				Handler handler = isViewMode ? null : mMutiHandler;
				ShareController shareController = new ShareController(this, lists, directorys,
						handler, buttonShare);
				shareController.showDialog(3);
			}
		}
	}

	/**
	 * Acts only when exactly one position is checked; the rename target directory is null in
	 * category mode.
	 */
	final void onButtonRename() {
		selectedItemPositions = getSelectedItemsPosition();
		if (selectedItemPositions != null && !selectedItemPositions.isEmpty() &&
				selectedItemPositions.size() <= 1) {

			Cursor cursor = mViewModeSwitcher
					.getItem(selectedItemPositions.get(0));
			String path = getCurrentPath(cursor);
			String name = cursor.getString(11);
			mRenameHelper = new CreateFolderHelper(this, mRenameResultReceiver, path, name, -1);

			mRenameHelper.showRenameDialog(mCategory > 0 ? null : currentPath);
		}
	}

	/**
	 * 开始到服务器发送下载或删除请求.
	 * 
	 * @param editMode
	 *            在编辑模式下
	 * @param op
	 *            下载或者删除操作标志位
	 */
	final void sendRequestProxy(boolean editMode, int op) {
		// In edit mode positions are refreshed from the list; non-download ops call cancel first,
		// which clears selectedItems but not the list already collected.
		if (editMode) {
			if (op != OP_DOWNLOAD) {
				Logger.debug(TAG, "editMode && op != MyNetdiskActivity.OP_DOWNLOAD");
				selectedItemPositions = getSelectedItemsPosition();
				// 非下载类操作需要在执行命令之前返回浏览模式
				cancel();
			} else {
				Logger.debug(TAG, "editMode && op == MyNetdiskActivity.OP_DOWNLOAD");
				// 下载类操作，需要直接在当前模式下执行
				selectedItemPositions = getSelectedItemsPosition();
			}
		}

		if (selectedItemPositions == null) {
			Logger.debug(TAG, "mSelectItems is null");
		} else {
			String relPath;
			switch (op) {
			case OP_DOWNLOAD:
				String dir = SettingsHelper.getDefaultDirectory(this);
				if (ensureDefaultFolderExist(dir)) {
					if (selectedItemPositions.size() > Integer.MAX_VALUE) {
						ToastUtils.showToast(this, R.string.download_file_overflow);
					} else {
						addToDownloadTask();
					}
				}
				break;
			case OP_DELETE:
				Cursor cursor = null;
				ArrayList<String> relPathList = new ArrayList<String>();
				// "/apps" is removed from selectedItemPositions itself, not just skipped, and the
				// flag is set for later handling of the delete result.
				for (Iterator<Integer> iterator = selectedItemPositions.iterator(); iterator.hasNext();) {
					int i = iterator.next();
					cursor = mViewModeSwitcher.getItem(i);
					relPath = getCurrentPath(cursor);
					Logger.debug(TAG, relPath + " will be deleted");
					if ("/apps".equals(relPath)) {
						bDelFileIncludeSystemFolder = true;
						iterator.remove();
					} else {
						relPathList.add(relPath);
					}
				}

				FileSystemServiceHelper.deleteFiles(getApplicationContext(),
						mDeleteFileResultReceiver, relPathList, mCategory > 0 ? null : currentPath);
				break;
			default:
				break;
			}
		}
	}

	private void addToDownloadTask() {
		// Outside zip view rows are split into files and folders for batch download. Inside a zip
		// each file is queued straight from the archive URL into the default directory under its
		// title, and folders are only counted.
		ArrayList<FileWrapper> list = new ArrayList<FileWrapper>();
		ArrayList<FileWrapper> dir = new ArrayList<FileWrapper>();
		int fileCount = 0, dirCount = 0;
		for (int i = 0; i < selectedItemPositions.size(); ++i) {
			ObjectCursor<FileWrapper> cursor = mViewModeSwitcher.getItem(selectedItemPositions.get(i));
			if (isNotZipView()) {
				if (FileHelper.isDirectory(cursor.getInt(3))) {
					++dirCount;
					dir.add(cursor.getObject());
				} else {
					list.add(cursor.getObject());
					++fileCount;
				}

			} else {
				if (FileHelper.isDirectory(cursor.getInt(3))) {
					++dirCount;
				} else {
					// Download files in zip file
					NetdiskStatisticsLog
							.increaseCount("download_from_zip");
					String downloadPath = FileHelper.buildDownloadUrl(mZipFilePath,
							cursor.getString(9));
					TaskManager.getInstance().addDownloadTask(
							FileHelper.joinPath(SettingsHelper.getDefaultDirectory(getApplicationContext()),
									cursor.getString(11)), downloadPath, cursor.getLong(4), null);
					++fileCount;
				}
			}
		}

		// Files are queued even when the list is empty; folders need a successful diff before
		// startFolderQuery expands them.
		if (isNotZipView()) {
			downloadFileList(list);
			// Folders go to downloadDirectories only after diff has succeeded; otherwise a toast
			// asks to try later.
			if (FileDiffOperator.isSuccessful()) {
				if (fileCount > 0) {
					ToastUtils.showAppToast(R.string.download_file_all_added);
				}
				if (dirCount > 0) {
					TaskManager.getInstance().startFolderQuery(dir, fileCount);
				}
			} else {
				if (fileCount > 0) {
					ToastUtils.showAppToast(R.string.download_file_all_added);
				} else if (dirCount > 0) {
					ToastUtils.showAppToast(R.string.is_refreshing_try_later);
				}
			}
		} else {
			// In zip view nothing selected returns silently, and folders-only shows a long toast;
			// both keep edit mode open.
			if ((0 == dirCount) && (0 == fileCount)) {
				return;
			} else if (dirCount > 0 && 0 == fileCount) {
				ToastUtils.showLongToast(getApplicationContext(),
						R.string.download_folder_illegal);
				return;
			}
		}

		cancel();
	}

	private void downloadFileList(ArrayList<FileWrapper> fileInfo) {
		TaskManager.getInstance().batchLoadFiles(fileInfo, null);
	}

	/**
	 * 获取选中项在游标中的位置（已去除HeaderView）
	 */
	private ArrayList<Integer> getSelectedItemsPosition() {
		// Example: headerCount 1 with checked list positions 1 and 3 gives cursor positions 0 and
		// 2; checked headers give negative values and are dropped.
		SparseBooleanArray mSelected = mViewModeSwitcher.getCheckedItemPositions();
		if (null == mSelected) {
			Logger.debug(TAG, "SparseBooleanArray is null");
			return null;
		}

		ArrayList<Integer> mSelectItems = new ArrayList<Integer>();
		int headerCount = mViewModeSwitcher.getHeaderViewsCount();
		int size = headerCount + mViewModeSwitcher.getCount();
		int count = 0;
		for (int i = 0; i < size; ++i) {
			if (mSelected.get(i)) {
				count = i - headerCount;
				if (count >= 0) {
					mSelectItems.add(count);
				}
			}
		}
		return mSelectItems;
	}

	/**
	 * False in view mode and for an empty list, so an empty list never shows "deselect all".
	 */
	private boolean isAllItemSelected() {
		if (!isViewMode) {
			int count = mViewModeSwitcher.getCount();
			if (0 == count) {
				return false;
			}
			return selectedItems.size() == count;
		}
		return false;
	}

	/**
	 * 删除完文件后，在一定的反馈之后刷新
	 */
	final void refreshAfterDelete() {
		// Leaves edit mode only when the adapter is empty after the deletion.
		selectedItemPositions.clear();
		if (mViewModeSwitcher.isAdapterEmpty()) {
			Logger.debug(TAG, "show empty view after delete");
			cancel();
			return;
		}
	}

	/**
	 * @param enabled
	 *            按钮是否可用
	 */
	private void setEditButtonsEnable(boolean enabled) {
		// Download follows the flag everywhere; inside a zip the other four buttons stay disabled
		// even when enabling.
		buttonDownload.setEnabled(enabled);

		// 只有可以编辑的才作用于其他按钮
		if (enabled) {
			if (isNotZipView()) {
				buttonRename.setEnabled(enabled);
				buttonShare.setEnabled(enabled);
				buttonMove.setEnabled(enabled);
				buttonDelete.setEnabled(enabled);
			} else {
				// Zip view doesn't allow to rename/share/move/delete files
				buttonRename.setEnabled(false);
				buttonShare.setEnabled(false);
				buttonMove.setEnabled(false);
				buttonDelete.setEnabled(false);
			}
		} else {
			buttonRename.setEnabled(enabled);
			buttonShare.setEnabled(enabled);
			buttonMove.setEnabled(enabled);
			buttonDelete.setEnabled(enabled);
		}
	}

	/**
	 * mkdir creates only the last path segment and fails if a file already holds the name; either
	 * failure shows a toast and returns false.
	 */
	private boolean ensureDefaultFolderExist(String dirPath) {
		File defaultDir = new File(dirPath);
		boolean needCreate = true;
		if (defaultDir.exists()) {
			needCreate = !defaultDir.isDirectory();
		}

		if (needCreate) {
			if (defaultDir.mkdir()) {
				return true;
			} else {
				ToastUtils.showToast(this, R.string.download_folder_not_exist);
				return false;
			}
		} else {
			return true;
		}
	}

	private void showAlbumBackupDialog() {
		startActivity(new Intent(this, AlbumBackupDialog.class));
	}

	final void changeLeftButtonMode() {
		// 解压状态
		if (!isNotZipView()) {
			// Zip view shows the unzip title and hides the right-hand controls.
			mTitleBarHelper.setCenterLabel(getString(R.string.unzip_title));
			mTitleBarHelper.changeMode(0);
			mTitleBarHelper.setRightLayoutVisible(false);
		} else {
			// With empty history the bar is in top-level mode with the category or directory name
			// on the left; otherwise it shows back mode with that name centred.
			if (historyPath.size() <= 0) {
				if (getCurrentCategory() >= 0) {
					mTitleBarHelper.changeMode(1);
					mTitleBarHelper.setLeftLabel(getCategoryTitleName());
					mTitleBarHelper.setCenterLabel(getResources().getString(R.string.app_name));
					mTitleBarHelper.setRightLayoutVisible(true);
				}
				return;
			}

			mTitleBarHelper.setCenterLabel(getCategoryTitleName());
			mTitleBarHelper.changeMode(0);
			mTitleBarHelper.setRightLayoutVisible(true);

		}
	}

	/**
	 * Jumps back to the bottom of the history stack, i.e. the starting directory, and clears the
	 * stack.
	 */
	final void showDir() {
		if (historyPath.size() > 0) {
			currentPath = historyPath.firstElement();
			historyPath.clear();
		}
		showDirFile(currentPath);
	}

	/**
	 * Same reset as showDir but enters via enterDir(String), so the list also scrolls to the top.
	 */
	private void enterDir() {
		if (historyPath.size() > 0) {
			currentPath = historyPath.firstElement();
			historyPath.clear();
		}
		enterDir(currentPath);
	}

	/**
	 * The upgrade check is sent at most once per day according to hasCheckedUpdateToday; the
	 * channel is initialised on every call.
	 */
	private void updateVersion() {
		UpgradeDelegate.initChannel(this.getApplicationContext());
		if (NetDiskUtils.hasCheckedUpdateToday()) {
			Logger.info(TAG, "updateVersion has updated today.");
		} else {
			if (null == mCheckUpgradeResultReceiver) {
				mCheckUpgradeResultReceiver = new OemCheckUpgradeResultReceiver(this);
			}
			FileSystemServiceHelper.checkUpgrade(this.getApplicationContext(),
					mCheckUpgradeResultReceiver, true);
		}
	}

	public void setCurrentCategory(int category) {
		this.mCategory = category;
	}

	public int getCurrentCategory() {
		return mCategory;
	}

	final void requestEnd() {
		loadingView.setVisibility(View.GONE);
		Logger.debug(TAG, "requestEnd");
	}

	/**
	 * The array is loaded lazily; a category beyond its length gives an empty title.
	 */
	protected String getCurrentCategoryTile() {
		int cate = getCurrentCategory();
		if (titleArray == null) {
			titleArray = this.getResources().getStringArray(R.array.type_title_items);
		}
		return cate < titleArray.length ? titleArray[cate] : "";
	}

	/**
	 * The loader for the current category is destroyed before mCategory is reset to 0, since its
	 * id is the category number.
	 */
	private void changeToInitialState() {
		destroyLoaderAndCursor();
		// 如果当前处于分类模式需要返回默认文件模式
		if (getCurrentCategory() != 0) {
			// 当前为图片分类时，切换回列表显示方式
			if (3 == mCategory) {
				// Category 3 switched the view mode on entry, so it is toggled back when leaving.
				mViewModeSwitcher.toggleViewMode();
			}
			setCurrentCategory(0);
			showDir();
			changeLeftButtonMode();
		}
	}

	/**
	 * Shown at most once per activity instance, then hidden after 5000 ms by HideViewRunnable on
	 * mMutiHandler.
	 */
	private void showImageCategoryTip() {
		if (!mHasImageCategoryShownTip) {
			TextView view = (TextView) findViewById(R.id.tip_layout);
			view.setText(R.string.category_image_tips);
			view.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_tips);
			view.setAnimation(animation);
			animation.startNow();
			animation.setAnimationListener(new TipAnimationListener(this, view));
			mHasImageCategoryShownTip = true;

			mMutiHandler.postDelayed(new HideViewRunnable(this, view), 5000);
		}
	}

	/**
	 * Marks the tip as shown, so a tip not yet displayed will not appear in this instance.
	 */
	private void hideImageCategoryTip() {
		if (!mHasImageCategoryShownTip) {
			mHasImageCategoryShownTip = true;
			findViewById(R.id.tip_layout).setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId() {
		// Returns 0 because initView calls setContentView itself.
		return 0;
	}

	@Override
	protected void initView(Context context) {
		// The no-title feature must be requested before setContentView. The list and grid share
		// the click and refresh listeners, and ViewModeSwitcher chooses which one is active.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_menu);
		mTitleBarHelper = new MyNetdiskTitleBar(this);
		mTitleBarHelper.setCenterLabel(getResources().getString(R.string.app_name));
		mTitleBarHelper.setRightLabel(getResources().getString(R.string.upload));
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		emptyView = (ScrollView) this.findViewById(R.id.empty);
		emptyTextView = (TextView) this.findViewById(R.id.empty_text);
		emptyImageView = (ImageView) this.findViewById(R.id.empty_image);
		mRefreshButton = (Button) this.findViewById(R.id.btn_refresh);
		emptyView.setVisibility(View.GONE);
		loadingView = this.findViewById(R.id.loading_text);
		mBottomEmptyView = (ImageView) this.findViewById(R.id.bottom_empty_view);

		mListView = (PullWidgetListView) this.findViewById(R.id.listview);
		mListView.addSearchView(context);// 添加搜索view。
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setKeyOfRefreshCompleteTime("pull_to_refresh_time");

		mPullRefreshGridView = (PullToRefreshGridView) this.findViewById(R.id.image_gridview);
		mPullRefreshGridView.setOnItemClickListener(this);
		mPullRefreshGridView.setOnItemLongClickListener(this);
		mPullRefreshGridView.setKeyOfRefreshCompleteTime("pull_to_refresh_time");
		mPullRefreshGridView.setOnRefreshListener(new PullRefreshListener(this));

		mViewModeSwitcher = new ViewModeSwitcher(this, mListView, mPullRefreshGridView,
				new FileSystemProviderHelper(AccountUtils.getInstance().getBduss()));

		mSort = NetDiskUtils.getSortRule();
		this.setupBottomBar();
		initRefreshAndSearchListener();
	}

	private void setupBottomBar() {
		bottomBarView = (LinearLayout) this.findViewById(R.id.root_bottom_bar);
		bottomBarView.setVisibility(View.GONE);

		mBottomEmptyView.setVisibility(View.INVISIBLE);
		buttonRename = (Button) this.findViewById(R.id.btn_to_rename);
		buttonRename.setOnClickListener(new RenameClickListener(this));

		buttonDownload = (Button) this.findViewById(R.id.btn_to_download);
		buttonDownload.setOnClickListener(new RefreshClickListener(this));

		buttonShare = (Button) this.findViewById(R.id.btn_to_share);
		buttonShare.setOnClickListener(new ShareClickListener(this));

		buttonDelete = (Button) this.findViewById(R.id.btn_to_delete);
		buttonDelete.setOnClickListener(new DeleteClickListener(this));

		buttonMove = (Button) this.findViewById(R.id.btn_to_move);
		buttonMove.setOnClickListener(new MoveClickListener(this));
	}

	@Override
	protected void initParam(Context context) {

		// selectedItemPositions starts empty, so the handlers that read it do not meet null before
		// the first selection.
		titleArray = this.getResources().getStringArray(R.array.type_title_items);
		selectedItemPositions = new ArrayList<Integer>();
		mHasImageCategoryShownTip = false;
		
	}

	@Override
	protected Handler initHandler() {
		return mMutiHandler;
	}

	@Override
	protected void initListener(Context context) {
		// The screen receiver registered here is unregistered in onDestroy.
		mTitleBarHelper.setTopTitleBarClickListener(this);

		IntentFilter screenChangeFilter = new IntentFilter();
		screenChangeFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenChangeFilter.addAction(Intent.ACTION_SCREEN_ON);
		mScreenChangeReceiver = new ScreenChangeReceiver();
		this.registerReceiver(mScreenChangeReceiver, screenChangeFilter);
	}

	/*
	 * LoaderCallbacks 回调函数
	 */

	@Override
	public Loader<ObjectCursor<FileWrapper>> onCreateLoader(int id, Bundle args) {
		// The sort order is captured from mSort when the loader is created; changing sort needs
		// refreshListBySort to recreate loaders. Updates are throttled to one delivery per 500 ms.
		final Uri uri = (Uri) args.getParcelable(EXTRA_URI);
		Logger.debug(TAG,"onCreateLoader baseImagePreviewBeanLoader uri:"+uri+", mSort :"+mSort);
		ObjectCursorLoader loader = new ObjectCursorLoader(
				getApplicationContext(), uri, FileSystemContract$Query.fileQueryProjection, null,
				null, mSort, FileWrapper.DEFAULT);
		loader.setUpdateThrottle(500);

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<ObjectCursor<FileWrapper>> loader,
			ObjectCursor<FileWrapper> data) {
		// Results from a loader whose id does not match the current category or path are ignored,
		// so a slow load from a directory already left cannot replace the shown list.
		if (isFinishing()) {
			return;
		}

		int id = loader.getId();

		String path;
		if (getCurrentCategory() > 0 && !(isNotZipView())) {
			path = mCurrentUnzipPath;
		} else {
			path = currentPath;
		}

		if (isNotZipView() && getCurrentCategory() > 0) {
			if (id == getCurrentCategory()) {
				refreshAdapter(loader, data);
			}
		} else if (id == path.toLowerCase().hashCode()) {
			refreshAdapter(loader, data);
		} else {
			Logger.debug(TAG, "datachange enterdir");
		}

		// While the progress dialog shows, any finished load sets mIsMoveFinishLoad and wakes
		// threads waiting on this activity's monitor.
		int count = (null == data) ? 0 : data.getCount();
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mIsMoveFinishLoad = true;
			synchronized (MyNetdiskActivity.this) {
				notifyAll();
			}
		}

		if (3 == mCategory && count > 0) {
			showImageCategoryTip();
		}

		Logger.debug(TAG, "id:" + id + " onLoadFinished count: " + count);
	}

	private void refreshAdapter(Loader<ObjectCursor<FileWrapper>> loader,
			ObjectCursor<FileWrapper> data) {
		// An empty cursor shows the empty view only after the server request has finished; until
		// then the loading view stays up.
		mViewModeSwitcher.swapCursor(data);
		int count = (null == data) ? 0 : data.getCount();

		if (0 == count) {
			mIsLocalLoadFinish = true;
			Logger.debug(TAG, "refreshAdapter mIsServerLoadFinish:"
					+ mIsServerLoadFinish);
			if (mIsServerLoadFinish) {
				refreshAdapteStatus(true);
			}
		} else {
			refreshAdapteStatus(false);
		}
	}

	@Override
	public void onLoaderReset(Loader<ObjectCursor<FileWrapper>> loader) {
		// The adapter's cursor is cleared when the loader resets, so rows are not read from a
		// released cursor.
		mViewModeSwitcher.changeCursor(null);
	}

	/**
	 * The id comes only from mCategory or currentPath, so callers run this before changing either.
	 */
	private void destroyLoaderAndCursor() {
		int id = 0;
		if (mCategory > 0) {
			id = mCategory;
		} else {
			id = currentPath.toLowerCase().hashCode();
		}
		getSupportLoaderManager().destroyLoader(id);
		Logger.debug(TAG, "destroyLoaderAndCursor:" + id);
	}

	/**
	 * OS type codes 1, 2, 4 and 15 map to their account-type strings; any other code uses the
	 * default account string.
	 */
	private String initAccountPrompt(int otherAccountOsType) {
		String otherAccountOsTypeStr = null;
		switch (otherAccountOsType) {
		case 1:
			// 人人网登录
			otherAccountOsTypeStr = getString(R.string.set_ostype_renren);
			break;
		case 2:
			// 新浪微博登录
			otherAccountOsTypeStr = getString(R.string.set_ostype_sina);
			break;
		case 4:
			// 腾讯微博登录
			otherAccountOsTypeStr = getString(R.string.set_ostype_tencent);
			break;
		case 15:
			// QQ登录
			otherAccountOsTypeStr = getString(R.string.set_ostype_qq);
			break;
		default:
			otherAccountOsTypeStr = getResources().getString(R.string.baidu_account);
			break;
		}
		return otherAccountOsTypeStr;
	}

	/**
	 * The stored OS type is parsed as an int when non-empty. The dialog text combines the account
	 * type name and user name, and the dialog cannot be dismissed with back.
	 */
	private void showFristLogin() {
		CommonDialogHelper mMyDialogHelper = new CommonDialogHelper();
		String otherAccountOsTypeStr = AccountUtils.getInstance().getOsType();
		String osTypeName = "";
		if (!TextUtils.isEmpty(otherAccountOsTypeStr)) {
			int osType = Integer.parseInt(otherAccountOsTypeStr);
			osTypeName = initAccountPrompt(osType);
		}
		String contentString = String.format(
				getString(R.string.main_dl_account_explain_info),
				osTypeName,
				AccountUtils.getInstance().getUserName());
		Dialog dialog = mMyDialogHelper.showSimpleTextDialog(this, getString(R.string.title_account_explain), contentString,
				getString(R.string.button_iknow));
		dialog.setCancelable(false);
		mMyDialogHelper.setListener(new FirstLoginDialogListener(this));

	}

	/**
	 * 列表模式的弹出菜单点击事件.
	 * 
	 * @param view
	 */
	public void showAction(View view) {
		// The row view's tag must hold an Integer position without header offset.
		int position = (Integer) view.getTag();

		showEditModeView(position);
	}

	/**
	 * The list check uses the header-adjusted position, while selectedItems stores the raw one.
	 * With a single row, that row is everything, so the label reads "deselect all".
	 */
	private void showEditModeView(int position) {
		// 首先close 列表的refresh
		mListView.setIsRefreshable(false);
		mPullRefreshGridView.setPullToRefreshEnabled(false);
		// 隐藏底部Tab
		MainActivity parent = (MainActivity) this.getParent();
		if (parent != null) {
			parent.hideTabs();
		}

		// 切换到选择模式，标记当前的Item:
		this.changeListToEditMode();
		// 加上headerview的数量得到列表中的位置
		int headOffset = mViewModeSwitcher.getHeaderViewsCount();
		mViewModeSwitcher.setCurrentItemChecked(headOffset+position);

		// 设定Text模式下的title
		mTitleBarHelper.setRightLayoutVisible(true);
		if (mViewModeSwitcher.getCount() == 1) {
			mTitleBarHelper.setRightLabel(getResources()
					.getString(R.string.deselect_all));
		} else {
			mTitleBarHelper.setRightLabel(getResources()
					.getString(R.string.select_all));
		}
		// 更新标题栏
		setEditModeTitle();
		if (!selectedItems.contains(position)) {
			selectedItems.add(position);
		}

		if (!selectedItems.isEmpty()) {
			setEditButtonsEnable(true);
		}

		String title = getResources().getString(R.string.selected_file_to_edit, selectedItems.size());
		mTitleBarHelper.setCenterLabel(title);
	}

	@Override
	public void taskComplete(AlbumQueryBean result) {
	}

	/**
	 * Example: a stored apk_version of "3.2.1" with a different running version gives true. A
	 * fresh install or a missing key gives false.
	 */
	public static boolean  isNeedReset(Context context){

		if (!ConfigFacade.hasKey("apk_version")
				|| ConfigFacade.getBoolean("is_first_install")) {
			return false;
		}

		if (!ConfigFacade.getString("apk_version").equals(
				NetDiskUtils.getPackageVersion(context))) {
			if (ConfigFacade.getString("apk_version").equals(
					EXCEPTION_VERION_3_2_0)
					|| ConfigFacade.getString("apk_version").equals(
					EXCEPTION_VERION_3_2_1)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A selection containing "/apps", or a root-level folder whose path starts with the escaped
	 * prefix, triggers a dialog. If every item is special, only an acknowledgement is shown;
	 * otherwise the user may move the rest. Without special items the folder picker opens with
	 * RTN_CODE_PICK_DIRECTORY.
	 */
	final void onButtonMove() {

		if (!isViewMode) {
			selectedItemPositions = getSelectedItemsPosition();
		}

		if (selectedItemPositions != null && !selectedItemPositions.isEmpty()) {

			if ((selectedItemPositions.size()) > 100) {
				ToastUtils.showToast(this, R.string.move_overflow);
				return;
			}

			Cursor cursor = null;
			String safCurrentPath;
			boolean folder;
			HashSet<Integer> specialFilesPosition = new HashSet<Integer>();
			for (int i : selectedItemPositions) {
				cursor = mViewModeSwitcher.getItem(i);
				if (null != cursor) {
					// 获取对应的path
					safCurrentPath = getCurrentPath(cursor);
					folder = FileHelper.isDirectory(cursor.getInt(3));
					if ("/apps".equals(safCurrentPath) || ("/".equals(currentPath) && folder
							&& safCurrentPath.startsWith("/\u6765\u81ea\uff1a"))) {
						specialFilesPosition.add(i);
					}
				}
			}

			if (specialFilesPosition.isEmpty()) {
				SelectFolderActivity.startActivityForResult(this, "/",
						102, RTN_CODE_PICK_DIRECTORY);
			} else {
				CommonDialogHelper mMyDialogHelper = new CommonDialogHelper();
				Dialog dialog;
				if (specialFilesPosition.size() == selectedItemPositions.size()) {
					dialog = mMyDialogHelper.showSimpleTextDialog(this,
							getString(R.string.move_failed_dialog_title),
							getString(R.string.move_cannot_move_system_directory_simple),
							getString(R.string.button_iknow));
					mMyDialogHelper.setListener(new CancelEditDialogListener(this));

				} else {
					dialog = mMyDialogHelper.showTextDialog(this,
							getString(R.string.move_failed_dialog_title),
							getString(R.string.move_cannot_move_system_directory),
							getString(R.string.quick_action_move),
							getString(R.string.cancel));
					mMyDialogHelper
							.setListener(new MoveConfirmDialogListener(this, specialFilesPosition));
				}
				dialog.show();
			}
		} else {
			cancel();
			changeLeftButtonMode();
		}
	}

	/**
	 * Replaces mProgressDialog each time; DialogKeyListener handles key presses on it.
	 */
	private void showLoadingDialog(int id) {
		mProgressDialog = LoadingDialog.show(this,
				getString(id));
		mProgressDialog.setOnKeyListener(new DialogKeyListener(this));
	}

	final void dismissLoadingDialog() {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Recomputes title, right label and button states from selectedItems after an outside change
	 * to the selection.
	 */
	final void updateEditView() {
		setEditModeTitle();
		if (!isAllItemSelected()) {
			mTitleBarHelper.setRightLabel(getResources().getString(R.string.select_all));
		} else {
			mTitleBarHelper.setRightLabel(getResources().getString(R.string.deselect_all));
		}
		if (!selectedItems.isEmpty()) {
			setEditButtonsEnable(true);
		} else {
			setEditButtonsEnable(false);
		}
	}

	/***************************************************************
	 * 点击左侧标题按钮的响应事件，用来跳出类型下拉框
	 */

	@Override
	public void onLeftButtonClicked() {
		// Opens the category dropdown anchored under the title bar, preselecting the current
		// category.
		showFileCategoryWindow();
	}

	private void showFileCategoryWindow() {

		if (null == spinnerPopupWindow) {
			spinnerPopupWindow = new MyPopupMenu(this, R.layout.tips, 1);
		}

		spinnerPopupWindow.setItemClickListener(this);
		spinnerPopupWindow.setSelectedIndex(getCurrentCategory());
		spinnerPopupWindow.showAsDropDown(mTitleBarHelper.getRootView(), 0, 0);
	}

	/*************************************************************
	 * 点击右侧标题按钮：浏览模式下上传，编辑模式下全选
	 */

	@Override
	public void onRightButtonClicked() {
		// The same button uploads in view mode and toggles select-all in edit mode.
		Logger.debug(TAG, "onRightButtonClicked:isViewMode:" + isViewMode);
		if (isViewMode) {
			upload();
		} else {
			this.selectAll();
		}
	}

	@Override
	public void onBackButtonClicked() {
		// Title back button clicks within 500 ms are ignored; the hardware back key in onKeyDown
		// is not debounced.
		long now = System.currentTimeMillis();
		if (now - onClickBackTime < ITEM_CLICK_INTERVAL) {
			return;
		}
		onClickBackTime = now;
		back();
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		boolean result = false;
		// Back is consumed on ACTION_DOWN and routed to back(); other keys go to the superclass.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			back();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * One PullDownListener serves list pull-to-refresh and the grid's rank-and-search callbacks.
	 */
	private void initRefreshAndSearchListener() {
		PullDownListener mListener = new PullDownListener(this);
		mListView.setOnRefreshListener(mListener);
		mPullRefreshGridView.setRankAndSearchListener(mListener);
	}

	/**
	 * enterDir is decided before mCategory changes. Only positions 0..7 are applied, and picking
	 * the current category returns from inside the try without reloading. Entering or leaving
	 * category 3 toggles the view mode.
	 */
	@Override
	public void onPopupwindowItemClicked(View v, long positionRtnData, int pos) {
		boolean enterDir = pos == getCurrentCategory() ? false : true;
		try {
			if (pos >= 0 && pos <= 7) {
				NetdiskStatisticsLog.logCategoryClick(pos);
				if (pos == mCategory) {
					return;
				}

				if (3 == pos) {
					mViewModeSwitcher.toggleViewMode();
				} else if (3 == mCategory) {
					hideImageCategoryTip();
					mViewModeSwitcher.toggleViewMode();
				}

				setCurrentCategory(pos);
			}
		} catch (Exception e) {
			Logger.d(TAG, "", e);
			Logger.debug(TAG, "xml tag must be 0-6");
		}

		if (enterDir) {
			// 更新目录模式的
			needRefreshAfterCancelOptions = true;
		}
		
		// Out-of-range positions still reach here and reload from the bottom of the history.
		enterDir();
		changeLeftButtonMode();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/****************************************************************
	 * 切换文件列表的排序方式
	 */
	final void handleSortChoice(int refs) {

		// Any non-zero choice is stored as 1, so only two rules exist; an unchanged choice does
		// nothing. The config refresh runs on a minimum-priority thread before the list is
		// rebuilt.
		int temp = BackupPreferences.getSortRule();
		if (temp != refs) {
			if (0 == refs) {
				NetdiskStatisticsLogForMutilFields.getInstance()
						.logEvent("MYNETDISKACTIVITY_SORT_FILENAME_BUTTON_CLICK");
			} else {
				NetdiskStatisticsLogForMutilFields.getInstance()
						.logEvent("MYNETDISKACTIVITY_SORT_DATE_BUTTON_CLICK");
				refs = 1;
			}

			SafeConfigFacade.setInt("sort_rule", refs);
			Thread removeTabhostCnt = new Thread(new ConfigRefreshRunnable(this));
			removeTabhostCnt.setPriority(Thread.MIN_PRIORITY);
			removeTabhostCnt.start();
			refreshListBySort(refs);
		}
	}

	/*****************************************************************
	 * 点击排序按钮，弹出排序菜单
	 */

	final void showRankPopMenu() {
		// The popup is created once and reused, and is shown only when the list currently has a
		// sort view to anchor to.
		if (mSortPopupWindow == null) {
			mSortPopupWindow = new MyPopupMenu(this, R.layout.main_file_sort_tips, 6);
		}

		mSortPopupWindow.setItemClickListener(new SortPopupItemClickListener(this));
		Logger.debug(TAG, "DataConversionUtils.getSortRule()=="
				+ BackupPreferences.getSortRule());
		mSortPopupWindow.setSelectedIndex(BackupPreferences.getSortRule());
		if (mListView.getSortView() != null) {
			mSortPopupWindow.showAsDropDown(mListView.getSortView(),
					this.getResources().getDimensionPixelSize(R.dimen.file_sort_popupwindow_padding), 0);
		}
	}

}
