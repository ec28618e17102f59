/*
 * Shows user feedback for result codes posted to NetdiskService: toasts for network and video
 * plugin failures, a network-settings dialog over a live activity, and a background alert for two
 * codes. The service is held weakly, so once it is collected each message is silently dropped.
 */
package com.baidu.netdisk.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.util.ActivityStackHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.lang.ref.WeakReference;

class ResultMessageHandler extends Handler {

    private WeakReference<NetdiskService> serviceRef;

    public ResultMessageHandler(NetdiskService service) {
        serviceRef = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        NetdiskService service = serviceRef.get();
        if (service == null) {
            return;
        }

        switch (msg.what) {
            case 100: {
                ToastUtils.showToast(service.appContext, R.string.network_exception_message);
                break;
            }

            // Code 101 needs msg.obj to be an Activity that is not finishing; otherwise the method
            // returns early and skips super.handleMessage. Confirming the dialog opens the system
            // wireless settings through SettingsDialogListener.
            case 101: {
                if (msg.obj instanceof Activity) {
                    Activity activity = (Activity) msg.obj;
                    if (activity.isFinishing()) {
                        return;
                    }

                    CommonDialogHelper commonDialogHelper = new CommonDialogHelper();
                    commonDialogHelper.showResDialog(activity, R.string.network_exception,
                            R.string.network_exception_message, R.string.menu_item_settings,
                            R.string.cancel);
                    commonDialogHelper.setListener(new SettingsDialogListener(this, activity));
                    break;
                }
                return;
            }
            // For codes 300, 301 and 302, arg1 of 0 selects the update wording and any other value
            // the install wording, e.g. code 301 with arg1 1 shows the no-space install toast.
            case 300: {
                if (msg.arg1 == 0) {
                    ToastUtils.showToast(service.appContext, R.string.video_plugin_get_failed_network_update);
                } else {
                    ToastUtils.showToast(service.appContext, R.string.video_plugin_get_failed_network_install);
                }
                break;
            }
            case 301: {
                if (msg.arg1 == 0) {
                    ToastUtils.showToast(service.appContext, R.string.video_plugin_get_failed_no_space_update);
                } else {
                    ToastUtils.showToast(service.appContext, R.string.video_plugin_get_failed_no_space_install);
                }
                break;
            }
            case 302: {
                if (msg.arg1 == 0) {
                    ToastUtils.showToast(service.appContext, R.string.video_plugin_get_failed_no_sdcard_update);
                } else {
                    ToastUtils.showToast(service.appContext, R.string.video_plugin_get_failed_no_sdcard_install);
                }
                break;
            }
            // Codes 500 and 502 both end in showAlertIfBackground; 500 only adds two log lines
            // before it.
            case 500: {
                Logger.i("token_debug", "in TransmitService my token is null at from server back!");
                Logger.v("NetdiskService", "message_bduss_invalid");
                ActivityStackHelper.showAlertIfBackground(service.appContext);
                break;
            }
            // Code 501 only logs, and 31066 is accepted with no action so that it does not reach
            // the default branch's error log.
            case 501: {
                Logger.v("NetdiskService", "result_space_full");
                break;
            }
            case 502: {
                ActivityStackHelper.showAlertIfBackground(service.appContext);
                break;
            }
            case 31066: {
                break;
            }
            default: {
                // The default branch logs arg1, not the unrecognised what code.
                Logger.v("NetdiskService", "result message error: " + msg.arg1);
                break;
            }
        }
        // Reached on every path except the two early returns for a missing service or an unusable
        // activity.
        super.handleMessage(msg);
    }
}
