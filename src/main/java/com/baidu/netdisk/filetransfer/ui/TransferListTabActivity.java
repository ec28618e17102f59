/*
 * Shows the transfer screen with three tabbed lists for downloads, offline saves and uploads, each
 * a fragment kept under a fixed tag. The intent's tab index picks the starting tab. Checking a
 * radio button runs onCheckedChanged, which switches fragments, slides the tab marker and records
 * mCurrentIndex as the fallback for later intents. The intent's mode chooses between the screen
 * hosted in MainActivity and a standalone page, which shows a left label and builds the
 * createNoBottom fragment variants. A TransferListTabTitle holds the title bar's normal and edit
 * modes, and the back key leaves edit mode before leaving the screen.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.presenter.RestTaskProgressQueryPolling;
import com.baidu.netdisk.ui.widget.TabMoveWidget;
import com.baidu.netdisk.util.ActivityStackHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NotificationUtil;
import com.baidu.xcloud.netdisk.R;

/**
 * 用来显示传输列表页面,包括上传列表,下载列表,离线列表
 */

public class TransferListTabActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "TransferListTabActivity";
    
    private static final String TAG_UPLOAD_LIST_FRAGMENT = "TAG_UPLOAD_LIST_FRAGMENT";
    private static final String TAG_DOWNLOAD_LIST_FRAGMENT = "TAG_DOWNLOAD_LIST_FRAGMENT";
    private static final String TAG_OFFLINE_LIST_FRAGMENT = "TAG_OFFLINE_LIST_FRAGMENT";
    
    /**
     * Holds every tag that switchTab hides when another tab is chosen; a tag added here must also
     * be handled in createFragment, which throws for unknown tags.
     */
    private static final String[] CONTENT_TAGS = {TAG_UPLOAD_LIST_FRAGMENT,
                                                TAG_DOWNLOAD_LIST_FRAGMENT,
                                                TAG_OFFLINE_LIST_FRAGMENT};
    
    public static final String EXTRA_TAB_INDEX_KEY = "EXTRA_TAB_INDEX_KEY";
    public static final String EXTRA_MODE_KEY = "EXTRA_MODE_KEY";
    /**
     * The tab index values match the TabMoveWidget positions used in initTabs and
     * onCheckedChanged: download 0, offline 1, upload 2.
     */
    public static final int INDEX_UPLOAD_TAB = 2;
    public static final int INDEX_DOWNLOAD_TAB = 0;
    public static final int INDEX_OFFLINE_TAB = 1;
    /**
     * Read from EXTRA_MODE_KEY; a missing extra counts as MODE_MAIN_ACTIVITY, and only
     * MODE_NEW_PAGE changes behaviour.
     */
    public static final int MODE_NEW_PAGE = 11;
    public static final int MODE_MAIN_ACTIVITY = 12;
    
    /**
     * Starts on the download tab and follows each tab the user checks; initTabs uses it as the
     * default when the intent has no tab index, so a new intent without one keeps the current tab.
     */
    protected int mCurrentIndex = INDEX_DOWNLOAD_TAB;
    
    //Title 部分
    protected RelativeLayout titleLayout;
    protected TextView mTitleText;
    //TabView部分
    protected RelativeLayout mTabBox;
    protected TabMoveWidget mTabMoveWidgte;
    
    private RadioGroup mTabs;
    protected Fragment mCurrentPage;
    protected TransferListTabTitle mTitleManager;
    private ActivityFinishHandler mFinishHandler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        // Window features must be requested before the window's content is set, so this comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Both style hooks dereference views assigned in initView, so they rely on initView having
        // already run; subclasses override them to restyle.
        setTitleBackground();
        setTabBackground();
        Logger.log(TAG, "onCreate()");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        // The finished indicator is reset whenever the screen stops, as it is again in onNewIntent
        // and in the standalone variant's onResume.
        FinishedIndicatorHelper.getInstance().reset();
    }
    
    protected void setTitleBackground() {
        mTitleText.setTextAppearance(this, R.style.NetDisk_AppTitleBar_Red);
        titleLayout.setBackgroundResource(R.drawable.personal_homepage_title_bg);
    }
    
    protected void setTabBackground() {
        mTabMoveWidgte.setItemBackground(R.drawable.move_bg_red);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_list_tab;
    }

    @Override
    protected void initView(Context context) {
        // The title manager looks up its views on this activity, so it can only be built once the
        // layout is in place; initTitle then reads the mode from the launching intent.
        mTitleManager = new TransferListTabTitle(this);
        initTitle(getIntent());
        // Red selector for the edit mode's right button; TransferListTabActivity2 sets a different
        // selector in its setTitleBackground.
        mTitleManager.setEditRightButtonBackground(R.drawable.titlebar_red_button_selector);
        titleLayout = (RelativeLayout) findViewById(R.id.title_root);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTabBox = (RelativeLayout) findViewById(R.id.tab_box);
        mTabMoveWidgte = (TabMoveWidget) findViewById(R.id.tab_move_widgte);
        
        mTabs = (RadioGroup) findViewById(R.id.tabs);
        
        RadioButton downloadTabBtn = (RadioButton) findViewById(R.id.download_tab);
        // All three buttons report to onCheckedChanged, which ignores the unchecking callback and
        // switches on the checked button's id.
        downloadTabBtn.setOnCheckedChangeListener(this);
        RadioButton offlineTabBtn = (RadioButton) findViewById(R.id.offline_tab);
        offlineTabBtn.setOnCheckedChangeListener(this);
        RadioButton uploadTabBtn = (RadioButton) findViewById(R.id.upload_tab);
        uploadTabBtn.setOnCheckedChangeListener(this);
        
        // Runs last because checking a tab fires onCheckedChanged, which needs mTabMoveWidgte and
        // mTabs assigned above.
        initTabs(getIntent());
    }
    
    private void initTitle(Intent intent) {
        // Only MODE_NEW_PAGE shows the left label, whose click finishes the activity; a missing
        // extra means MODE_MAIN_ACTIVITY and hides it.
        final int mode = intent.getIntExtra(EXTRA_MODE_KEY, MODE_MAIN_ACTIVITY);

        if (mode == MODE_NEW_PAGE) {
            mTitleManager.showLeftLabel();
        } else {
            mTitleManager.hideLeftLabel();
        }
    }
    

    @Override
    protected void initParam(Context context) {
              
    }

    @Override
    protected Handler initHandler() {
        // The finish handler is registered with ActivityStackHelper here and removed in onDestroy;
        // the activity itself returns no handler.
        mFinishHandler = new ActivityFinishHandler(this);
        ActivityStackHelper.addHandler(mFinishHandler);
        return null;
    }

    @Override
    protected void initListener(Context context) {

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackHelper.removeHandler(mFinishHandler);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log(TAG, "onNewIntent");
        FinishedIndicatorHelper.getInstance().reset();
        // Storing the new intent matters because createFragment later reads the mode through
        // getIntent.
        setIntent(intent);
        initTabs(intent);
    }
    
    TransferListTabTitle getTitleManager() {
        return mTitleManager;
    }
    
    private void initTabs(Intent intent) {
        Logger.log(TAG, "initTabs");
        // Anonymous users get no tab box, but a tab is still chosen below; the statistics events
        // are logged only when the intent names a tab.
        if (AccountUtils.getInstance().isAnonymous()) {
            hideTabs();
            if (intent.hasExtra(EXTRA_TAB_INDEX_KEY)) {
            	NetdiskStatisticsLog.logEvent("Mtj_5_2_0_12");
            }
        } else {
            showTabs();
            if (intent.hasExtra(EXTRA_TAB_INDEX_KEY)) {
            	NetdiskStatisticsLogForMutilFields.getInstance().logEvent("NOTIFICATION_TO_TRANSFERTAB");
            }
        }
        
        // Example: an intent with index 1 checks the offline tab and starts fast polling; without
        // the extra, mCurrentIndex is used; a value outside 0 to 2 matches no case and leaves the
        // tab unchanged.
        final int index = intent.getIntExtra(EXTRA_TAB_INDEX_KEY, mCurrentIndex);

        switch (index) {
            case INDEX_DOWNLOAD_TAB:
                mTabMoveWidgte.initIndex(0);
                mTabs.check(R.id.download_tab);
                break;
            case INDEX_OFFLINE_TAB:
                // Only the offline tab turns on fast progress polling before it is shown.
                RestTaskProgressQueryPolling.getInstance().setFastMode(true);
                RestTaskProgressQueryPolling.getInstance().startPolling();
                mTabMoveWidgte.initIndex(1);
                // Checking through the RadioGroup fires onCheckedChanged for the new button, which
                // performs the fragment switch; checking the button that is already checked fires
                // nothing, so the shown fragment stays as it is.
                mTabs.check(R.id.offline_tab);
                break;
            case INDEX_UPLOAD_TAB:
                mTabMoveWidgte.initIndex(2);
                mTabs.check(R.id.upload_tab);
                break;
        }
        Logger.log(TAG, "initTabs::index = " + index);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    private void hideTabs() {
        Logger.log(TAG, "hideTabs()");
        mTabBox.setVisibility(View.GONE);
    }
    
    private void showTabs() {
        Logger.log(TAG, "showTabs()");
        mTabBox.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        Logger.log(TAG, "onCheckedChanged::isChecked = " + isChecked);
        // Each switch also delivers an unchecked callback for the previous button, which is
        // ignored here so only the newly checked tab is handled.
        if (!isChecked) {
            Logger.log(TAG, "onCheckedChanged::!isChecked return");
            return;
        }
        int id = buttonView.getId();
        Logger.log(TAG, "onCheckedChanged::id = " + id);
        switch (id) {
            case R.id.download_tab:
            	
            	NetdiskStatisticsLogForMutilFields.getInstance().logEvent("NetDisk_Transfer_Download_List_Click");
            	
                switchTab(TAG_DOWNLOAD_LIST_FRAGMENT);
                // The download notification is cancelled only while a download is flagged as
                // running; the upload tab does the same for its own notification.
                if(NotificationUtil.getDownloading()){
                    NotificationUtil.cancelNotification(getContext(), 1004);
                }
                mTabMoveWidgte.move2Index(0);
                mCurrentIndex = INDEX_DOWNLOAD_TAB;
                break;
            case R.id.offline_tab:
            	NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Transfer_Tab_Logined_Save_Click");
                switchTab(TAG_OFFLINE_LIST_FRAGMENT);
                mTabMoveWidgte.move2Index(1);
                mCurrentIndex = INDEX_OFFLINE_TAB;
                break;
            case R.id.upload_tab:
            	
            	NetdiskStatisticsLogForMutilFields.getInstance().logEvent("NetDisk_Transfer_Upload_List_Click");
            	
                switchTab(TAG_UPLOAD_LIST_FRAGMENT);
                if(NotificationUtil.getUploading()){
                    NotificationUtil.cancelNotification(getContext(), 1005);
                }
                mTabMoveWidgte.move2Index(2);
                mCurrentIndex = INDEX_UPLOAD_TAB;
                break;
        }
    }
    
    /**
     * Hides every other tagged fragment, then shows the target. It reuses a fragment already in
     * the manager, or else creates one and adds it under its tag to fragment_container, so each
     * tab keeps one instance and its state across switches.
     */
    private void switchTab(String toTag) {
        Logger.log(TAG, "switchTab::tag = " + toTag);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        
        for (String tag : CONTENT_TAGS) {
            if (!tag.equals(toTag)) {
                Fragment fragment = fm.findFragmentByTag(tag);
                if (fragment != null) {
                    ft.hide(fragment);
                }
            }
        }
        
        Fragment toFragment = fm.findFragmentByTag(toTag);
        
        // A fragment found by tag but not added falls to the else branch, where it is added again
        // instead of being recreated.
        if (toFragment != null && toFragment.isAdded()) {
            ft.show(toFragment);
        } else {
            if (toFragment == null) {
                toFragment = createFragment(toTag);
            }
            if (!toFragment.isAdded()) {
                ft.add(R.id.fragment_container, toFragment, toTag);
            }
            ft.show(toFragment);
        }
        
        // commitAllowingStateLoss lets the switch go through even after the activity's state was
        // saved, at the cost of that change possibly being lost on restore; the transaction runs
        // later, but mCurrentPage is updated at once.
        ft.commitAllowingStateLoss();
        mCurrentPage = toFragment;
    }
    
    private Fragment createFragment(String tag) {
        // The mode comes from the current intent, so onNewIntent must call setIntent first for a
        // new mode to count; MODE_NEW_PAGE picks the createNoBottom variants.
        final int mode = getIntent().getIntExtra(EXTRA_MODE_KEY, MODE_MAIN_ACTIVITY);
        if (tag.equals(TAG_DOWNLOAD_LIST_FRAGMENT)) {
            if (mode == MODE_NEW_PAGE) {
                return TransferListFragment.createNoBottomDownloadListFragment();
            }
            return TransferListFragment.createDownloadListFragment();
        } else if (tag.equals(TAG_OFFLINE_LIST_FRAGMENT)) {
            if (mode == MODE_NEW_PAGE) {
                return OfflineListFragment.createNoBottomOfflineListFragment();
            }
            return OfflineListFragment.createOfflineListFragment();
        } else if (tag.equals(TAG_UPLOAD_LIST_FRAGMENT)) {
            if (mode == MODE_NEW_PAGE) {
                return TransferListFragment.createNoBottomUploadListFragment();
            }
            return TransferListFragment.createUploadListFragment();
        }
        
        // Reached only for a tag outside CONTENT_TAGS.
        throw new IllegalArgumentException("createFragment illegalArgument Exception");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. In normal mode it is handed to MainActivity's back when this
        // screen is hosted as its child, and otherwise nothing happens. In edit mode it resets the
        // select-all button and returns a TransferListFragment to normal mode.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTitleManager.isNormalMode()) {
                if (getParent() instanceof MainActivity) {
                    MainActivity activity = (MainActivity) getParent();
                    activity.back();
                }
                return true;
            }
            
            if (mCurrentPage instanceof TransferListFragment) {
                mTitleManager.setSelectAllState(true);
                ((TransferListFragment) mCurrentPage).onBack2NormalMode();
            }
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    public boolean isOfflineListTabShowing() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG_OFFLINE_LIST_FRAGMENT);
        // True only when the offline fragment exists, is added and is not hidden.
        return (fragment != null && fragment.isAdded() && !fragment.isHidden());
    }
    
    // 跳转到传输列表——下载页面
    public static void startDownloadActivity(Activity activity) {
        // These MainActivity intents carry TAB_INDEX_KEY 2 for MainActivity to read, plus
        // EXTRA_TAB_INDEX_KEY for initTabs to choose the tab here.
        Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
        intent.putExtra("TAB_INDEX_KEY", 2);
        intent.putExtra(EXTRA_TAB_INDEX_KEY, INDEX_DOWNLOAD_TAB);
        activity.startActivity(intent);
    }

    public static void startDownloadActivityPage(Activity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
        intent.putExtra("TAB_INDEX_KEY", 2);
        // Same as startDownloadActivity but also sets PAGE_INDEX_KEY to 0 for MainActivity.
        intent.putExtra("PAGE_INDEX_KEY", 0);
        intent.putExtra(EXTRA_TAB_INDEX_KEY, INDEX_DOWNLOAD_TAB);
        activity.startActivity(intent);
    }
    
    public static Intent getDownloadTabIntent(final Context context) {
        return new Intent(context, MainActivity.class)
                .putExtra("TAB_INDEX_KEY", 2)
                .putExtra(TransferListTabActivity.EXTRA_TAB_INDEX_KEY,
                        TransferListTabActivity.INDEX_DOWNLOAD_TAB);
    }
    
    public static Intent getOfflineTabIntent(final Context context) {
        // Unlike the other tab intents, FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in
        // the task forward and removes the activities above it.
        return new Intent(context, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("TAB_INDEX_KEY", 2)
                .putExtra(TransferListTabActivity.EXTRA_TAB_INDEX_KEY,
                        TransferListTabActivity.INDEX_OFFLINE_TAB);
    }
    
    public static Intent getUploadTabIntent(final Context context) {
        return new Intent(context, MainActivity.class)
                .putExtra("TAB_INDEX_KEY", 2)
                .putExtra(TransferListTabActivity.EXTRA_TAB_INDEX_KEY,
                        TransferListTabActivity.INDEX_UPLOAD_TAB);
    }
    
    public static Intent getNewPageDownloadTabIntent(final Context context) {
        // The new-page intents open the standalone variant with MODE_NEW_PAGE, which shows the
        // left label and makes createFragment use the createNoBottom fragments.
        return new Intent(context, TransferListTabActivity$TransferListTabActivity3.class)
               .putExtra(TransferListTabActivity.EXTRA_TAB_INDEX_KEY,
                         TransferListTabActivity.INDEX_DOWNLOAD_TAB)
               .putExtra(TransferListTabActivity.EXTRA_MODE_KEY,
                         TransferListTabActivity.MODE_NEW_PAGE);
    }
    
    public static Intent getNewPageOfflineTabIntent(final Context context) {
        return new Intent(context, TransferListTabActivity$TransferListTabActivity3.class)
               .putExtra(TransferListTabActivity.EXTRA_TAB_INDEX_KEY,
                         TransferListTabActivity.INDEX_OFFLINE_TAB)
               .putExtra(TransferListTabActivity.EXTRA_MODE_KEY,
                         TransferListTabActivity.MODE_NEW_PAGE);
    }
    
    public static Intent getNewPageUploadTabIntent(final Context context) {
        return new Intent(context, TransferListTabActivity$TransferListTabActivity3.class)
               .putExtra(TransferListTabActivity.EXTRA_TAB_INDEX_KEY,
                         TransferListTabActivity.INDEX_UPLOAD_TAB)
               .putExtra(TransferListTabActivity.EXTRA_MODE_KEY,
                         TransferListTabActivity.MODE_NEW_PAGE);
    }
}
