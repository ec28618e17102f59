/*
 * Full-screen previewer that pages through ImagePreviewBean items supplied by the loader held in
 * OpenFileHelper. A numeric type picks the footer. Type 1003 gets a feed-sharing bar fragment;
 * every other type gets an image tools panel plus a footer tool bar, which is why many methods
 * guard fragment calls with a 1003 check. initParam reads the loader, builds the adapter and
 * display options, selects the starting page, and finishes when no bean can be shown. currentBean
 * follows the visible page and is shared by the title, the footer and the tool clicks. Touch
 * events go to gesture and scale detectors and a PositionController, which keeps the zoom and
 * position of each page.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.module.toolbox.ImageToolItem;
import com.baidu.netdisk.module.toolbox.ImageToolsFragment;
import com.baidu.netdisk.module.toolbox.ImageToolsFragment.DataLoadFinishListener;
import com.baidu.netdisk.module.toolbox.StrengthenAppList;
import com.baidu.netdisk.photo.PositionController;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.view.ImagePagerFeedPreviewFragment;
import com.baidu.netdisk.ui.view.ImagePagerFooterToolBarFragment;
import com.baidu.netdisk.ui.widget.ImageViewPager;
import com.baidu.netdisk.util.BrowserLauncher;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.netdisk.util.openfile.BaseImagePreviewBeanLoader;
import com.baidu.netdisk.util.openfile.ImagePreviewBean;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.netdisk.util.openfile.ShareImagePreviewBeanLoader;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ImagePagerActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener, Animation.AnimationListener,
		AdapterView.OnItemClickListener, DataLoadFinishListener {

	private static final String TAG = "ImagePagerActivity";

	// view
	ImageViewPager mPager;
	/**
	 * Bean of the visible page, set in initParam and initPageTitle. When it is null, initParam
	 * finishes the activity and onItemClick returns early.
	 */
	ImagePreviewBean currentBean;
	FrameLayout mImageTools;
	private TextView tileView;
	private TextView mImageToolsWelcome;
	private RelativeLayout mTitleLayout;
	// 图片工具条Fragment
	private ImageToolsFragment mImageToolsFragment;
	// 底层工具条Fragment
	ImagePagerFooterToolBarFragment mBootomToolBarFragment;
	private FrameLayout mBottomBarLayout;
	// 好友分享图片预览页底部工具条Fragment
	private ImagePagerFeedPreviewFragment mFeedFootBarFragment;

	// data
	BaseImagePreviewBeanLoader imagePreviewBeanLoader;
	DisplayImageOptions mOptions;
	private ImagePagerAdapter mAdapter;
	private float mInitialMotionX;
	private float mLastMotionX;
	private GestureDetector mGestureDetector = null;
	private ScaleGestureDetector mScaleGestureDetector = null;
	/**
	 * Distinguishes at least 1000, 1002 and 1003. It is set from the intent in initFragment (-1
	 * when the extra is missing) and from the loader in initParam.
	 */
	private int type = 1000;

	public static final String KEY_CURRENT_TYPE = "current_type";

	PositionController mPositionController;

	WindowManager.LayoutParams attrs;

	/**
	 * Holds the file URL and tool title chosen for an image that is not yet downloaded.
	 * onItemClick sets both before starting the download, and clears both after a direct share.
	 */
	String mNowEditUrl = null;
	String mNowEditTools = null;

	private ImagePagerHandler mRefreshHandler = new ImagePagerHandler(this);

	protected MyPopupMenu mSharePopupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Full screen, no layout limits and no title bar are set before super.onCreate, because
		// requestWindowFeature must run before any content view is set.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// clear memory cache
		ImageLoaderManager.getInstance().clearMemoryCache();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Each pager child is expected to contain an R.id.image ImageView; clearing its drawable
		// drops the bitmap references held by the visible pages.
		OpenFileHelper.getInstance().releaseImagePreviewLoader();
		// clear sub views cache
		int count = mPager.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = mPager.getChildAt(i);
			v.destroyDrawingCache();
			ImageView imageView = (ImageView) v.findViewById(R.id.image);
			imageView.setImageDrawable(null);
			imageView.destroyDrawingCache();
		}
		// clear the cache
		mPager.destroyDrawingCache();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.info(TAG, "onConfigurationChanged");
		// Resets zoom and offset of the visible image so it fits the new screen size;
		// getCurrentImageView returns null when no page is found.
		mPositionController.resetImage(getCurrentImageView());
		super.onConfigurationChanged(newConfig);
	}

	public ImageView getCurrentImageView() {
		// Pages are tagged with their adapter position, so looking up the tag equal to the current
		// item finds the visible page.
		View view = mPager.findViewWithTag(mPager.getCurrentItem());
		if (view != null) {
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			return imageView;
		}

		return null;
	}

	final boolean isCurrentItemOri() {
		int pos = mPager.getCurrentItem();
		boolean isOri = false;
		// A null entry at the current position is logged and reported as not downloaded.
		ImagePreviewBean imageBean = imagePreviewBeanLoader.getImageBeans()
				.get(pos);
		if (imageBean != null) {
			isOri = imageBean.isDownloaded();
		} else {
			Logger.debug(TAG, "isCurrentItemOri bean is null");
		}
		return isOri;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ac_image_pager;
	}

	@Override
	protected void initView(Context context) {
		mPager = (ImageViewPager) findViewById(R.id.pager);
		mImageTools = (FrameLayout) findViewById(R.id.image_tools_area);

		mTitleLayout = (RelativeLayout) findViewById(R.id.imagepage_title_layout);
		tileView = (TextView) findViewById(R.id.imagepage_title);

		mImageToolsWelcome = (TextView) findViewById(R.id.image_tools_area_welcome);

		mBottomBarLayout = (FrameLayout) findViewById(R.id.frame_footer_operation_bar);
		initFragment();
	}

	private void initFragment() {
		FragmentManager fragmentMan = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentMan.beginTransaction();

		// Read before the loader is consulted, so the footer is chosen from the intent extra, not
		// from the loader's type.
		type = getIntent().getIntExtra(KEY_CURRENT_TYPE, -1);

		if (type == 1003) {
			// 分享连接进入的图片预览页，底部tools 替换成好友分享功能的MiniBar
			mFeedFootBarFragment = ImagePagerFeedPreviewFragment.newInstance(
					getIntent().getStringExtra("share_id"),
					getIntent().getStringExtra("user_key"),
					getIntent().getStringExtra("user_name"),
					getIntent().getStringExtra("share_path"),
					getIntent().getStringExtra("album_id"));

			fragmentTransaction.add(R.id.frame_footer_operation_bar,
					mFeedFootBarFragment);
			fragmentTransaction.commit();
		} else {
			// initialize Image Tools fragment.
			mImageToolsFragment = new ImageToolsFragment();
			mImageToolsFragment.setOnItemClickListener(this);

			// initialize pager fragment, bottom tool bar.
			mBootomToolBarFragment = ImagePagerFooterToolBarFragment.newInstance(
					OpenFileHelper.getInstance().getImagePreviewLoader() instanceof ShareImagePreviewBeanLoader);
			mBootomToolBarFragment
					.setImagePagerBottomBarListener(new ImagePagerBottomListener(
							this));

			fragmentTransaction.add(R.id.image_tools_area, mImageToolsFragment);
			fragmentTransaction.add(R.id.frame_footer_operation_bar,
					mBootomToolBarFragment);

			fragmentTransaction.commit();

			// Registered after commit(); commit is asynchronous, so the fragment has not loaded
			// its data yet when the listener is attached.
			mImageToolsFragment.setDataLoadFinishListener(this);
		}
	}

	/**
	 * A LinearInterpolator keeps the rotation speed constant across each cycle of the clockwise
	 * animation.
	 */
	private void initAnimationRotate() {
		mAnimationRotate = AnimationUtils.loadAnimation(this,
				R.anim.clockwise_rotate_animation);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimationRotate.setInterpolator(lin);
	}

	Animation mAnimationRotate;

	@Override
	protected void initParam(Context context) {
		mPositionController = new PositionController(mPager);

		int position = 0;
		imagePreviewBeanLoader = OpenFileHelper.getInstance()
				.getImagePreviewLoader();
		if (imagePreviewBeanLoader != null) {
			type = imagePreviewBeanLoader.getType();
			Logger.debug(TAG, "initParam");
			// loadInitialImages returns the starting index; a negative value closes the activity
			// before any adapter is built.
			position = imagePreviewBeanLoader.loadInitialImages();
			Logger.debug(TAG, "currentPositon = " + position);
			if (position < 0) {
				finish();
				return;
			}
			mAdapter = new ImagePagerAdapter(this,
					imagePreviewBeanLoader.getImageBeans());

			// Types 1000 and 1002 cache decoded images only in memory, while other types also
			// cache on disk. RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888.
			if (1000 == type ||
					1002 == type) {
				mOptions = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(
								R.drawable.pic_preview_bg_failure)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
						.cacheInMemory(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
			} else {
				mOptions = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(
								R.drawable.pic_preview_bg_failure)
						.cacheInMemory(true).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
			}
		}
		// If the loader was null, mAdapter stays null and position stays 0; currentBean then stays
		// null and the activity finishes below.
		if (mPager != null) {
			mPager.setAdapter(mAdapter);
			mPager.setCurrentItem(position);
		}

		if (mAdapter != null && CollectionUtils.isNotEmpty(mAdapter.getBeans()))
			currentBean = mAdapter.getBeans()
					.get(position);
		
		// 分享链接图片进入时不用初始化底部操作栏
		if (1003 != type){
			// In type 1003 the footer tool bar fragment was never created, so it is skipped.
			mBootomToolBarFragment.setCurrentBean(currentBean);
		}

		// Pushes the visible file into the feed bar; this only has an effect for type 1003.
		updateFeedContent();

		if (currentBean == null) {
			finish();
		} else {
			tileView.setText(currentBean.getFileName());

			mGestureDetector = new GestureDetector(getApplicationContext(),
					new ImagePagerGestureListener(this));

			mScaleGestureDetector = new ScaleGestureDetector(context,
					new ImagePagerScaleListener(this));

			initAnimationRotate();

			attrs = getWindow().getAttributes();
		}

	}

	@Override
	protected Handler initHandler() {
		return mRefreshHandler;
	}

	/**
	 * Refreshes currentBean, the footer bean and the title for the given page index. The index
	 * must be inside the adapter's bean list.
	 */
	final void initPageTitle(int index) {
		ImagePagerAdapter adapter = (ImagePagerAdapter) mPager.getAdapter();
		if (adapter.getBeans() != null && adapter.getBeans().size() > 0) {
			currentBean = adapter.getBeans().get(index);

			if (1003 != type){
				mBootomToolBarFragment.setCurrentBean(currentBean);
			}
		}
		if (tileView != null && currentBean != null) {
			tileView.setText(currentBean.getFileName());
		}
	}

	final void updateFeedContent() {

		if (1003 == type) {
			mFeedFootBarFragment.setCurrentFile(currentBean.getFileItem());
		}

	}

	@Override
	protected void initListener(Context context) {
		mPager.setOnPageChangeListener(new ImagePagerPageListener(this));
	}

	final void resetNeighbor() {
		// Neighbour pages carry tags current-1 and current+1. Resetting them means a page swiped
		// into view starts unzoomed; missing neighbours at either end are skipped.
		View left = this.mPager.findViewWithTag(mPager.getCurrentItem() - 1);
		View right = this.mPager.findViewWithTag(mPager.getCurrentItem() + 1);
		if (left != null) {

			ImageView leftImage = (ImageView) left.findViewById(R.id.image);
			mPositionController.resetImage(leftImage);

		}
		if (right != null) {
			ImageView rightImage = (ImageView) right.findViewById(R.id.image);
			mPositionController.resetImage(rightImage);
		}
	}

	/**
	 * Toggles the overlay chrome. When the title is visible, it hides the title, the footer, and
	 * either the tools, welcome text and float button or the feed bar for 1003. Otherwise it shows
	 * title and footer, and the float button only for type 1000; other non-1003 types keep the
	 * tools hidden.
	 */
	final void changeFloatView() {
		if (mTitleLayout.isShown()) {
			if (1003 != type) {
				mBootomToolBarFragment.setFloatButtonVisible(false);
				mImageTools.setVisibility(View.GONE);
				mImageToolsWelcome.setVisibility(View.GONE);
			} else {
				mFeedFootBarFragment.setVisible(false);
			}
			mBottomBarLayout.setVisibility(View.GONE);
			mTitleLayout.setVisibility(View.GONE);
		} else {
			if (type == 1000) {
				mBootomToolBarFragment.setFloatButtonVisible(true);
			} else if (1003 != type) {
				mBootomToolBarFragment.setFloatButtonVisible(false);
				mImageTools.setVisibility(View.GONE);
				mImageToolsWelcome.setVisibility(View.GONE);
			} else {
				mFeedFootBarFragment.setVisible(true);
			}
			mBottomBarLayout.setVisibility(View.VISIBLE);
			mTitleLayout.setVisibility(View.VISIBLE);
		}

	}

	public void onClickFloat(View v) {
		Logger.info(TAG, "onClickFloat::View::" + v);
		this.changeFloatView();
	}

	public void titleBack(View v) {
		this.finish();
	}

	/**
	 * Example: 5 images, delete index 4. totalPager is counted before removal as 5, and 4 is not
	 * below 4, so index 3 is selected. Deleting index 2 keeps index 2, which now shows the former
	 * fourth image. Deleting the only image finishes.
	 */
	public void changeDelView() {
		if (mPager != null) {
			int currentIndex = mPager.getCurrentItem();
			int totalPager = 0;
			List<ImagePreviewBean> imagePreviewBeans = imagePreviewBeanLoader
					.getImageBeans();
			if (imagePreviewBeans != null) {
				totalPager = imagePreviewBeans.size();
			}
			imagePreviewBeanLoader.removeImageBean(currentIndex);
			int index = currentIndex;
			mPager.setAdapter(new ImagePagerAdapter(this, imagePreviewBeanLoader
					.getImageBeans()));
			Logger.info(TAG, "totalPager::" + totalPager + ":currentIndex::"
					+ currentIndex);
			if (totalPager > 0) {
				switch (currentIndex) {
				case 0:
					if (totalPager > 1) {
						mPager.setCurrentItem(index);
						initPageTitle(index);
					} else {
						finish();
					}
					break;

				default:
					if (index < totalPager - 1) {
						mPager.setCurrentItem(index);
					} else {
						mPager.setCurrentItem(index - 1);
					}
					break;
				}
			} else {
				finish();
			}
			// Runs on every path, including after finish(), because the adapter was just rebuilt.
			mPager.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Both detectors see every event before the action switch. Returning false leaves the
		// event for the pager's own paging.
		mGestureDetector.onTouchEvent(event);
		mScaleGestureDetector
				.onTouchEvent(event);
		Logger.debug(TAG, "event action:" + event.getAction());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Logger.info(TAG, "action down");
			mInitialMotionX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			Logger.info(TAG, "action up");
			mLastMotionX = event.getX();
			Logger.debug(TAG, "initialx:" + mInitialMotionX + " mLastx:"
					+ mLastMotionX);
			// The PositionController gets the start and end x of the gesture to settle the current
			// image.
			mPositionController.onActionFinish(mInitialMotionX, mLastMotionX,
					getCurrentImageView());
			break;
		case MotionEvent.ACTION_CANCEL:
			Logger.info(TAG, "action cancel");

			mPositionController.onActionCancel(getCurrentImageView());
			break;
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Logger.info(TAG, "onFling");
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Detaching the touch listener when scrolling stops means zoom and gesture handling only stay
	 * active while onPageScrolled keeps re-attaching it.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			mPager.setOnTouchListener(null);
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
		// Re-attaches this activity as the touch listener only when resting exactly on page 0 with
		// no offset.
		if (position == 0 && positionOffset == 0 && positionOffsetPixels == 0){
			mPager.setOnTouchListener(this);
		}
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onClick(View v) {
		Logger.info(TAG, "onClick::" + v.getId());
		switch (v.getId()) {
		case R.id.imagepage_layout_float:
			changeFloatView();

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		event.getKeyCode();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The menu key toggles the overlay; returning false keeps any options menu from being shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		changeFloatView();
		return false;
	}

	public void showImageTools() {
		NetdiskStatisticsLog.increaseCount("click_image_tools");
		Logger.verbose(TAG, "showImageTools need count");
		// With no tools installed, the app list screen opens with type 1 instead of the panel.
		// Otherwise the panel toggles, and the welcome text is hidden when it opens.
		if (mImageToolsFragment.mToolsCount == 0) {
			Intent intent = new Intent(this, StrengthenAppList.class);
			intent.putExtra("com.baidu.netdisk.EXTRA_STRENGTHEN_APP_TYPE",
					1);
			startActivity(intent);
			return;
		}
		if (mImageTools.getVisibility() != View.GONE) {
			mImageTools.setVisibility(View.GONE);
		} else {
			mImageTools.setVisibility(View.VISIBLE);
			mImageToolsWelcome.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageToolItem item = (ImageToolItem) view.getTag();
		// Integer.MAX_VALUE marks the entry that opens the app list instead of a tool.
		if (item.index == Integer.MAX_VALUE) {
			Intent intent = new Intent(this, StrengthenAppList.class);
			intent.putExtra("com.baidu.netdisk.EXTRA_STRENGTHEN_APP_TYPE",
					1);
			startActivity(intent);
		} else {
			mNowEditTools = item.title;
			NetdiskStatisticsLogForMutilFields.getInstance()
					.logEvent("iamge_tools_app", mNowEditTools);
			if (currentBean == null) {
				return;
			}
			// A downloaded image is shared straight from its display URL. Otherwise the file URL
			// and tool are kept and the footer bar starts the download.
			if (currentBean.isDownloaded()) {
				BrowserLauncher.shareFileToApp(ImagePagerActivity.this,
						"image/*", mNowEditTools,
						Uri.parse(currentBean.getDisplayUrl()));
				mNowEditUrl = null;
				mNowEditTools = null;
			} else {
				mNowEditUrl = currentBean.getFileWrapper().getUrl();
				mBootomToolBarFragment.downloadPic(null);
			}
		}
	}

	@Override
	public void onLoadFinish() {
		// Runs its body only on the first image load, because the flag is saved as false at once.
		// Type 1000 shows footer, float button and welcome text; other types hide them. If any
		// tool is installed, the welcome text is then hidden again, but its text is set in both
		// cases.
		Boolean need = SafeConfigFacade.getBooleanOrDefault(
				"FIRST_OPEN_IMAGE_VIEW", true);
		if (need) {
			SafeConfigFacade
					.setBoolean("FIRST_OPEN_IMAGE_VIEW", false);
			SafeConfigFacade.reset();
			mTitleLayout.setVisibility(View.VISIBLE);
			if (type == 1000) {
				Logger.debug(TAG, "onLoadFinish:type:" + type);
				mBottomBarLayout.setVisibility(View.VISIBLE);
				mBootomToolBarFragment.setFloatButtonVisible(true);

				mImageToolsWelcome.setVisibility(View.VISIBLE);
			} else {
				mBottomBarLayout.setVisibility(View.GONE);
				mBootomToolBarFragment.setFloatButtonVisible(false);
				mImageTools.setVisibility(View.GONE);
				mImageToolsWelcome.setVisibility(View.GONE);
			}
			Logger.verbose(TAG, "need count");
			if (mImageToolsFragment.mToolsCount != 0) {
				mImageToolsWelcome.setVisibility(View.GONE);
				mImageToolsWelcome
						.setText(R.string.strengthen_image_tools_install_info);
			} else {
				mImageToolsWelcome
						.setText(R.string.strengthen_image_tools_notinstall_info);
			}

		}

	}
}
