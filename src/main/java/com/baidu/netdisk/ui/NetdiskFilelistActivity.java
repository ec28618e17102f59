/*
 * Hosts the file list fragment from R.id.list_layout under a common title bar for callers from
 * outside the app. The fragment reports folder changes through onTitleChanged, which rewrites the
 * center title, and it takes over back presses from this activity.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.widget.FileListFragment;
import com.baidu.netdisk.ui.widget.OnTitleChangedListener;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/***
 * 网盘文件列表页面
 * 
 */
public class NetdiskFilelistActivity extends BaseActivity implements OnTitleChangedListener {
	/** The Constant TAG. */
	private static final String TAG = "NetdiskFilelistActivity";
	
	/** The m title manager. */
	private CommonTitleBar mTitleManager;
	
	/** The m dir list. */
	FileListFragment mListFragment;
	
	/**
	 * Read from the intent extra key exactly as written, om.baidu.netdisk.FROM_WX; when true,
	 * onStop may close this screen.
	 */
	private boolean mIsComeWX = false;
	@Override
	protected int getLayoutId() {
		return R.layout.netdisk_filelist_activity;
	}

	@Override
	protected void initView(Context context) {
	}

	@Override
	protected void initParam(Context context) {
		// The title bar is created only on the first call, so repeated calls reuse it.
		if (null == mTitleManager) {
			mTitleManager = new CommonTitleBar(this);
		}
		mListFragment = (FileListFragment) getSupportFragmentManager().findFragmentById(R.id.list_layout);

		mTitleManager.setCenterTitleText(this.getResources().getString(
				R.string.category_netdisk));
		mTitleManager.setTitleListener(new FilePickTitleListener(this));
		// 显示标题
		mTitleManager.showTitleWithoutRight();
		// Registers this activity so navigation inside the fragment updates the title.
		mListFragment.setmOnTitleChangedListener(this);
		if (getIntent() != null) {
			mIsComeWX = getIntent().getBooleanExtra("om.baidu.netdisk.FROM_WX", false);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back handling is left to the fragment.
		mListFragment.onBackPressed();
	}
	
	
	
	@Override
	protected Handler initHandler() {
		return null;
	}

	@Override
	protected void initListener(Context context) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.log(TAG, "onCreate::");
		super.onCreate(savedInstanceState);
		// A logged-out user sees a toast and the screen finishes; finish does not return from this
		// method, so the call_from_other counter below is still increased.
		if(!AccountUtils.getInstance().isLoggedIn()){
			ToastUtils.showToast(this, R.string.account_error_toast);
			finish();
		}
		NetdiskStatisticsLog.increaseCount("call_from_other");
	}

	@Override
	protected void onResume() {
		Logger.log(TAG, "onResume::");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Logger.log(TAG, "onDestroy::");
		super.onDestroy();
	}

	@Override
	public void onTitleChanged(String newTitle) {
		mTitleManager.setCenterTitleText(newTitle);
	}
	
	@Override
	protected void onStop() {
		Logger.log(TAG, "onStop::");
		super.onStop();
		// A screen opened from the WX path closes itself on stop while VerifyCodedLockActivity
		// reports the forget button as shown.
		if(mIsComeWX && VerifyCodedLockActivity.isShowForgetButton()){
			finish();
		}
	}
	
	@Override
	protected void onRestart() {
		Logger.log(TAG, "onRestart::");
		super.onRestart();
	}
}
