/*
 * Screen that asks the user to let the browser use the signed-in account. onCreate inflates the
 * layout, wires the auth button and title back area, and shows the account display name. Tapping
 * the auth button starts a spinner and posts AuthCompleteTask a second later, which saves a
 * granted flag under IS_BROWSER_HAS_AUTHORIZED, broadcasts a login result and closes the app.
 * Leaving by the title back area or the back key saves the flag as false and closes instead. The
 * package-private final methods are the ones AuthCompleteTask calls.
 */
package com.baidu.netdisk.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.feedback.sdk.android.util.EncodeUtils;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.ui.widget.RotateImageView;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.encryption.RC4Util;
import com.baidu.xcloud.netdisk.R;

public class BrowserAuthActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "BrowserAuthActivity";
    
    private TextView mAccountTextView;
    private RelativeLayout mBrowserAuthButton;
    private LinearLayout mLeftBackButton;
    private Button mRightTitleBarButton;
    private TextView mTitleBarTextView;
    private RotateImageView mRotateImageView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since a window feature cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);     
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_auth);
        initViewController();
        setViewListener();      
        setAccountInfo();
    }
    
    private void initViewController() {
    	mAccountTextView = (TextView) findViewById(R.id.browser_auth_account_detail);
        mBrowserAuthButton = (RelativeLayout)findViewById(R.id.browser_auth_button);
        mLeftBackButton = (LinearLayout) findViewById(R.id.title_left_label_layout);
        mRightTitleBarButton = (Button) findViewById(R.id.title_btn_right);
        mTitleBarTextView = (TextView) findViewById(R.id.title);
        mRotateImageView = (RotateImageView) findViewById(R.id.browser_auth_button_loading);

        mRightTitleBarButton.setVisibility(View.GONE);
        mTitleBarTextView.setText(R.string.netdisk);
        setLoadingStatus(false);
    }
    
    private void setViewListener() {
        mBrowserAuthButton.setOnClickListener(this);
        mLeftBackButton.setOnClickListener(this);
    }
    
    private void setAccountInfo() {
        mAccountTextView.setText(AccountUtils.getInstance().getDisplayName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_label_layout:
            // 认证没有完成,点击返回键,记录未授权并关闭应用
            saveAuthCertification(false);
            closeApplicationPage();
            break;
        case R.id.browser_auth_button:
            // Disabling the button through setLoadingStatus keeps a second tap from posting
            // another completion task while one is pending.
            setLoadingStatus(true);
            doAuthProcess();
            break;
        default:
            break;
        }
    }
    
    /**
     * A Handler built here binds to the calling thread's looper, the main thread for a click, so
     * the task's view updates run there; the success toast appears at once, before the 1000 ms
     * delay ends and before the flag is saved.
     */
    private void doAuthProcess() {
        
        new Handler().postDelayed(new AuthCompleteTask(this), 1000);
        ToastUtils.showAppToast(R.string.browser_auth_success_hint);
    }

    final void closeApplicationPage() {
        closeApplication();
    }
    
    /**
     * Stores the choice in SafeConfigFacade under the fixed key, then calls reset on it right
     * after each write.
     */
    final void saveAuthCertification(boolean isUse) {
        SafeConfigFacade.setBoolean("IS_BROWSER_HAS_AUTHORIZED", isUse);
        SafeConfigFacade.reset();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the refusal is recorded and the app closed, the
        // same as for the title back area.
        super.onBackPressed();
        // 认证没有完成,点击back返回键,需要记录没有授权
        saveAuthCertification(false);
        closeApplicationPage();
    }
    
    final void setLoadingStatus(boolean isLoading) {
        // true disables the button and shows and spins the loading image; false re-enables the
        // button and hides and stops it, keeping its layout space because INVISIBLE is used rather
        // than GONE.
        if (isLoading) {
            mBrowserAuthButton.setEnabled(false);
            mRotateImageView.setVisibility(View.VISIBLE);
            mRotateImageView.startRotate();
        } else {
            mBrowserAuthButton.setEnabled(true);
            mRotateImageView.setVisibility(View.INVISIBLE);
            mRotateImageView.stopRotate();
        }
    }
    
    final void sendBroadcastToBaiduBrowser() {
        // Sends an implicit broadcast on the browser login action with error code 0, success flag
        // "1" and the app's package name passed through RC4Util.encrypt and then
        // EncodeUtils.encode.
        Intent it = new Intent();
        it.putExtra("KEY_ERRORCODE", 0);
        it.putExtra("KEY_LOGIN_SUCCESS", "1");
        it.putExtra("KEY_APP_FROM", EncodeUtils.encode(RC4Util.encrypt(
                NetDiskApplication.getAppContext().getPackageName(), true)));
        it.setAction("com.baidu.browser.cloud.action.login");
        NetDiskApplication.getAppContext().sendBroadcast(it);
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
     * 启动认证页面
     */
    public static void startAuthPageActivity() {
        // Starting an activity from the application context rather than from an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        Intent it = new Intent(NetDiskApplication.getAppContext(), BrowserAuthActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NetDiskApplication.getAppContext().startActivity(it);
    }
}
