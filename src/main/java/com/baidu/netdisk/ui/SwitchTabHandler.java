/*
 * Handles SWITCH_TAB_MSG posted by MainPagerAdapter. The message names a tab activity class and
 * the page view it belongs in. The handler removes the page's previously embedded view and starts
 * the activity through the host's LocalActivityManager. It inserts the new decor view at index 0
 * and forwards the host intent's extras when they target this tab. The host activity is held
 * through WeakHandler, and messages are dropped once it is finishing.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.filetransfer.ui.TransferListTabActivity;
import com.baidu.netdisk.filetransfer.ui.TransferListTabActivity$TransferListTabActivity2;
import com.baidu.netdisk.module.toolbox.ToolBox;
import com.baidu.netdisk.personalpage.ui.FeedListActivity;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.WeakHandler;

/**
 * 切换Tab Activity的消息机制
 */
class SwitchTabHandler extends WeakHandler<MainActivity> {

    private static final String TAG = "MainPagerAdapter";

    final MainPagerAdapter pageAdapter;

    /**
     * The adapter supplies the host activity, its intent and the current-activity lookup used
     * after each switch.
     */
    public SwitchTabHandler(final MainPagerAdapter adapter, final MainActivity mainActivity) {
        super(mainActivity);
        this.pageAdapter = adapter;
    }

    @Override
    protected void onReferencedMessage(MainActivity mainActivity, Message msg) {
        // Drops switches once the host is finishing, so no activity is started or view added
        // during teardown.
        if ((mainActivity != null) && mainActivity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MainPagerAdapter.SWITCH_TAB_MSG:
                final Pair pair = (Pair) msg.obj;
                ViewGroup page;
                if (pair != null) {
                    page = (ViewGroup) pair.second;
                    // Child 0 is either the RadioGroup, when nothing is embedded yet, or the decor
                    // view added by an earlier switch. Removing it means only one tab view is
                    // embedded at a time.
                    View tabs = page.getChildAt(0);
                    if (!(tabs instanceof RadioGroup)) {
                        // 移除之前的tab视图
                        page.removeViewAt(0);
                    }
                    /*
                     * 如果当前Intent指定的页面和Tab与目标Activity一致，则透传Intent参数
                     */
                    boolean needPutExtras = false;
                    Intent show = new Intent(pageAdapter.activity.getApplication(),
                            (Class<?>) pair.first)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Intent in = pageAdapter.activity.getIntent();
                    if (in != null) {
                        // Compares the target class with what the intent's page and tab indices
                        // name. When PAGE_INDEX_KEY is missing, page 0 and then page 1 are tried.
                        // Example: TAB 2 with PAGE 1 matches only TransferListTabActivity2, while
                        // TAB 2 with no page matches either transfer activity.
                        if (in.hasExtra(MainPagerAdapter.TAB_INDEX_KEY)) {
                            needPutExtras = pair.first == getTabActivityClass(
                                    in.getIntExtra(MainPagerAdapter.PAGE_INDEX_KEY, MainPagerAdapter.INDEX_PERSONAL_PAGE),
                                    in.getIntExtra(MainPagerAdapter.TAB_INDEX_KEY, MainPagerAdapter.INDEX_DEFAULT_TAB))
                                    || pair.first == getTabActivityClass(
                                            in.getIntExtra(MainPagerAdapter.PAGE_INDEX_KEY, MainPagerAdapter.INDEX_PUBLIC_PAGE),
                                            in.getIntExtra(MainPagerAdapter.TAB_INDEX_KEY, MainPagerAdapter.INDEX_DEFAULT_TAB));
                        }
                        if (needPutExtras) {
                            Logger.log(TAG, "hasExtra");
                            show.putExtras(in);
                        }
                    }
                    Logger.log(TAG, "SwitchTabHandler : "
                            + ((Class<?>) pair.first).getSimpleName());
                    // 启动onCreate，显示视图
                    page.addView(pageAdapter.activity.getLocalActivityManager()
                            .startActivity(((Class<?>) pair.first).getSimpleName(), show)
                            .getDecorView(), 0,
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT));
                    if (needPutExtras) {
                        // Clears the host intent after forwarding, so later restoreTabState calls
                        // and switches see no tab index and the extras are used once.
                        pageAdapter.activity.setIntent(null); // 清空IntentExtra
                    }

                    // Refreshes the current page's tab activity through
                    // BaseActivity.refreshTopActivity.
                    Activity activity = pageAdapter.getCurrentActivity();
                    if (activity != null) {
                        BaseActivity.refreshTopActivity((BaseActivity) activity);
                    }
                }
                break;
        }
    }

    /**
     * Page index / Tab index -> Tab Activity
     * @param pageIndex
     * @param tabIndex
     */
    private Class<?> getTabActivityClass(int pageIndex, int tabIndex) {
        Class<?> tab = null;
        if (pageIndex == 0/* PERSONAL_PAGE */) {
            switch (tabIndex) {
                case 0:/* INDEX_FEED_LIST_TAB */
                    tab = FeedListActivity.class;
                    break;
                case 1:/* INDEX_RESOURCE_LAUNCHER_TAB */
                    tab = ResourceLauncherActivity.class;
                    break;
                case 2:/* INDEX_TRANSFER_LIST_TAB */
                    tab = TransferListTabActivity.class;
                    break;
            }
        } else {
            switch (tabIndex) {
                case 0:/* INDEX_NETDISK_TAB */
                    if (AccountUtils.getInstance().isAnonymous()) {
                        tab = AnonymousFilelistActivity.class;
                    } else {
                        tab = MyNetdiskActivity.class;
                    }
                    break;
                case 1:/* INDEX_TOOLS_TAB */
                    tab = ToolBox.class;
                    break;
                case 2:/* INDEX_TRANSFER_LIST_TAB */
                    tab = TransferListTabActivity$TransferListTabActivity2.class;
                    break;
            }
        }
        return tab;
    }

}
