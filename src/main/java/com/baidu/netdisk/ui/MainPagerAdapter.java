/*
 * Supplies a ViewPager with two prebuilt pages, personal and public, and each page holds a
 * RadioGroup of tabs. Checking a tab logs a statistics event and posts a message to
 * SwitchTabHandler, which embeds the matching tab activity into that page. restoreTabState reads
 * TAB_INDEX_KEY from the host activity's intent to choose which tab to check. It runs when a page
 * is instantiated and, through handleIntent, when a new intent arrives. The adapter also draws
 * red-dot badges on the feed and transfer-list tab icons by composing bitmaps. currentPage, set by
 * onPageSelected or setCurrentPage, decides which page handleIntent and getCurrentActivity work
 * on.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.filetransfer.ui.FinishedIndicatorHelper;
import com.baidu.netdisk.filetransfer.ui.FinishedIndicatorHelper$FinishedIndicatorSwitch;
import com.baidu.netdisk.filetransfer.ui.TransferListTabActivity;
import com.baidu.netdisk.filetransfer.ui.TransferListTabActivity$TransferListTabActivity2;
import com.baidu.netdisk.module.toolbox.ToolBox;
import com.baidu.netdisk.personalpage.ui.FeedListActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * 负责ViewPager的所有封装，对于上层只需要提供不同的tab实现，视图封装由MainPagerAdaper实现
 */
class MainPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, FinishedIndicatorHelper$FinishedIndicatorSwitch {

    private static final String TAG = "MainPagerAdapter";

    /**
     * Intent extra holding the tab index. prepareTransferSwitch writes it; restoreTabState and
     * SwitchTabHandler read it to pick and forward to a tab.
     */
    static final String TAB_INDEX_KEY = "TAB_INDEX_KEY";

    /**
     * Intent extra holding the page index. SwitchTabHandler reads it with TAB_INDEX_KEY to decide
     * whether the host intent's extras go to the activity being started.
     */
    static final String PAGE_INDEX_KEY = "PAGE_INDEX_KEY";

    /**
     * Page indices into pageViews, tabGroups, guideViews and guideHideTasks. onPageSelected relies
     * on 0 and 1 being the only pages, so that 1 - page is the other one.
     */
    static final int INDEX_PERSONAL_PAGE = 0;

    static final int INDEX_PUBLIC_PAGE = 1;

    /**
     * The default, feed and netdisk tab indices are all 0, meaning the first tab of whichever page
     * restoreTabState is handling.
     */
    static final int INDEX_DEFAULT_TAB = 0;

    static final int INDEX_FEED_LIST_TAB = 0;

    static final int INDEX_NETDISK_TAB = 0;

    /**
     * Index 2 is the transfer-list tab on either page, the same value getTabActivityClass in
     * SwitchTabHandler maps to a transfer activity.
     */
    static final int INDEX_TRANSFER_LIST_TAB = 2;

    /**
     * Message.what value that SwitchTabHandler switches on to embed a tab activity.
     */
    static final int SWITCH_TAB_MSG = 258;

    /**
     * ConfigFacade key read once in the constructor; hideGuide removes it.
     */
    private static final String KEY_NEED_TO_SHOW_SWEEP_GUIDE = "KEY_NEED_TO_SHOW_SWEEP_GUIDE";

    /**
     * Host activity. It supplies the layout inflater, the intent read for tab restoring, and the
     * LocalActivityManager that holds the embedded tab activities.
     */
    final MainActivity activity;

    /**
     * Handler that performs the actual tab switches posted by sendTabSwitchMessage.
     */
    private SwitchTabHandler switchTabHandler;

    /**
     * Index of the shown page, starting at 0.
     */
    private int currentPage;

    private final ArrayList<ViewGroup> pageViews; // 页面

    private final ArrayList<RadioGroup> tabGroups; // 页面tab

    private Animation pushLeftInAnimation; // 提示动画:第一个页面

    private Animation pushRightInAnimation; // 提示动画:第二个页面

    private Animation fadeOutAnimation; // 渐变退出

    private ArrayList<View> guideViews; // 提示view

    /**
     * One task per page. The same instance is posted and later removed, so removeCallbacks matches
     * the pending timer.
     */
    private ArrayList<GuideHideRunnable> guideHideTasks;

    private Handler guideHideTimerHandler;

    /**
     * Loaded from config. canHideGuide requires it.
     */
    private boolean needShowSweepGuide;

    /**
     * The shown and dismissed flags are per page. canHideGuide combines them, and onPageSelected
     * uses the shown flags so each guide appears at most once.
     */
    private boolean firstGuideShown; // 是否展示过

    private boolean secondGuideShown;

    private boolean firstGuideDismissed; // 是否hide过

    private boolean secondGuideDismissed;

    /* 传输列表状态 */
    private boolean transferListUpdated = false;

    /* 是否有传输列表透传 */
    private boolean transferIntentPending = false;

    /* 首页红点 */
    private boolean feedTabActive; // feedlist是否被选中

    /**
     * Kept so that badge icons can be swapped on it later.
     */
    private RadioButton feedTab;

    private RadioButton transferListLeftTab;

    private RadioButton transferListRightTab;

    /**
     * Inflates both page layouts and registers this adapter as the listener on all six tabs. The
     * lists are filled in INDEX order so that a page index selects both the view and its tab
     * group.
     */
    MainPagerAdapter(final MainActivity activity) {
        this.activity = activity;
        switchTabHandler = new SwitchTabHandler(this, activity);
        View personalPage = this.activity.getLayoutInflater().inflate(R.layout.main_personal_page, null);
        View pubPage = this.activity.getLayoutInflater().inflate(R.layout.main_filesystem, null);
        /* ****************首页菜单tab****************** */
        feedTab = (RadioButton)personalPage.findViewById(R.id.rb_feedlist);
        feedTab.setOnCheckedChangeListener(this);
        // Besides the check-change listener, the feed tab gets a click listener so that tapping it
        // while it is already checked can refresh the feed.
        feedTab.setOnClickListener(this);
        ((RadioButton) personalPage.findViewById(R.id.rb_resource)).setOnCheckedChangeListener(this);
        transferListLeftTab = (RadioButton)personalPage.findViewById(R.id.rb_transferlist_left);
        transferListLeftTab.setOnCheckedChangeListener(this);
        /* ****************公共tab****************** */
        ((RadioButton) pubPage.findViewById(R.id.rb_filelist)).setOnCheckedChangeListener(this);
        ((RadioButton) pubPage.findViewById(R.id.rb_tools)).setOnCheckedChangeListener(this);
        transferListRightTab = (RadioButton) pubPage.findViewById(R.id.rb_transferlist_right);
        transferListRightTab.setOnCheckedChangeListener(this);
        /* ****************加载页面****************** */
        tabGroups = new ArrayList<RadioGroup>(2);
        pageViews = new ArrayList<ViewGroup>(2);
        // The add order must match INDEX_PERSONAL_PAGE and INDEX_PUBLIC_PAGE, because every lookup
        // uses those constants as positions.
        tabGroups.add(INDEX_PERSONAL_PAGE, (RadioGroup) personalPage.findViewById(R.id.rg_tabs));
        pageViews.add(INDEX_PERSONAL_PAGE, (ViewGroup) personalPage);
        tabGroups.add(INDEX_PUBLIC_PAGE, (RadioGroup) pubPage.findViewById(R.id.rg_tabs));
        pageViews.add(INDEX_PUBLIC_PAGE, (ViewGroup) pubPage);
        /* ****************加载提示****************** */
        needShowSweepGuide = ConfigFacade.getBoolean(KEY_NEED_TO_SHOW_SWEEP_GUIDE);
        firstGuideShown = false;
        secondGuideShown = false;
        // Guide views, animations, the timer handler and the hide tasks are created only inside
        // this branch.
        if (isGuideEnabled()) {
            guideViews = new ArrayList<View>(2);
            guideViews.add(personalPage.findViewById(R.id.iv_guide));
            guideViews.add(pubPage.findViewById(R.id.iv_guide));
            pushRightInAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(),
                    R.anim.push_right_in);
            pushLeftInAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(),
                    R.anim.push_left_in_long_during);
            fadeOutAnimation = AnimationUtils
                    .loadAnimation(this.activity.getApplicationContext(), android.R.anim.fade_out);
            guideHideTimerHandler = new Handler();
            guideHideTasks = new ArrayList<GuideHideRunnable>(2);
            guideHideTasks.add(new GuideHideRunnable(this, INDEX_PERSONAL_PAGE));
            guideHideTasks.add(new GuideHideRunnable(this, INDEX_PUBLIC_PAGE));
        }
    }

    /**
     * Gate for creating guide resources, also checked before onPageSelected shows a guide.
     */
    private boolean isGuideEnabled() {
        // 扫一扫提示暂未启用
        return false;
    }

    /**
     * True when the config flag is set, at least one guide has been shown, and the two guides are
     * not both dismissed. For example, first shown, first dismissed and second not dismissed gives
     * true.
     */
    private boolean canHideGuide() {
        return needShowSweepGuide && (firstGuideShown || secondGuideShown)
                && (!firstGuideDismissed || !secondGuideDismissed);
    }

    /**
     * When a badge is showing and no intent already carries a tab index, builds a fresh intent
     * naming transfer tab 2 and the current page. That lets SwitchTabHandler forward the
     * finished-tab index to the transfer activity. transferListUpdated must be read before
     * hideTransferListIndicator resets it to false.
     */
    private void prepareTransferSwitch() {
        if (transferListUpdated && !transferIntentPending) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_TAB_INDEX_KEY",
                    FinishedIndicatorHelper.getInstance().getFinishedTabIndex());
            intent.putExtra(TAB_INDEX_KEY, INDEX_TRANSFER_LIST_TAB);
            intent.putExtra(PAGE_INDEX_KEY, currentPage);
            activity.setIntent(intent);
        }
        hideTransferListIndicator();
    }

    @Override
    public int getCount() {
        // Always 2, the size of pageViews.
        return pageViews.size();
    }

    /**
     * Returns the page view itself as the key object, which matches the identity test in
     * isViewFromObject. Each time a page is attached, its tab is restored from the current intent.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup page = pageViews.get(position);
        container.addView(page);
        restoreTabState(activity.getIntent(), position);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in pageViews, so the same instance is added again on the next
        // instantiateItem.
        container.removeView(pageViews.get(position));
    }

    /**
     * Acts only on the newly checked button, ignoring the uncheck event for the previous one. Each
     * case logs an event that depends on whether the account is anonymous, then posts a switch to
     * the tab's activity class inside its page.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Logger.log(TAG, "onCheckedChange");
            switch (buttonView.getId()) {
                case R.id.rb_feedlist:// 首页红点
                    // On a tap that checks this tab, onClick runs after this callback, finds false
                    // and only sets it true. A later tap on the already checked tab fires no check
                    // change, so onClick finds true and refreshes.
                    feedTabActive = false;
                    // 统计点击次数
                    AccountUtils accountUtils = AccountUtils.getInstance();
                    if (accountUtils.isAnonymous()) {
                        NetdiskStatisticsLog.logEvent("Mtj_5_0_0_1");
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Tab_PersonalPage_Logined_Click");
                        NetdiskStatisticsLog.logEvent("Mtj_5_1_0_6");
                    }
                    sendTabSwitchMessage(FeedListActivity.class, pageViews.get(INDEX_PERSONAL_PAGE));
                    break;
                case R.id.rb_resource: // 资源
                    // 统计点击次数
                    AccountUtils accountUtils4 = AccountUtils.getInstance();
                    if (accountUtils4.isAnonymous()) {
                        NetdiskStatisticsLog.logEvent("Mtj_5_0_0_3");
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Resource_Tab_Click");
                    }
                    sendTabSwitchMessage(ResourceLauncherActivity.class, pageViews.get(INDEX_PERSONAL_PAGE));
                    break;
                case R.id.rb_transferlist_left:
                    AccountUtils accountUtils6 = AccountUtils.getInstance();
                    if (accountUtils6.isAnonymous()) {
                        NetdiskStatisticsLog.logEvent("Mtj_5_0_0_7");
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "Tab_Transfer_Logined_PersonalPage_Click");
                    }
                    Logger.log(TAG, "PreSwitchTransferListTab rb_transferlist_left");
                    // Runs before the switch message is posted, so the intent it sets is in place
                    // when the handler later reads it. transferIntentPending is cleared
                    // afterwards, so a later badge can build its own intent.
                    prepareTransferSwitch();
                    sendTabSwitchMessage(TransferListTabActivity.class, pageViews.get(INDEX_PERSONAL_PAGE));
                    transferIntentPending = false;
                    break;
                case R.id.rb_filelist:// 我的网盘
                    AccountUtils accountUtils2 = AccountUtils.getInstance();
                    // Anonymous users get a different activity class for the same tab.
                    // getActivityForTab and getTabActivityClass make the same choice.
                    if (accountUtils2.isAnonymous()) {
                        // 这里使用匿名Activity
                        sendTabSwitchMessage(AnonymousFilelistActivity.class, pageViews.get(INDEX_PUBLIC_PAGE));
                        NetdiskStatisticsLog.logEvent("Mtj_5_0_0_4");
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "Netdisk_Tab_My_BaiduYun_Click");
                        sendTabSwitchMessage(MyNetdiskActivity.class, pageViews.get(INDEX_PUBLIC_PAGE));
                    }
                    break;
                case R.id.rb_tools: // 工具箱
                    // 统计点击次数
                    AccountUtils accountUtils5 = AccountUtils.getInstance();
                    if (accountUtils5.isAnonymous()) {
                        NetdiskStatisticsLog.logEvent("Mtj_5_0_0_5 ");
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Netdisk_Tab_App_Tools_Click");
                    }
                    sendTabSwitchMessage(ToolBox.class, pageViews.get(INDEX_PUBLIC_PAGE));
                    break;
                case R.id.rb_transferlist_right:
                    AccountUtils accountUtils7 = AccountUtils.getInstance();
                    if (accountUtils7.isAnonymous()) {
                        NetdiskStatisticsLog.logEvent("Mtj_5_0_0_8");
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "Netdisk_Tab_Transfer_List_Click");
                    }
                    Logger.log(TAG, "PreSwitchTransferListTab rb_transferlist_right");
                    prepareTransferSwitch();
                    sendTabSwitchMessage(TransferListTabActivity$TransferListTabActivity2.class,
                            pageViews.get(INDEX_PUBLIC_PAGE));
                    transferIntentPending = false;
                    break;
            }
        }
    }

    /**
     * An intent tab index wins. Without one, a group that already has a checked tab is left alone,
     * and an unchecked group falls to tab 0. Example: on page 1 an intent with tab 2 arrives while
     * rb_transferlist_right is already checked, so recheckTab fires the listener again to restart
     * the switch. Index values other than 0 and 2 match no case and check nothing.
     */
    void restoreTabState(Intent intent, int page) {
        RadioGroup tabs = tabGroups.get(page);
        boolean hasIndex = intent != null && intent.hasExtra(TAB_INDEX_KEY);
        // 页面已经存在，则不重复切换
        boolean hasTabGroupCheckedState = tabs.getCheckedRadioButtonId() != -1;
        // 透传
        transferIntentPending = hasIndex;
        // indexKey：0、首页/我的网盘,2、传输列表
        int indexKey = INDEX_DEFAULT_TAB;
        // Takes the intent's tab index when present. With no index and a tab already checked, the
        // method returns, so an existing selection is kept.
        if (hasIndex) {
            indexKey = intent.getIntExtra(TAB_INDEX_KEY, INDEX_DEFAULT_TAB);
        } else if (hasTabGroupCheckedState) {
            return;
        }
        Logger.log(TAG, "page=" + page + " indexKey=" + indexKey);
        // 根据indexKey确定page中正在处理的那个tab
        switch (page) {
            case INDEX_PERSONAL_PAGE:
                switch (indexKey) {
                    case INDEX_FEED_LIST_TAB:// 首页红点
                        tabs.check(R.id.rb_feedlist);
                        // Set after check(), which may run onCheckedChanged and clear the flag, so
                        // the flag ends up true.
                        feedTabActive = true;
                        break;
                    case INDEX_TRANSFER_LIST_TAB: // 传输列表
                        // check() on the id that is already checked fires no listener, so
                        // recheckTab clears and rechecks to force the switch again.
                        if (tabs.getCheckedRadioButtonId() != R.id.rb_transferlist_left) {
                            tabs.check(R.id.rb_transferlist_left);
                        } else {
                            recheckTab(tabs);
                        }
                        break;
                }
                break;

            case INDEX_PUBLIC_PAGE:
                switch (indexKey) {
                    case INDEX_NETDISK_TAB: // 我的网盘
                        tabs.check(R.id.rb_filelist);
                        break;
                    case INDEX_TRANSFER_LIST_TAB: // 传输列表
                        if (tabs.getCheckedRadioButtonId() != R.id.rb_transferlist_right) {
                            tabs.check(R.id.rb_transferlist_right);
                        } else {
                            recheckTab(tabs);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * A new intent is applied only to the page now shown.
     */
    public void handleIntent(Intent intent) {
        restoreTabState(intent, currentPage);
    }

    /**
     * Even with no delay, the switch runs later on the handler's looper, after the current
     * listener callback has returned.
     */
    private void sendTabSwitchMessage(final Class<?> tab, final ViewGroup page) {
        Message msg = Message.obtain();
        msg.obj = new Pair<Class<?>, ViewGroup>(tab, page);
        msg.what = SWITCH_TAB_MSG;
        switchTabHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * Re-fires the check listener for the selected tab of every page, re-running each page's
     * switch.
     */
    void refreshAllTabs() {
        for (RadioGroup tabs : tabGroups) {
            recheckTab(tabs);
        }
    }

    /**
     * Clearing and checking again makes RadioGroup report the same button as newly checked. A
     * group with nothing checked returns -1, which the resId >= 0 test skips.
     */
    private void recheckTab(RadioGroup tabs) {
        int resId = tabs.getCheckedRadioButtonId();
        if (resId >= 0) {
            tabs.clearCheck();
            tabs.check(resId);
        }
    }

    RadioGroup getCurrentTabGroup() {
        return tabGroups.get(currentPage);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Records the new page, tells the activity, and resets the other page to its first tab.
     * Example: page 1 selected gives 1 - 1 = 0, so the personal page checks rb_feedlist.
     */
    @Override
    public void onPageSelected(int page) {
        currentPage = page;
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Screen_Switch_Slide");
        activity.refreshSwitch(currentPage);
        tabGroups.get(1 - currentPage).check((1 - currentPage == INDEX_PERSONAL_PAGE) ? R.id.rb_feedlist
                : R.id.rb_filelist);
        // 隐藏当前切换至非活动视图上的提示
        if (canHideGuide() && guideViews.get(1 - page).getVisibility() == View.VISIBLE) {
            guideHideTimerHandler.removeCallbacks(guideHideTasks.get(page));
            hideGuide(1 - currentPage);
            Logger.log(TAG, "hide " + (1 - currentPage));
        }
        // Each guide is shown at most once and is auto-hidden 7000 ms later by its
        // GuideHideRunnable, which calls hideGuide.
        if (isGuideEnabled()) {
            switch (page) {
                case INDEX_PERSONAL_PAGE:
                    if (!firstGuideShown) {
                        firstGuideShown = true;
                        guideHideTimerHandler.postDelayed(guideHideTasks.get(page), 7000);
                        // 显示当前
                        guideViews.get(page).startAnimation(pushLeftInAnimation);
                    }
                    break;
                case INDEX_PUBLIC_PAGE:
                    if (!secondGuideShown) {
                        secondGuideShown = true;
                        guideViews.get(page).setVisibility(View.VISIBLE);
                        guideHideTimerHandler.postDelayed(guideHideTasks.get(page), 7000);
                        // 显示当前
                        guideViews.get(page).startAnimation(pushRightInAnimation);
                    }
                    break;
            }
            Logger.log(TAG, "show " + page);
        }
    }

    /**
     * Sets the page without the logging, activity refresh and tab reset that onPageSelected
     * performs.
     */
    void setCurrentPage(int page) {
        this.currentPage = page;
    }

    Activity getCurrentActivity() {
        return getActivityForTab(currentPage);
    }

    /**
     * Maps the page's checked button to an activity class and looks the activity up by the class's
     * simple name. That is the same id SwitchTabHandler passes to startActivity. A page with
     * nothing checked falls to MyNetdiskActivity, and the lookup can return null if that activity
     * was never started.
     */
    private Activity getActivityForTab(int page) {
        Class<?> tab;
        RadioGroup tabs = tabGroups.get(page);
        switch (tabs.getCheckedRadioButtonId()) {
            case R.id.rb_filelist:
                if (AccountUtils.getInstance().isAnonymous()) {
                    tab = AnonymousFilelistActivity.class;
                } else {
                    tab = MyNetdiskActivity.class;
                }
                break;
            case R.id.rb_tools:
                tab = ToolBox.class;
                break;
            case R.id.rb_transferlist_right:
                tab = TransferListTabActivity$TransferListTabActivity2.class;
                break;
            case R.id.rb_feedlist:
                tab = FeedListActivity.class;
                break;
            case R.id.rb_resource:
                tab = ResourceLauncherActivity.class;
                break;
            case R.id.rb_transferlist_left:
                tab = TransferListTabActivity.class;
                break;
            default:
                tab = MyNetdiskActivity.class;
                break;
        }
        return activity.getLocalActivityManager().getActivity(tab.getSimpleName());
    }

    /**
     * Looks up the current tab activity of both pages, first personal and second public, as the
     * Pair's first and second.
     */
    Pair<Activity, Activity> getTwoPageActivities() {
        Activity personalPage = getActivityForTab(INDEX_PERSONAL_PAGE);
        Activity pubPage = getActivityForTab(INDEX_PUBLIC_PAGE);
        return new Pair<Activity, Activity>(personalPage, pubPage);
    }

    /* 首页红点 */
    @Override
    public void onClick(View v) {
        // Only logged-in users clear the feed badge or trigger a refresh. A refresh happens only
        // when the tab was already active and the current activity is a FeedListActivity.
        boolean isAnonymous = AccountUtils.getInstance().isAnonymous();
        if (!isAnonymous) {
            // 清除红点
            resetFeedTab();
            // 刷新效果：点击除当前选中的tab外的其他tab时，不刷新，点击当前tab执行refresh
            if (!feedTabActive) {
                feedTabActive = true;
            } else {
                Activity currentActivity = getCurrentActivity();
                if ((currentActivity != null) && (currentActivity instanceof FeedListActivity)) {
                    ((FeedListActivity) currentActivity).refresh();
                }
            }
        }
    }

    /* 首页红点处理 */
    void showFeedTab() {
        // 如果是当前正在被选择到的tab，标记为已选中
        if (R.id.rb_feedlist == tabGroups.get(INDEX_PERSONAL_PAGE).getCheckedRadioButtonId()) {
            // Marks the feed tab as active if it is already selected, so the next tap on it
            // refreshes instead of only activating.
            feedTabActive = true;
        }

        // 显示红点
        updateTabIcons(feedTab, true, R.drawable.tab_feedlist_normal, R.drawable.tab_feedlist_checked,
                R.drawable.tab_feedlist);
    }

    /**
     * Restores the plain feed icon and stores REFRESH_COUNT as 0, then reloads the config
     * asynchronously.
     */
    void resetFeedTab() {
        updateTabIcons(feedTab, false, R.drawable.tab_feedlist_normal, R.drawable.tab_feedlist_checked,
                R.drawable.tab_feedlist);
        SafeConfigFacade.setInt("REFRESH_COUNT", 0);
        SafeConfigFacade.reloadAsync();
    }

    /**
     * Badges both transfer tabs at most once until hideTransferListIndicator clears the flag.
     * Nothing is drawn when the current tab activity is unknown or is itself a transfer list.
     */
    void showTransferListIndicator() {
        Logger.log(TAG, "notifyTransferListUpdate mIsTransferListUpdated = " + transferListUpdated);
        if (!transferListUpdated) {
            Activity currentActivity = getCurrentActivity();
            // 在传输列表页面时不显示传输列表小红点
            if (currentActivity == null
                    || (currentActivity instanceof TransferListTabActivity || currentActivity instanceof TransferListTabActivity$TransferListTabActivity2)) {
                Logger.log(TAG, "notifyTransferListUpdate getTabActivity");
                return;
            }
            updateTabIcons(transferListLeftTab, true, R.drawable.tab_transferlist_normal,
                    R.drawable.tab_transferlist_checked, R.drawable.tab_transferlist_personal_selector);
            updateTabIcons(transferListRightTab, true, R.drawable.tab_transferlist_normal,
                    R.drawable.tab_transferlist_checked, R.drawable.tab_transferlist);
            transferListUpdated = true;
        }
    }

    /**
     * Restores the plain icons on both transfer tabs and clears the flag that
     * prepareTransferSwitch and showTransferListIndicator test.
     */
    void hideTransferListIndicator() {
        Logger.log(TAG, "clearTransferListUpdate ");
        updateTabIcons(transferListLeftTab, false, R.drawable.tab_transferlist_normal,
                R.drawable.tab_transferlist_checked, R.drawable.tab_transferlist_personal_selector);
        updateTabIcons(transferListRightTab, false, R.drawable.tab_transferlist_normal,
                R.drawable.tab_transferlist_checked, R.drawable.tab_transferlist);
        transferListUpdated = false;
    }

    /**
     * With a badge, builds a StateListDrawable from badged copies of the normal and checked
     * bitmaps, where the negative attribute marks the unchecked state. Top padding is 0 dp with a
     * badge and 4 dp without it. The composed bitmap already starts with 4 dp of empty space above
     * the icon, so the icon stays at the same height either way.
     */
    private void updateTabIcons(final RadioButton tab, final boolean showIndicator, final int normal,
            final int checked, final int commonBitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Resources res = activity.getResources();
        if (showIndicator) {
            Bitmap indicatorBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_tip);
            Bitmap normalBitmap = BitmapFactory.decodeResource(res, normal);
            Bitmap checkedBitmap = BitmapFactory.decodeResource(res, checked);
            StateListDrawable stateListDrawable = new StateListDrawable();
            Bitmap img1 = composeBadgeBitmap(displayMetrics, normalBitmap, indicatorBitmap);
            Bitmap selectedImg = composeBadgeBitmap(displayMetrics, checkedBitmap, indicatorBitmap);
            stateListDrawable.addState(new int[] { -android.R.attr.state_checked }, new BitmapDrawable(res, img1));
            stateListDrawable.addState(new int[] { android.R.attr.state_checked }, new BitmapDrawable(res, selectedImg));
            tab.setCompoundDrawablesWithIntrinsicBounds(null, stateListDrawable, null, null);
            tab.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics), 0, 0);
        } else {
            tab.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(commonBitmap), null, null);
            tab.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics), 0, 0);
        }
    }

    /**
     * Draws src on a larger transparent canvas and places the badge in its top right corner.
     * Example at density 2: xOffset is 14 px and yOffset is 8 px, so a 48x48 px source gives a
     * 62x56 px result with the source drawn at (7, 8).
     */
    private Bitmap composeBadgeBitmap(DisplayMetrics displayMetrics, Bitmap src, Bitmap hotIndicator) {
        Canvas canvas = new Canvas();
        int xOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, displayMetrics);
        int yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
        int composedWidth = xOffset + src.getScaledWidth(displayMetrics);
        int composedHeight = yOffset + src.getScaledHeight(displayMetrics);
        Bitmap composedBitmap = Bitmap.createBitmap(composedWidth, composedHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(composedBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Half the horizontal offset goes on each side, centring the icon, and the full vertical
        // offset goes on top to make room for the badge.
        canvas.drawBitmap(src, xOffset / 2, yOffset, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // The right edge of the badge meets the right edge of the composed bitmap, and its top
        // sits at y = 0.
        canvas.drawBitmap(hotIndicator, composedWidth - hotIndicator.getScaledWidth(displayMetrics), 0, paint);
        canvas.save();
        return composedBitmap;
    }

    /**
     * Marks the page's guide as dismissed, hides it with a fade-out, then removes the config key
     * and reloads the config asynchronously.
     */
    final void hideGuide(int page) {
        switch (page) {
            case INDEX_PERSONAL_PAGE:
                firstGuideDismissed = true;
                break;
            case INDEX_PUBLIC_PAGE:
                secondGuideDismissed = true;
                break;
        }
        View guide = guideViews.get(page);
        guide.setVisibility(View.GONE);
        guide.startAnimation(fadeOutAnimation);
        // 在程序存储的配置项中记录存储状态
        ConfigFacade.remove(KEY_NEED_TO_SHOW_SWEEP_GUIDE);
        ConfigFacade.reloadAsync();
    }

    @Override
    public void showIndicator() {
        // Callback from FinishedIndicatorHelper, routed to the same logic as a local update.
        showTransferListIndicator();
    }

    @Override
    public void hideIndicator() {
        Logger.log(TAG, "hideIndicator");
        hideTransferListIndicator();
    }
}
