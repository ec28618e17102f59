/*
 * Settings screen for the coded lock, which sends each action to CodedLockManagerkActivity.
 * initParam sets up a title bar whose back button finishes the screen. Two click handlers,
 * onCodedLockSwitchClick and onCodedLockResetClicked, each start the manager activity with a type
 * extra: the switch asks it to close the lock, and the reset entry asks it to change the password.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar.OnFilePickActivityTitleListener;
import com.baidu.xcloud.netdisk.R;

/**
 * @file CodedLockActivity.java
 * @description 密码锁的主界面
 * */
public class CodedLockActivity extends BaseActivity implements
OnFilePickActivityTitleListener {
    @SuppressWarnings("unused")
    private final String TAG = CodedLockActivity.class.getSimpleName();
    private CommonTitleBar mTitleManager;
    private CodedLockHandler mMsgHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate, because Android only accepts
        // window features before content is added; the title bar is drawn by CommonTitleBar
        // instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_coded_lock;
    }

    @Override
    protected void initView(Context context) {
    }

    @Override
    protected void initParam(Context context) {
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }
        mTitleManager.setCenterTitleText(getString(R.string.set_coded_lock));
        // Registering this activity routes the title bar's back button to onBackClick.
        mTitleManager.setTitleListener(this);
        mTitleManager.showTitleWithoutRight();

    }

    @Override
    protected Handler initHandler() {
        // The handler is kept in a field as well as returned, so this activity holds a reference
        // to the instance it created.
        mMsgHandler = new CodedLockHandler(this);
        return mMsgHandler;
    }

    @Override
    protected void initListener(Context context) {
    }

    @Override
    public void onBackClick() {
        this.finish();
    }

    @Override
    public void onSelectAllBtnClick() {
    }

    /**
     * The CLOSE type makes the manager check the current password and then turn the lock off.
     */
    public void onCodedLockSwitchClick(View view) {
        startActivity(new Intent(this, CodedLockManagerkActivity.class)
        .putExtra(CodedLockManagerkActivity.SET_CODEDLOCK_TYPE,
                CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_CLOSE));
    }

    /**
     * The RESET type starts the manager in its check-old-password step before it asks for a new
     * password.
     */
    public void onCodedLockResetClicked(View view) {
        startActivity(new Intent(this, CodedLockManagerkActivity.class)
        .putExtra(CodedLockManagerkActivity.SET_CODEDLOCK_TYPE,
                CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_RESET));
    }

}
