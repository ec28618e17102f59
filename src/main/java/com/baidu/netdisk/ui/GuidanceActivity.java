/*
 * Shows a swipeable first-run guide made of two guide images followed by a transparent page, and
 * closes itself when that last page is selected, so swiping past the second image ends the guide.
 * initParam builds the page list, passes it with the pager and the page-index view to a
 * ViewPagerManager, and registers the activity for page-selection callbacks. After each selection
 * the close button is shown on page 0 and hidden on the others. Pressing it finishes with a slide
 * transition. Two static starters launch the guide from an Activity or from any Context.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.ui.bean.ImageItemView;
import com.baidu.netdisk.ui.bean.ItemView;
import com.baidu.netdisk.ui.manager.ViewPagerManager;
import com.baidu.netdisk.ui.manager.ViewPagerManager.OnPagerSelectedListenner;
import com.baidu.netdisk.ui.widget.CustomViewPager;
import com.baidu.netdisk.ui.widget.PageIndexView;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示新手引导页面
 * 
 */
public class GuidanceActivity extends BaseActivity implements View.OnClickListener, OnPagerSelectedListenner {
	
	private static final String TAG = "GuidanceActivity";
	/** 不显示引导页 */
	public static final int VERSION_NOT_SHOW_GUIDE = 500;
	private ViewPagerManager mViewPagerManager;
	/**
	 * Set by initPageItemList and compared with the selected position in onPageSelected, so it
	 * must be filled before any page can be selected.
	 */
	private int pagerCount;
	
	private Button mCloseButton;
	private static final int VERSION_3_9 = 309;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_guidence_activity;
	}
	
	@Override
	protected void initView(Context context) {
		mCloseButton = (Button) findViewById(R.id.close);
		mCloseButton.setOnClickListener(this);
	}

	@Override
	protected void initParam(Context context) {
		List<ItemView> items = initPageItemList();
		CustomViewPager pagerView = (CustomViewPager) findViewById(R.id.viewPager);
		PageIndexView indexView = (PageIndexView) findViewById(R.id.pageIndexView);
		// Hides the page dots only when the guide has exactly two pages.
		if (items.size() == 2) {
			indexView.setVisibility(View.GONE);
		}
		mViewPagerManager = new ViewPagerManager(pagerView, indexView, items);
		mViewPagerManager.setOnPagerSelectedListenner(this);
	}
	
	private List<ItemView> initPageItemList() {
		List<ItemView> items = new ArrayList<ItemView>();
		NetDiskUtils.parseVersionCode(ConfigFacade.getString("last_apk_version"));
		items.add(new ImageItemView(R.drawable.user_guide_1st, this));
		items.add(new ImageItemView(R.drawable.user_guide_2nd, this));
		// Blank last page that only serves as a swipe target: with three items, selecting index 2
		// makes onPageSelected finish the activity.
		items.add(new ImageItemView(android.R.color.transparent, this));
		pagerCount = items.size();
		return items;
	}

	@Override
	protected Handler initHandler() {
		return null;
	}

	@Override
	protected void initListener(Context context) {
		
	}
	
	public static void startGuidanceActivity(Activity activity) {
		Intent intent = new Intent(activity, GuidanceActivity.class);
		activity.startActivity(intent);
	}
	
	public static void startGuidanceActivity(Context context) {
		Intent intent = new Intent(context, GuidanceActivity.class);
		// context不一定是activity，所以增加flags，保证在新的任务栈里面打开activity
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onPageSelected(int position) {
		// Example: pagerCount is 3, so selecting position 2 calls finish(); the visibility update
		// below still runs on the finishing activity.
		if(pagerCount-1 == position) {
			finish();
		}
		if(position==0){
			mCloseButton.setVisibility(View.VISIBLE);
		}else{
			mCloseButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.close:
			finish();
			// Replaces the default exit animation with a slide; it is applied to the transition
			// that the preceding finish() starts.
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

}
