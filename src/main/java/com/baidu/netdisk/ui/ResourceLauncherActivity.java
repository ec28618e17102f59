/*
 * Hosts the resource home screen: a banner carousel of hot resources fed by a loader, a favourites
 * fragment, and a custom title bar. The loader's callbacks hand a cursor to setHotResourceData,
 * which builds one page view per row, resets the pager and index dots, and restarts the
 * auto-advance loop. The loop task is posted on mHandler with a 3500 ms delay; onStart starts it
 * and onStop removes it. Back handling asks the favourites fragment first and then the parent
 * MainActivity.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.resources.CarouselUri;
import com.baidu.netdisk.ui.presenter.ResourceLauncherPresenter;
import com.baidu.netdisk.ui.widget.FavoriteResourceFragment;
import com.baidu.netdisk.ui.widget.HotResourceTitleView;
import com.baidu.netdisk.ui.widget.PageIndexView;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ResourceLauncherActivity extends BaseActivity {

    private static final String TAG = "HotResourceActivity";

    /**
     * The same id creates the carousel loader and destroys it in onDestroy.
     */
    private static final int HOT_RESOURCE_LOADER_ID = 0;

    private static final int DEFAULT_INDEX = 0;

    /**
     * The loader args bundle carries the account-specific carousel Uri under this key.
     */
    private static final String EXTRA_URI = "com.baidu.netdisk.EXTRA_URI";

    /**
     * Delay in milliseconds before the loop task runs after each start.
     */
    private static final int HOT_RESOURCE_LOOP_INTERVAL = 3500;

    /**
     * QuartOutInterpolator feeds the Scroller given to the touch listener, and
     * AccelerateInterpolator feeds the fixed-duration scroller given to the loop task.
     */
    private static final Interpolator sManualInterpolator = new QuartOutInterpolator();
    private static final Interpolator sAutoInterpolator = new AccelerateInterpolator();
    private FavoriteResourceFragment mFavoriteResourceFragment;

    private HotResourceTitleView mTitle;
    private ResourceLauncherPresenter mPresenter;
    /**
     * 远程热门资源的视图流
     */
    ViewPager mHotResourceViewPager;

    /**
     * 轮播页的索引指示器
     */
    PageIndexView mHotResourcePageIndexView;

    /**
     * Created in initHotResourceLoopTask, which onCreate runs before onStart can post the loop
     * task.
     */
    Handler mHandler;

    Runnable mHotResourceLoopTask;

    ViewListPagerAdapter mHotResourceViewPagerAdapter;

    /**
     * 是否进入匿名状态
     */
    private boolean isAnonymousState;

    private ScrollView mScrollView;

    private RelativeLayout mHotResourceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_resource_launcher);

        initTitle();

        mHotResourceLayout = (RelativeLayout) findViewById(R.id.hot_resource_layout);
        mScrollView = (ScrollView) findViewById(R.id.resource_launcher_scrollView);
        mHotResourceViewPager = (ViewPager) findViewById(R.id.resource_viewPager);
        mHotResourceViewPagerAdapter = new ViewListPagerAdapter();

        mHotResourcePageIndexView = (PageIndexView) findViewById(R.id.resource_pageIndexView);
        mHotResourcePageIndexView.setIndexNormalBackground(R.drawable.hot_resource_index_bg_normal);
        mHotResourcePageIndexView.setIndexSelectedBackground(R.drawable.hot_resource_index_bg_selected);

        mHotResourceViewPager.setAdapter(mHotResourceViewPagerAdapter);
        mHotResourceViewPager.setOnPageChangeListener(new ResourceLauncherPageChangeListener(this));

        // The handler and loop task must exist before onStart calls startHotResourceLoopTask.
        initHotResourceLoopTask();

        // The presenter is created here because onResume calls its launch().
        mPresenter = new ResourceLauncherPresenter(this);
        initHotResourceLoader();

        // The fragment is looked up by its layout id after setContentView and is given the shared
        // done button views.
        mFavoriteResourceFragment = (FavoriteResourceFragment) getSupportFragmentManager().findFragmentById(R.id.favorites_fragment);
        mFavoriteResourceFragment.setDoneBtnBox(findViewById(R.id.done_btn_box));
        mFavoriteResourceFragment.setDoneBtn(findViewById(R.id.done_btn));
        // This registration is paired with unRegisterRefreshTagReceiver in onDestroy.
        mTitle.registerRefreshTagReceiver();
    }

    /**
     * 设置图片轮播的实现
     */
    private void initHotResourceLoopTask() {

        FixedDurationScroller autoScroller = new FixedDurationScroller(this, sAutoInterpolator);
        final Scroller manualScroller = new Scroller(this, sManualInterpolator);

        mHandler = new Handler();
        mHotResourceLoopTask = new HotResourceLoopRunnable(this, autoScroller);

        mHotResourceViewPager.setOnTouchListener(new HotResourceTouchListener(this, manualScroller));
    }

    final void setScrollerForViewPager(Scroller scroller) {
    }

    final void startHotResourceLoopTask() {
        mHandler.postDelayed(mHotResourceLoopTask, HOT_RESOURCE_LOOP_INTERVAL);
    }

    /**
     * removeCallbacks drops every pending post of the loop task, so a stop followed by a start
     * leaves exactly one post from this class.
     */
    final void stopHotResourceLoopTask() {
        mHandler.removeCallbacks(mHotResourceLoopTask);
        setScrollerForViewPager(new Scroller(this, sManualInterpolator));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the banner height at half the display width, so a 720 px wide display gives a 360
        // px tall banner. onConfigurationChanged repeats this because rotation changes the width.
        mHotResourceLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                getWindowManager().getDefaultDisplay().getWidth() / 2));

        mTitle.refreshFavBtnTag();
        mPresenter.launch();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mHotResourceLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                getWindowManager().getDefaultDisplay().getWidth() / 2));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looping runs only while the activity is started: it is posted here and removed in
        // onStop.
        startHotResourceLoopTask();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopHotResourceLoopTask();
    }

    private void initHotResourceLoader() {
        Bundle bundle = new Bundle();
        // The carousel Uri is built from the account's BDUSS, so the loader's query is tied to the
        // account logged in when the loader is created.
        bundle.putParcelable(EXTRA_URI, CarouselUri.getBdussUri(AccountUtils.getInstance().getBduss()));
        getSupportLoaderManager().initLoader(HOT_RESOURCE_LOADER_ID, bundle, new ResourceLoaderCallbacks(this));
    }

    /**
     * Does nothing for a null cursor. Otherwise it reads from the cursor's current position to the
     * end, one page per row. An empty result still gets one blank page, so the pager and the index
     * view always have at least one page.
     */
    final void setHotResourceData(ViewPager viewPager, ViewListPagerAdapter viewPagerAdapter, PageIndexView pageIndexView, Cursor data) {
        if (null != data) {
            List<View> views = new ArrayList<View>();
            LayoutInflater inflater = getLayoutInflater();
            while (data.moveToNext()) {
                views.add(cursor2View(data));
            }
            if (CollectionUtils.isEmpty(views)) {
                views.add(inflater.inflate(R.layout.item_hot_resource_view_pager, null));
            }

            // The loop is stopped before the pages are swapped and restarted afterwards, so its
            // delay counts from the reset to page 0.
            stopHotResourceLoopTask();
            viewPagerAdapter.setViews(views);
            viewPager.setCurrentItem(DEFAULT_INDEX);
            pageIndexView.initIndexView(views.size());
            pageIndexView.selectedIndexView(DEFAULT_INDEX);
            startHotResourceLoopTask();

            // Focus is pulled to the banner layout so that the scroll view brings it into view
            // after the pages are replaced.
            mScrollView.requestFocusFromTouch();
            mScrollView.requestFocus();
            mScrollView.requestChildFocus(mHotResourceLayout, mHotResourceLayout);
        }
    }

    /**
     * Reads the image, title, description and link columns of the current row. The title and link
     * go to the click listener, and the description becomes the page caption. The image loads
     * asynchronously with memory and disk caching in RGB_565, and the loading listener receives
     * the same link, view and options.
     */
    private View cursor2View(final Cursor cursor) {
        LayoutInflater inflater = getLayoutInflater();

        String imLink = cursor.getString(cursor.getColumnIndex("original_url"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        String link = cursor.getString(cursor.getColumnIndex("url"));

        View view = inflater.inflate(R.layout.item_hot_resource_view_pager, null);
        view.setOnClickListener(new HotResourceClickListener(this, title, link));
        TextView description_tv = (TextView) view.findViewById(R.id.hot_resource_title);
        description_tv.setText(description);
        ImageView imageView = (ImageView) view.findViewById(R.id.hot_resource_image);

        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(imLink, imageView, options, new ResourceIconLoadingListener(this, imLink, imageView, options));
        return view;
    }

    private void initTitle() {
        mTitle = (HotResourceTitleView) findViewById(R.id.title);

        // The back button is hidden but still gets a listener.
        mTitle.hideBackBtn();
        mTitle.setBackBtnClick(new ResourceLauncherBackListener(this));
        mTitle.setTitleText(R.string.resource_launcher_title);

        mTitle.hideFavoriteBtn();
    }


    @Override
    protected int getLayoutId() {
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

    /**
     * Does nothing without a parent activity. When change2NormalMode returns false, the parent
     * MainActivity's back() runs; when it returns true, only the parent's tabs are shown again.
     */
    final void onBackClicked() {
        if (getParent() != null) {
            if (!mFavoriteResourceFragment.change2NormalMode()) {
                ((MainActivity) getParent()).back();
            } else {
                ((MainActivity) getParent()).showTabs();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are consumed here and routed to onBackClicked; all other keys get the
        // default handling.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackClicked();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void hideParentTags() {
        ((MainActivity) getParent()).hideTabs();
    }

    public void showParentTags() {
        if (getParent() != null) {
            ((MainActivity) getParent()).showTabs();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the carousel loader and unregisters the title receiver registered in onCreate.
        getSupportLoaderManager().destroyLoader(HOT_RESOURCE_LOADER_ID);
        mTitle.unRegisterRefreshTagReceiver();
    }
}
