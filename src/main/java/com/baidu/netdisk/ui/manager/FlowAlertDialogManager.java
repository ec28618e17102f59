/*
 * Decides when to warn about downloading over a cellular network and keeps the wifi-only download
 * setting. A single shared instance shows a FlowAlertDialog as a window overlay through
 * WindowManager, or a CommonDialogHelper dialog for wifi-only changes. Each dialog gets a
 * DialogCtrListener that logs the choice and may update the setting, resume pending tasks and
 * notify state listeners. dialogShowing tracks whether the overlay is attached, dialogHanlded
 * stops the same prompt from repeating until it is cleared, and wifiConnectionChangeDialogNeedShow
 * suppresses one switch tip. The setting is stored in ConfigFacade for anonymous accounts and in
 * SafeConfigFacade otherwise.
 */
package com.baidu.netdisk.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.ui.widget.FlowAlertDialog;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * 蜂窝网络弹出框管理类
 */
public class FlowAlertDialogManager {

    private static FlowAlertDialogManager sInstance;

    private WindowManager windowManager;

    private CommonDialogHelper commonDialogHelper;

    /**
     * 仅WIFI 下载状态发生改变的监听
     */
    private ArrayList<WifiOnlyCheckStateChangeListener> listeners = new ArrayList<WifiOnlyCheckStateChangeListener>();

    /**
     * A single overlay view is reused. It is set up again before each addView, and dialogShowing
     * prevents it from being added twice.
     */
    private FlowAlertDialog alertDialog;

    private FlowAlertDialogManager(Context context) {
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        alertDialog = new FlowAlertDialog(context);
        commonDialogHelper = new CommonDialogHelper();
    }

    /**
     * Set once an overlay prompt is shown. It blocks further prompts until dismissDialog,
     * resetDialogHandled or a call that is not a network change clears it.
     */
    private boolean dialogHanlded = false;

    private boolean dialogShowing;

    /**
     * Set after handleWifiOnlyChange raises its prompt. The next needSwitchTip call that would
     * return true consumes it and returns false instead.
     */
    private boolean wifiConnectionChangeDialogNeedShow = false;


    /**
     *  非WIFI网络且未开启仅WIFI时，判断是否需要提示
     */
    public boolean needSwitchTip(boolean swicthBtnMove) {
        boolean isNeedShow = false;

        if (dialogShowing || isWifiOnlyEnabled() || NetWorkStatus.isWifi()) {
            return false;
        }

        // A call without a switch move only clears dialogHanlded and returns false. With a move,
        // the result is true unless a suppression is pending. For example, the first moved call
        // after handleWifiOnlyChange returns false and clears the flag, and the next one returns
        // true.
        if (!swicthBtnMove) {
            dialogHanlded = false;
        } else if (!dialogHanlded) {

            if (wifiConnectionChangeDialogNeedShow == true) {
                wifiConnectionChangeDialogNeedShow = false;
            } else {
                isNeedShow = true;
            }
        }

        return isNeedShow;
    }


    /**
     * 非WIFI网络时弹出蜂窝网络提示框
     */
    public void showWifiDialogIfNeeded(Activity activity, boolean isNetworkChange) {

        // A call that is not a network change clears the handled flag first, so only an attached
        // overlay or a wifi connection can stop it.
        if (!isNetworkChange) {
            dialogHanlded = false;
        }
        if (dialogHanlded || dialogShowing || NetWorkStatus.isWifi()) {
            return;
        }

        // The wifi-only state picks the text resources and the listener:
        // WifiDownloadPromptListener when it is on, WifiOnlySwitchListener when it is off.
        if (isWifiOnlyEnabled()) {
            this.alertDialog.setupDialog(R.string.alert_title, R.string.wifi_dialog_contents_2g3g_add,
                    R.string.on_wifi_dialog_know, R.string.on_wifi_dialog_to_change_setting,
                    new WifiDownloadPromptListener(this));
        } else {
            this.alertDialog.setupDialog(R.string.alert_title, R.string.wifi_dialog_contents_conniction_change,
                    R.string.wifi_dialog_confirm, R.string.on_wifi_dialog_to_turn_on,
                    new WifiOnlySwitchListener(this));
        }
        // Both flags are set right after addView, so a repeat call returns early until
        // dismissDialog clears them.
        this.windowManager.addView(this.alertDialog, this.alertDialog.getWindowManagerParams());
        this.dialogShowing = true;
        dialogHanlded = true;
    }


    /**
     * 已开启仅WIFI 时，处理仅WIFI 开关的变化
     */
    public void handleWifiOnlyChange(boolean netWorkStatus, Activity activity) {

        // Acts only when no overlay is attached and wifi-only is on.
        if (dialogShowing || !isWifiOnlyEnabled()) {
            return;
        }

        // On a network change that is not yet handled: on wifi, while on_wifi_config_switch_tips
        // is still true, the flag is cleared and the turn-off prompt is shown. Once the flag is
        // false, wifi-only is turned off silently and listeners are told false. Off wifi, the same
        // prompt is shown with WifiPauseListener.
        if (netWorkStatus) {
            if (!dialogHanlded) {
                if (NetWorkStatus.isWifi()) {
                    if (ConfigFacade.getBooleanOrDefault("on_wifi_config_switch_tips", true)) {


                        // The flag is written and the config reset before the dialog appears, so
                        // the next wifi event takes the silent branch even if this prompt is never
                        // answered.
                        ConfigFacade.setBoolean("on_wifi_config_switch_tips", false);
                        ConfigFacade.reset();
                        commonDialogHelper.showResDialog(activity, R.string.alert_title,
                                R.string.wifi_dialog_contents_turn_off, R.string.wifi_dialog_start_wifi_only, R.string.wifi_dialog_continue);
                        // The listener is attached after showResDialog; this works because the
                        // click handlers read it only when a button is pressed.
                        commonDialogHelper.setListener(new WifiOnlyTurnOffListener(this));

                    } else {
                        setWifiOnlyEnabled(false);
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onStateChanged(false);
                        }
                        return;
                    }
                } else {

                    commonDialogHelper.showResDialog(activity, R.string.alert_title,
                            R.string.wifi_dialog_contents_turn_off, R.string.wifi_dialog_start_wifi_only, R.string.wifi_dialog_continue);
                    commonDialogHelper.setListener(new WifiPauseListener(this));
                }

                // Reached after either prompt but not after the silent branch, which returns
                // early.
                wifiConnectionChangeDialogNeedShow = true;
            }
        } else {
            // Without a network change, the handled flag is cleared, wifi-only is turned off and
            // listeners are told true.
            this.dialogHanlded = false;
            setWifiOnlyEnabled(false);
            notifyStateChanged(true);
        }
    }


    /**
     *  是否可以弹出蜂窝网络提示框
     */
    public boolean canShowWifiDialog() {
        // Same conditions as the early return in showWifiDialogIfNeeded, without that method's
        // reset of the handled flag.
        return !dialogHanlded && !dialogShowing && !NetWorkStatus.isWifi();
    }

    /**
     *  未开启仅WIFI 且非WIFI网络时，弹出网络切换提示框
     */
    public void showConntectDialog(boolean netWorkStatus) {
        if (dialogShowing || isWifiOnlyEnabled() || NetWorkStatus.isWifi()) {
            return;
        }
        if (!netWorkStatus) {
            this.dialogHanlded = false;
        } else {
            if (dialogHanlded) {
                return;
            }

            this.alertDialog.setupDialog(R.string.alert_title, R.string.wifi_dialog_contents_conniction_change,
                    R.string.wifi_dialog_start_wifi_only, R.string.wifi_dialog_continue, new WifiConnectionChangeListener(this));

            this.windowManager.addView(this.alertDialog, this.alertDialog.getWindowManagerParams());
            this.dialogShowing = true;
            dialogHanlded = true;
        }
    }


    /**
     * 根据仅WIFI 开关状态弹出提示
     */
    public void showWifiToggleToast(Context context, boolean checked) {
        if (checked) {
            ToastUtils.showToast(context, R.string.wifi_toast_contents_turn_on);
        } else {
            ToastUtils.showToast(context, R.string.wifi_toast_contents_turn_off);
        }
    }

    /**
     * 是否设置了仅WIFI下载
     */
    public boolean isWifiOnlyEnabled() {
        // Anonymous accounts read ConfigFacade and all others read SafeConfigFacade; both default
        // to false when the key is unset.
        return AccountUtils.getInstance().isAnonymous()
                    ? ConfigFacade.getBooleanOrDefault("KEY_ANONYMOUS_WIFI_DOWNLOAD_ONLY", false)
                    : SafeConfigFacade.getBooleanOrDefault("download_at_wifi", false);
    }

    /**
     * 此标志位仅WIFI 下载开关
     * @param isWifiOnly true 表示仅WIFI打开，false表示关闭
     */
    public void setWifiOnlyEnabled(boolean isWifiOnly) {
        // Writes go to the same store that isWifiOnlyEnabled() reads for the current account type.
        if (AccountUtils.getInstance().isAnonymous()) {
            ConfigFacade.setBoolean("KEY_ANONYMOUS_WIFI_DOWNLOAD_ONLY", isWifiOnly);
            ConfigFacade.reloadAsync();
        } else {
            SafeConfigFacade.setBoolean("download_at_wifi", isWifiOnly);
            SafeConfigFacade.reloadAsync();
        }
    }

    /**
     * 重置提示框已处理的标志
     */
    public void resetDialogHandled() {
        this.dialogHanlded = false;
    }

    public static FlowAlertDialogManager getInstance() {
        // Only creation is locked. NetDiskApplication.appContext must be set before the first call.
        synchronized (FlowAlertDialogManager.class) {
            if (sInstance == null) {
                sInstance = new FlowAlertDialogManager(NetDiskApplication.appContext);
            }
        }
        return sInstance;
    }

    /**
     * 添加状态改变的监听
     */
    public void addStateListener(WifiOnlyCheckStateChangeListener l) {
        // Null and duplicate listeners are ignored, so each registered listener is called once per
        // notification.
        if (l == null) {
            return;
        }

        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * 移除状态改变的监听
     */
    public void removeStateListener(WifiOnlyCheckStateChangeListener l) {
        if (l == null) {
            return;
        }

        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    /**
     * WIFI 开关改变通知所有WIFI 开关
     */
    public void notifyStateChanged(boolean isChecked) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onStateChanged(isChecked);
        }
    }

    /**
     * Package-private so the overlay listeners can close it. It removes the view only when
     * attached, and it clears the handled flag in every case.
     */
    final void dismissDialog() {
        if (dialogShowing) {
            this.windowManager.removeView(this.alertDialog);
            this.dialogShowing = false;
        }
        this.dialogHanlded = false;
    }

    /**
     * Runs only when ConfigFacade.hasKey reports true for the anonymous key. The value is
     * copied into SafeConfigFacade, then the anonymous key is removed.
     */
    public void migrateWifiOnlySetting() {
        if (ConfigFacade.hasKey("KEY_ANONYMOUS_WIFI_DOWNLOAD_ONLY")) {
            boolean wifiOnlyEnabled = ConfigFacade.getBooleanOrDefault("KEY_ANONYMOUS_WIFI_DOWNLOAD_ONLY", true);
            SafeConfigFacade.setBoolean("download_at_wifi", wifiOnlyEnabled);
            SafeConfigFacade.reloadAsync();
            ConfigFacade.remove("KEY_ANONYMOUS_WIFI_DOWNLOAD_ONLY");
            ConfigFacade.reloadAsync();
        }
    }

    /**
     * 仅WIFI 下载状态发生改变
     *
     */
    public interface WifiOnlyCheckStateChangeListener {
        public void onStateChanged(boolean isWifiOnly);
    }

}
