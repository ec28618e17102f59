/*
 * Settings screen for contact (PIM) backup, offering an auto-sync toggle, a manual sync button and
 * a status line. The activity observes AddressSyncManager events 10000, 10001 and 10005 from
 * onCreate until onDestroy. Event 10000 shows a spinner, and 10001 stops it, shows the success or
 * failure text and posts PimSyncTimeRunnable after PIM_END_TIPS. The "config_address" flag in
 * SafeConfigFacade holds the toggle state. Writes to it are followed by reset(). initParam and
 * initListener use mTitleManager and the views assigned in initView, so initView must run before
 * them.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountErrorCode;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.contactsync.ContactSDKManager;
import com.baidu.netdisk.logic.AddressSyncManager;
import com.baidu.netdisk.logic.Event;
import com.baidu.netdisk.logic.Observer;
import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar.OnFilePickActivityTitleListener;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PimSettingsActivity extends BaseActivity implements View.OnClickListener,
        AccountErrorCode, Observer, CommonTitleBar.OnFilePickActivityTitleListener {
    private static final String TAG = "PimSettings";

    private CommonTitleBar mTitleManager;
    private RelativeLayout mPimAutoSyncLayout;
    private CheckBox mPimSyncCheckbox;

    private Button mPimStartButton;
    /**
     * Delay of 5000 ms after a sync ends before PimSyncTimeRunnable is run with the event's time.
     */
    private final static int PIM_END_TIPS = 5000;

    private ImageView mPimRunningView;

    private Handler mHandler = new PimSettingsHandler(this);
    TextView mPimSyncStateTips;
    /**
     * Two spaces separate the date from the time, for example "yyyy-MM-dd  HH:mm:ss".
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content view is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Subscribes to the three event types onNotify handles; onDestroy unregisters the same
        // observer.
        AddressSyncManager.getInstance().register(this, 10001, 10000, 10005);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pim_setting_layout;
    }

    @Override
    protected void initView(Context context) {
        // Reuses the title bar if one already exists instead of building a second one.
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }

        mPimAutoSyncLayout = (RelativeLayout) findViewById(R.id.pim_auto_sync_layout);
        mPimSyncCheckbox = (CheckBox) findViewById(R.id.pim_sync_checkbox);

        mPimStartButton = (Button) findViewById(R.id.pim_manual_start);
        mPimRunningView = (ImageView) findViewById(R.id.pim_running_view);

        mPimStartButton.setOnClickListener(this);

        mPimSyncStateTips = (TextView) findViewById(R.id.pim_sync_state_tips);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A sync still running on resume restores the spinner. Otherwise the last stored end time
        // is shown, and a value of 0 or less leaves the text untouched.
        if(ContactSDKManager.getInstance().isRunning()){
            setPimRunningView();
        }else{
            long time = SafeConfigFacade.getLong("address_process_end_time");
            if(time > 0)
                mPimSyncStateTips.setText(mDateFormat.format(new Date(time)));
        }
    }

    private void setPimRunningView(){
        startRunningAnimation();
        mPimSyncStateTips.setText(R.string.pim_sync_running_state_tips);
    }

    @Override
    protected void initParam(Context context) {
        // 标题
        mTitleManager.setCenterTitleRes(R.string.pim_settting);
        mTitleManager.showTitleWithoutRight();

        // 自动通讯录备份
        boolean pimSync = SafeConfigFacade.getBooleanOrDefault("config_address", false);
        mPimSyncCheckbox.setChecked(pimSync);

    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {
        mTitleManager.setTitleListener(this);
        mPimAutoSyncLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        AddressSyncManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onSelectAllBtnClick() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.pim_manual_start:
                // Manual sync uses cause 0 and is refused with a toast when there is no
                // connection.
                if (NetWorkStatus.isConnected()) {
                    startContactSync(0);
                } else {
                    ToastUtils.showToast(this, R.string.network_exception_message);
                }
                break;
            case R.id.pim_auto_sync_layout:
                // The row toggles the checkbox itself, and the new checked state picks which
                // branch runs.
                mPimSyncCheckbox.setChecked(!mPimSyncCheckbox.isChecked());
                if(mPimSyncCheckbox.isChecked()){
                    ToastUtils.showLongToast(this, R.string.toast_open_auto_sync_address);
                    savePimState(true);
                    openPim();
                    NetdiskService.sendRegisterPimObserver(getApplicationContext());    // 注册通讯录监听
                } else {
                    // Turning sync off cancels the alarm, unregisters the contact observer, stores
                    // false, and then closePim cancels any running sync.
                    ContactSDKManager.getInstance().cancelAlarm();
                    NetdiskService.sendUnregisterPimObserver(getApplicationContext());  // 注销通讯录监听
                    savePimState(false);
                    closePim();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Disabling the manual button keeps a second sync from starting while the spinner runs;
     * endRunningAnimation enables it again.
     */
    private void startRunningAnimation() {
        mPimRunningView.setBackgroundResource(R.drawable.contact_pim_running_arrow);
        Animation buttonAnimation = AnimationUtils
                .loadAnimation(this, R.anim.clockwise_rotate_animation);
        buttonAnimation.setInterpolator(new LinearInterpolator());
        mPimRunningView.startAnimation(buttonAnimation);

        mPimStartButton.setEnabled(false);
    }

    private void endRunningAnimation() {
        mPimRunningView.clearAnimation();
        mPimRunningView.setBackgroundResource(R.drawable.contact_pim_normal_arrow);

        mPimStartButton.setEnabled(true);
    }

    /**
     * Turning sync on stores the flag, counts the "accept_pim" statistic and runs one sync right
     * away with cause 4.
     */
    private void openPim(){
        SafeConfigFacade.setBoolean("config_address",
                true);
        SafeConfigFacade.reset();
        NetdiskStatisticsLog.increaseCount("accept_pim");

        // 打开通讯录后，自动执行一次同步操作
        startContactSync(4);
    }

    private void closePim(){
        this.cancelContactSync();
        SafeConfigFacade.setBoolean("config_address",
                false);
        SafeConfigFacade.reset();
    }

    private void startContactSync(int cause){
        ContactSDKManager.getInstance().startSync(cause);
    }

    private void cancelContactSync(){
        // Cancels with cause 8, unlike the start causes 0 (manual) and 4 (after enabling).
        ContactSDKManager.getInstance().cancelSync(8);
    }

    private void savePimState(boolean state){
        SafeConfigFacade.setBoolean("config_address", state);
        SafeConfigFacade.reset();
    }

    @Override
    public void onNotify(Event event) {
        switch (event.type) {
            case 10000:
                setPimRunningView();
                break;
            case 10001:
                endRunningAnimation();
                // The 10001 event carries "success" to choose the status text and "time" for the
                // delayed runnable.
                boolean isSuccess = event.getBoolean("success");
                if(isSuccess) {
                    mPimSyncStateTips.setText(R.string.pim_sync_success_state_tips);
                }else{
                    mPimSyncStateTips.setText(R.string.pim_sync_fail_state_tips);
                }
                Long time = event.getLong("time");
                mHandler.postDelayed(new PimSyncTimeRunnable(this, time), PIM_END_TIPS);
                break;
            case 10005:
                // Event 10005 is handed to the shared account error handler with code -6.
                AccountUtils.getInstance().handleCommonError(this, -6);
                break;
            default:
                break;
        }
    }
}
