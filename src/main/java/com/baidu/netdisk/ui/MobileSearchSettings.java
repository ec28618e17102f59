/*
 * Settings screen with one checkbox mirroring the stored config_mobile_search flag, read with a
 * default of false. A click turns the feature off at once when the flag is set, and otherwise
 * opens a confirmation dialog whose MobileSearchDialogListener gets this activity and the dialog.
 * mobileSearchSwitch is the single place that flips the flag, updates the checkbox and starts or
 * stops find-me through DeviceSecurity.
 */
package com.baidu.netdisk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.baidu.devicesecurity.activity.DeviceSecurity;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.xcloud.netdisk.R;

/**
 * 找手机设置：开关 config_mobile_search，开启前由 MobileSearchDialogListener 的对话框确认，
 * 并通过 DeviceSecurity 开启或关闭找手机。
 */
public class MobileSearchSettings extends BaseActivity implements CommonTitleBar.OnFilePickActivityTitleListener {

    private CommonTitleBar mTitleManager;

    private CheckBox mMobileSearchCheckBox;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mobile_search_settings;
    }

    @Override
    protected void initView(final Context context) {
        // initParam and initListener both use mTitleManager, so this method has to run before
        // them.
        mTitleManager = new CommonTitleBar(this);
        mMobileSearchCheckBox = (CheckBox) findViewById(R.id.mobile_search_checkbox);
    }

    @Override
    protected void initParam(final Context context) {
        mTitleManager.setCenterTitleRes(R.string.mobile_search);
        mTitleManager.showTitleWithoutRight();
        mMobileSearchCheckBox.setChecked(SafeConfigFacade.getBooleanOrDefault("config_mobile_search", false));
    }

    @Override
    protected void initListener(final Context context) {
        mTitleManager.setTitleListener(this);
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    /**
     * 找手机开关：开启前弹框确认，关闭直接生效。
     */
    public void onMobileSearchClicked(final View v) {
        // Decides from the stored flag, not the checkbox state; passing true means the feature was
        // on, so the switch turns it off.
        if (SafeConfigFacade.getBooleanOrDefault("config_mobile_search", false)) {
            mobileSearchSwitch(true);
        } else {
            CommonDialogHelper helper = new CommonDialogHelper();
            Dialog dialog = helper.showResDialog(this, R.string.mobile_search, R.string.mobile_search_confirm,
                    R.string.ok, R.string.cancel);
            helper.setListener(new MobileSearchDialogListener(this, dialog));
        }
    }

    /**
     * 按切换前的状态切换找手机：之前关闭则开启并绑定本机，之前开启则关闭并解绑。
     *
     * @param preSettingStatus 切换前的 config_mobile_search
     */
    void mobileSearchSwitch(final boolean preSettingStatus) {
        // Example: preSettingStatus false gives on true, so the flag is stored true, the box is
        // checked and startFindMe runs.
        final boolean on = !preSettingStatus;
        SafeConfigFacade.setBoolean("config_mobile_search", on);
        SafeConfigFacade.reset();
        mMobileSearchCheckBox.setChecked(on);
        if (on) {
            // The push bind stores channel_id; without it yet, PushMessageReceiver binds again with it.
            DeviceSecurity.getInstance().startFindMe(getApplicationContext(), AccountUtils.getInstance().getUid(),
                    AccountUtils.getInstance().getBduss(), SafeConfigFacade.getString("channel_id"));
        } else {
            // Stopping passes only the application context; no uid or token is sent.
            DeviceSecurity.getInstance().stopFindMe(getApplicationContext(), null);
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onSelectAllBtnClick() {
    }
}
