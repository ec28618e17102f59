/*
 * Drives the SMS/MMS backup and restore screen: it starts backup, device lookup and restore
 * through the SmsTaskManager singleton, and receives every task result through onSmsCallBack.
 * Callbacks are wrapped as Messages and posted to mUiThreadHandler, which is created in onCreate
 * before any task can start. The helpers it calls in response update one reused progress dialog,
 * pick a device for restore, and show result, conflict and no-data dialogs. The user-cancel flag
 * is cleared whenever an operation starts, and it changes the result text and whether statistics
 * are logged. A stored preference drives the auto-backup toggle, which also starts or advances
 * tasks and registers or unregisters the SMS observer.
 */
package com.baidu.netdisk.smsmms.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.smsmms.logic.SmsBackupLogic;
import com.baidu.netdisk.smsmms.logic.SmsBackupPrefs;
import com.baidu.netdisk.smsmms.logic.task.ISmsCallback;
import com.baidu.netdisk.smsmms.logic.task.SmsTaskManager;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.CustomListAdapter;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.util.DisplayUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsmmsBackupMain extends BaseActivity implements
        View.OnClickListener, ISmsCallback {

    private static final String TAG = "SmsmmsBackupMain";

    /**
     * Singleton logic object fetched in initParam.
     */
    private SmsBackupLogic pimsdkLogic = null;

    Context mContext;

    private CommonTitleBar mTitleManager;

    private LayoutInflater layoutInflater;

    Button mBnCancelButton;

    TextView mInfoText;

    TextView mInfoProgress;

    private Dialog mProgressDialog;

    private TextView mInfoTitle;

    private ImageView mContentIcon;

    private BackupMessageHandler mUiThreadHandler;

    /**
     * Command types passed to showConfictDialog to choose backup or restore wording.
     */
    private static final int CMD_BACKUP = 0;

    private static final int CMD_RESTORE = 1;

    /**
     * Index of the chosen restore device. It is reset to 0 each time the device list is shown,
     * which matches the adapter's initial selection of the "all devices" row.
     */
    int devicesIndex = -1;

    private TextView backupWelcomeText;

    private RelativeLayout mSmsAutobackupView;

    private Button mSmsAutoBackupButton;

    Dialog deviceChoosenDialog = null;

    ImageView mLoadingImageView;

    /**
     * Cleared at the start of each backup or restore. While true, result dialogs show cancel
     * wording and statisticsResult is skipped.
     */
    private boolean isUserCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 初始化
        mContext = this;
        // Android requires window features to be requested before a content view is set, so this
        // and the handler setup come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mUiThreadHandler = new BackupMessageHandler(SmsmmsBackupMain.this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume because showRestoreResultDialog can store a new last-backup
        // time while the screen is away.
        backupWelcomeText.setText(SmsBackupPrefs.getLastBackupTimeText());
    }

    @Override
    protected void onDestroy() {
        // Closes the device-loading dialog before the activity goes, so it is not left attached to
        // a destroyed window.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.smsmms_back_main;
    }

    @Override
    protected void initView(Context context) {
        backupWelcomeText = (TextView) findViewById(R.id.smsmms_backup_time_text_info);

        mSmsAutobackupView = (RelativeLayout) findViewById(R.id.sms_auto_sync_layout);
        mSmsAutoBackupButton = (Button) findViewById(R.id.sms_sync_checkbox);
        // Only the "on" drawable is applied. When the preference is false the button keeps the
        // layout's default background.
        if (SafeConfigFacade.getBooleanOrDefault("sms_backup_checked", false)) {
            mSmsAutoBackupButton
                    .setBackgroundResource(R.drawable.auto_sync_on);
        }
    }

    @Override
    protected void initParam(Context context) {
        pimsdkLogic = SmsBackupLogic.getInstance(this);
        // The title bar is built once and kept across later initParam calls.
        if (mTitleManager == null) {// 顶部导航栏
            mTitleManager = new CommonTitleBar(this);
        }
        mTitleManager.setCenterTitleText(getResources().getString(R.string.smsmms_backup_main_title));
        mTitleManager.setTitleListener(new BackupTitleBarListener(this));
        mTitleManager.showTitleWithoutRight();
        backupWelcomeText.setText(SmsBackupPrefs.getLastBackupTimeText());
    }

    @Override
    protected Handler initHandler() {
        // No base-class handler is used; task callbacks go through mUiThreadHandler instead.
        return null;
    }

    @Override
    protected void initListener(Context context) {
        mSmsAutobackupView.setOnClickListener(this);
    }

    /**
     * 显示进度dialog
     * 
     * @param message
     */
    private void showDialog(String message) {
        // Replaces any earlier reference. dismissDialog only ever acts on the latest dialog stored
        // here.
        mProgressDialog = LoadingDialog.show(SmsmmsBackupMain.this, message);
        mProgressDialog.setOnKeyListener(new RestoreKeyCancelTaskListener(this));
    }

    /**
     * 取消progress dialog
     */
    final void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallows auto-repeat Menu key events so holding Menu delivers only the first press. All
        // other keys pass through.
        if ((event.getRepeatCount() > 0)
                && (event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public void startRestore(View view) {
        // Clears any earlier cancel so the coming restore result is reported and logged normally.
        setUserCancel(false);
        if (!NetWorkStatus.isConnected()) {
            toastNetError();
        } else if (null == mProgressDialog || !mProgressDialog.isShowing()) {
            showDialog(getResources().getString(
                    R.string.smsmms_restore_getting_devices));
            SmsTaskManager.getInstance().fetchDeviceList(this);
        }
    }

    private void sendMessage(int flag, Bundle bundle) {
        // The flag becomes msg.what and the bundle msg.obj, so the handler can branch on the
        // callback type.
        Message msg = mUiThreadHandler.obtainMessage();
        msg.obj = bundle;
        msg.what = flag;
        mUiThreadHandler.sendMessage(msg);
    }

    /**
     * 正在恢复
     * 
     * @param percent
     * @param msg
     */
    final void refreshRestoreProgress(int percent, int msg) {
        // At 0% only the number changes and the spinner keeps running. Once a positive percent
        // arrives the text switches to the msg string resource, the number becomes visible and the
        // spinner stops. For example, percent 42 shows "42%".
        if (percent > 0) {
            mInfoText.setText(msg);
            mInfoProgress.setVisibility(View.VISIBLE);
            clearLoadingAnimation(mLoadingImageView);
        }
        mInfoProgress.setText(percent + "%");
    }

    /**
     * 恢复结束
     * 
     * @param ret
     * @param bundle
     */
    final void showRestoreEnd(int ret, Bundle bundle) {
        int successCount = 0;
        int failCount = 0;
        // bundle must not be null. A missing count key reads as 0.
        successCount = bundle.getInt("restore_success");
        failCount = bundle.getInt("restore_fail");
        // Result codes map to dialogs: 0 reports success. 39304 uses the net-error string with
        // restoreResult false, so that message is what the dialog shows. Any other code uses
        // restoreResult true, and the dialog then shows the partial-success count text rather than
        // the server-error string.
        if (ret == 0) {
            // 恢复成功
            showRestoreResultDialog(true, true, "", successCount, failCount);
        } else if (ret == 39304) {
            // 恢复失败
            showRestoreResultDialog(false, false, getResources().getString(
                    R.string.smsmms_net_error), successCount, failCount);
        } else {
            showRestoreResultDialog(false, true, getResources().getString(
                    R.string.smsmms_server_error), successCount, failCount);
        }
        if (!isUserCancel()) {
            // Statistics are logged only for runs the user did not cancel; type 1 marks restore.
            statisticsResult(1, ret);
        }

        // Closes the shared progress dialog after the result dialog has been requested.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 备份结束
     * 
     * @param ret
     * @param bundle
     */
    final void showBackupEnd(int ret, Bundle bundle) {
        int successCount = 0;
        int failCount = 0;
        // A missing count key reads as 0; bundle must not be null.
        successCount = bundle.getInt("backup_success");
        failCount = bundle.getInt("backup_fail");
        // On failure the dialog shows the error string, a newline, then the cancel text with the
        // success count. On success with a null message it shows the count text.
        if (ret == 0) {
            // 成功
            showBackupResultDialog(true, null, successCount, failCount);
        } else if (ret == 39304) {
            showBackupResultDialog(false,
                    getResources().getString(R.string.smsmms_net_error),
                    successCount, failCount);

        } else {
            // 失败
            showBackupResultDialog(false,
                    getResources().getString(R.string.smsmms_server_error),
                    successCount, failCount);
        }
        if (!isUserCancel()) {
            // Type 0 marks backup for the statistics events.
            statisticsResult(0, ret);
        }

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void toastNetError() {
        Toast.makeText(getApplicationContext(),
                R.string.network_exception_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sms_auto_sync_layout:
            // Toggles auto-backup from the stored preference, so the current saved value decides
            // the direction rather than the button's look.
            if (SafeConfigFacade.getBooleanOrDefault("sms_backup_checked",
                    false)) {
                NetdiskStatisticsLog.logEvent("close_smsmms_auto_backup");
                SafeConfigFacade.setBoolean("sms_backup_checked", false);
                // Each write is followed by reset, in both branches, before the UI and task calls.
                SafeConfigFacade.reset();
                mSmsAutoBackupButton
                        .setBackgroundResource(R.drawable.auto_sync_off);
                // Turning off advances the task queue and stops the SMS observer. Turning on
                // starts a backup at once and registers the observer.
                SmsTaskManager.getInstance().advanceTask();
                NetdiskService.sendUnregisterSmsObserver(getApplicationContext());
            } else {
                SafeConfigFacade.setBoolean("sms_backup_checked", true);
                SafeConfigFacade.reset();
                mSmsAutoBackupButton.setBackgroundResource(R.drawable.auto_sync_on);
                SmsTaskManager.getInstance().startBackup();
                NetdiskService.sendRegisterSmsObserver(getApplicationContext());
                ToastUtils.showToast(mContext, R.string.smsmms_auto_isOpen);
            }
            break;
        default:
            break;
        }
    }

    public void startBackup(View view) {
        // Only the query is started here. No dialog is shown until the task reports back through
        // onSmsCallBack.
        if (!NetWorkStatus.isConnected()) {
            toastNetError();
        } else {
            SmsTaskManager.getInstance().startQuery(this);
        }
    }

    /**
     * 备份、恢复的对话框
     */
    private Dialog mDialog = null;

    /**
     * 对话框
     * 
     * @param type
     */
    final void initDialog(int type) {
        // Views are looked up only on first build. Later calls reuse the cached references, which
        // stay valid because the content view is never replaced.
        if (mDialog == null) {
            mDialog = new Dialog(SmsmmsBackupMain.this, R.style.SMSMMSDialog);
            // Not cancelable, so Back reaches only the CancelBackupKeyListener set below.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(layoutInflater.inflate(
                    R.layout.smsmms_dialog, null));
            mBnCancelButton = (Button) mDialog
                    .findViewById(R.id.alertdialog_btn_cancel);
            mInfoText = (TextView) mDialog.findViewById(R.id.smsmms_info_text);
            mInfoProgress = (TextView) mDialog
                    .findViewById(R.id.smsmms_info_progress);
            mLoadingImageView = (ImageView)mDialog.findViewById(R.id.loading_icon);
            mContentIcon = (ImageView) mDialog.findViewById(R.id.smsmms_icon);
            mInfoTitle = (TextView) mDialog.findViewById(R.id.txt_confirmdialog_title);
        }
        // Resets state left by an earlier run: the progress number is hidden, the wait text is
        // restored, Cancel is re-enabled in white and the spinner restarts.
        mInfoProgress.setVisibility(View.INVISIBLE);
        mInfoText.setText(R.string.smsmms_user_wait);
        mBnCancelButton.setEnabled(true);
        mBnCancelButton.setTextColor(getResources().getColor(R.color.white));
        startLoadingAnimation(mLoadingImageView, mContext);
        mBnCancelButton.setOnClickListener(new CancelBackupClickListener(this));
        mDialog.setOnKeyListener(new CancelBackupKeyListener(this));
        mDialog.show();
        // Type 1 sets backup icon and title, type 2 restore. Any other type keeps whatever icon
        // and title the dialog showed last.
        if (type == 1) {
            mContentIcon.setImageResource(R.drawable.smsmms_back_icon);
            mInfoTitle.setText(R.string.smsmms_backup_restore_title);
        } else if (type == 2) {
            mInfoTitle.setText(R.string.smsmms_restore_dialog_title);
            mContentIcon.setImageResource(R.drawable.smsmms_restore_icon);
        }
    }

    /**
     * 备份对话框
     */
    final void showBackupDialog() {
        // The cancel flag must be cleared before the dialog appears, because its Cancel button can
        // set it again.
        setUserCancel(false); // 初始化
        initDialog(1);
    }

    /**
     * 统计结果
     * 
     * @param type
     * @param code
     */
    private void statisticsResult(int type, int code) {
        // Type 0 is backup and type 1 restore. Within each, code 0, code 39304 and any other code
        // log separate events. Other types log nothing.
        if (type == 0) {
            if (code == 0) {
                NetdiskStatisticsLog.logEvent("sms_mms_backup_success");
            } else if (code == 39304) {
                // 网络断开
                NetdiskStatisticsLog.logEvent("sms_mms_backup_netdis_error");
            } else {
                // 失败
                NetdiskStatisticsLog.logEvent("sms_mms_backup_failed");
            }
        } else if (type == 1) {
            if (code == 0) {
                NetdiskStatisticsLog.logEvent("sms_mms_restore_success");
            } else if (code == 39304) {
                // 网络断开
                NetdiskStatisticsLog.logEvent("sms_mms_restore_netdis_error");
            } else {
                // 失败
                NetdiskStatisticsLog.logEvent("sms_mms_restore_failed");
            }
        }
    }

    /**
     * 冲突对话框
     */
    final void showConfictDialog(int type, int code) {
        // Built fresh on each call, with the icon hidden. Codes other than 118 and 119 leave the
        // layout's default message text.
        Dialog result_dialog = new Dialog(mContext, R.style.SMSMMSDialog);
        result_dialog.setCanceledOnTouchOutside(false);
        result_dialog.setContentView(layoutInflater.inflate(
                R.layout.smsmms_result, null));
        TextView info_text = (TextView) result_dialog
                .findViewById(R.id.smsmms_info_text);
        ImageView image = (ImageView) result_dialog
                .findViewById(R.id.smsmms_icon);
        image.setVisibility(View.GONE);
        TextView title = (TextView) result_dialog
                .findViewById(R.id.txt_confirmdialog_title);
        Button cancel = (Button) result_dialog
                .findViewById(R.id.alertdialog_btn_cancel);
        cancel.setOnClickListener(new DialogDismissClickListener(this,
                result_dialog));
        if (type == CMD_BACKUP) {
            title.setText(R.string.smsmms_backup_restore_title);
            if (code == 118) {
                info_text.setText(R.string.smsmms_confict_backup);
            } else if (code == 119) {
                info_text.setText(R.string.smsmms_record_confict_cancel_backup);
            }
        } else if (type == CMD_RESTORE) {
            title.setText(R.string.smsmms_restore_dialog_title);
            if (code == 118) {
                info_text.setText(R.string.smsmms_confict_restore);
            } else if (code == 119) {
                info_text.setText(R.string.smsmms_record_confict_cancel_restore);
            }
        }
        result_dialog.show();
    }

    /**
     * 备份结果对话框
     * 
     * @param isSuccess
     * @param errorMessage
     */
    private void showBackupResultDialog(boolean isSuccess,
            String errorMessage, int successCount, int failCount) {
        Logger.debug(TAG, "isSuccess:[" + isSuccess + "]errorMessage:" + errorMessage);
        // A new dialog is built per result, unlike the reused restore dialog.
        Dialog result_dialog = new Dialog(mContext, R.style.SMSMMSDialog);
        result_dialog.setCanceledOnTouchOutside(false);
        result_dialog.setCancelable(true);
        result_dialog.setContentView(layoutInflater.inflate(
                R.layout.smsmms_result, null));
        Button cancel = (Button) result_dialog
                .findViewById(R.id.alertdialog_btn_cancel);
        TextView info_text = (TextView) result_dialog
                .findViewById(R.id.smsmms_info_text);
        ImageView image = (ImageView) result_dialog
                .findViewById(R.id.smsmms_icon);
        // User cancel takes precedence over success or failure. It shows the cancel text with the
        // count and still uses the success icon.
        if (isUserCancel()) {
            setTextViewText(info_text, R.string.smsmms_info_text_cancel,
                    successCount);
            image.setImageResource(R.drawable.smsmms_success_icon);
        } else {
            if (isSuccess) {
                // A success with zero backed-up items uses the fixed "all" text instead of a
                // formatted count.
                if (successCount == 0) {
                    info_text.setText(R.string.smsmms_info_text_all);
                } else {
                    setTextViewText(info_text, R.string.smsmms_info_text,
                            successCount);
                }
                image.setImageResource(R.drawable.smsmms_success_icon);
            } else {
                info_text.setText(errorMessage
                        + "\n"
                        + String.format(
                                getString(R.string.smsmms_info_text_cancel),
                                successCount));
                image.setImageResource(R.drawable.smsmms_error_icon);
            }
        }
        cancel.setOnClickListener(new DialogCloseClickListener(this,
                result_dialog));

        // The dismiss listener is attached before show, so any close path runs it.
        result_dialog.setOnDismissListener(new BackupDismissListener(this));

        // 页面正在销毁时不再弹框
        if (!isDestroying()) {
            try {
                result_dialog.show();
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * 无数据提示框
     * 
     * @param title
     * @param message
     */
    final void showNoDataDialog(String title, String message) {
        // Fresh dialog with the given title and message and no icon; closing goes through
        // RestoreDialogCloseListener.
        Dialog result_dialog = new Dialog(mContext, R.style.SMSMMSDialog);
        result_dialog.setCanceledOnTouchOutside(false);
        result_dialog.setCancelable(true);
        result_dialog.setContentView(layoutInflater.inflate(
                R.layout.smsmms_result, null));
        TextView dialog_title = (TextView) result_dialog
                .findViewById(R.id.txt_confirmdialog_title);
        Button cancel = (Button) result_dialog
                .findViewById(R.id.alertdialog_btn_cancel);
        TextView info_text = (TextView) result_dialog
                .findViewById(R.id.smsmms_info_text);
        info_text.setText(message);
        dialog_title.setText(title);
        ImageView image = (ImageView) result_dialog
                .findViewById(R.id.smsmms_icon);
        image.setVisibility(View.GONE);
        cancel.setOnClickListener(new RestoreDialogCloseListener(this,
                result_dialog));
        // 页面正在销毁时不再弹框
        if (!isDestroying()) {
            try {
                result_dialog.show();
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * 恢复结果对话框
     * 
     * @param isSuccess
     * @param errorMessage
     */
    final void showRestoreResultDialog(boolean isSuccess,
            Boolean restoreResult, String errorMessage, int successCount,
            int failCount) {
        Logger.debug(TAG, "isSuccess:[" + isSuccess + "]errorMessage:" + errorMessage);
        // The last-backup time is stamped whenever restoreResult is true and something succeeded.
        // For example, a server-error result with 5 successes updates it, while code 39304 never
        // does. The stamp happens before the check below that may drop the dialog.
        if (restoreResult && successCount > 0) {
            SmsBackupPrefs.setLastBackupTime(System.currentTimeMillis());
        }

        // One dialog instance is reused. If it is still showing, this new result is dropped and
        // the visible one stays.
        if (restoreResultDialog == null) {
            restoreResultDialog = new Dialog(mContext, R.style.SMSMMSDialog);
        } else {
            if (restoreResultDialog != null && restoreResultDialog.isShowing()) {
                return;
            }
        }
        restoreResultDialog.setCanceledOnTouchOutside(false);
        restoreResultDialog.setCancelable(true);
        // The content view is inflated again on every call, so the view lookups below must be
        // repeated each time.
        restoreResultDialog.setContentView(layoutInflater.inflate(
                R.layout.smsmms_result, null));
        Button cancel = (Button) restoreResultDialog
                .findViewById(R.id.alertdialog_btn_cancel);
        TextView title = (TextView) restoreResultDialog
                .findViewById(R.id.txt_confirmdialog_title);
        TextView info_text = (TextView) restoreResultDialog
                .findViewById(R.id.smsmms_info_text);
        ImageView image = (ImageView) restoreResultDialog
                .findViewById(R.id.smsmms_icon);
        title.setText(R.string.smsmms_restore_dialog_title);
        // Precedence: cancel text, then success (the "all" text when the count is 0), then
        // partial-success count when restoreResult is true, else the raw error message.
        if (isUserCancel()) {
            setTextViewText(info_text, R.string.smsmms_restore_cancel,
                    successCount);
            image.setImageResource(R.drawable.smsmms_success_icon);
        } else {
            if (isSuccess) {
                if (successCount == 0) {
                    info_text.setText(R.string.smsmms_restore_success_all);
                } else {
                    setTextViewText(info_text, R.string.smsmms_restore_success,
                            successCount);
                }
                image.setImageResource(R.drawable.smsmms_success_icon);
            } else {
                image.setImageResource(R.drawable.smsmms_error_icon);
                if (restoreResult) {
                    setTextViewText(info_text,
                            R.string.smsmms_restore_success_partly,
                            successCount);
                } else {
                    info_text.setText(errorMessage);
                }
            }
        }
        cancel.setOnClickListener(new RestoreResultDismissListener(this));

        // The dismiss listener is attached before show, so closing by Back or by the button both
        // run it.
        restoreResultDialog.setOnDismissListener(new RestoreDismissListener(this));

        // 页面正在销毁时不再弹框
        if (!isDestroying()) {
            try {
                restoreResultDialog.show();
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), e);
            }
        }
    }

    Dialog restoreResultDialog = null;

    /**
     * Substitutes args into the resource string's format specifiers, e.g. the success count.
     */
    private void setTextViewText(TextView infoText, int resId, Object... args) {
        infoText.setText(String.format(getString(resId), args));
    }

    /**
     * 选择设备列表
     * 
     * @param bundle
     */
    final void showRestoreDevicesListDialog(Bundle bundle) {
        // The device-loading progress dialog is closed first, even when bundle is null.
        dismissDialog();
        if (bundle != null) {
            // Three parallel lists indexed alike: device names, ids and counts. The size is taken
            // from the id list.
            ArrayList<String> listDeviceName = bundle
                    .getStringArrayList("restore_device_list_name");
            ArrayList<String> listDeviceGuid = bundle
                    .getStringArrayList("restore_device_list_id");
            ArrayList<Integer> listDeviceCount = bundle
                    .getIntegerArrayList("restore_device_list_code");

            int devicessize = listDeviceGuid.size();
            devicesIndex = 0;
            // The chooser dialog is reused. While it is showing, a second list result is ignored.
            if (deviceChoosenDialog == null) {
                deviceChoosenDialog = new Dialog(mContext, R.style.SMSMMSDialog);
                deviceChoosenDialog.setCanceledOnTouchOutside(false);
            } else {
                if (deviceChoosenDialog != null
                        && deviceChoosenDialog.isShowing()) {
                    return;
                }
            }
            // With one device the restore starts at once with isAll true and no chooser. With zero
            // devices nothing is shown, and only the loading dialog was closed.
            if (devicessize == 1) {
                showRestoreDialog(listDeviceGuid.get(0), true,
                        listDeviceCount.get(0), this);
            } else if (devicessize > 1) {
                // The sum feeds the "all devices" row, e.g. counts 30 and 12 give 42.
                int count = 0;
                for (int i = 0; i < listDeviceCount.size(); i++) {
                    count = count + listDeviceCount.get(i);
                }
                deviceChoosenDialog.setCancelable(true);
                deviceChoosenDialog.setContentView(layoutInflater.inflate(
                        R.layout.smsmms_dialog_choose_devices, null));
                Button ok = (Button) deviceChoosenDialog
                        .findViewById(R.id.alertdialog_btn_ok);
                Button cancel = (Button) deviceChoosenDialog
                        .findViewById(R.id.alertdialog_btn_cancel);
                LinearLayout contentLayout = (LinearLayout) deviceChoosenDialog
                        .findViewById(R.id.dialog_content);
                // With three or more devices the list height is capped at four times the
                // density-scaled 51. With two it wraps its content.
                if (devicessize >= 3) {
                    int dialogListMaxLength = DisplayUtils.scaleByDensity(51) * 4;
                    contentLayout
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    dialogListMaxLength));
                } else {
                    contentLayout
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                }

                ok.setOnClickListener(new DeviceChosenClickListener(this,
                        count, listDeviceGuid, listDeviceCount));
                cancel.setOnClickListener(new DeviceDialogCancelListener(this));

                deviceChoosenDialog
                        .setOnKeyListener(new BackupKeyCancelTaskListener(this));
                // The dialog is shown before its list is found and filled, so the list view exists
                // in the window when the adapter is set.
                deviceChoosenDialog.show();

                ListView dialog_list = (ListView) deviceChoosenDialog
                        .findViewById(R.id.list_content);
                dialog_list.setVisibility(View.VISIBLE);

                List<Map<String, Object>> map_list = new ArrayList<Map<String, Object>>();

                // There is one more row than there are devices. Row 0 is "all devices" with the
                // total, and row i shows device i-1.
                for (int i = 0; i < devicessize + 1; i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("icon", R.drawable.rice_ic_element_radiobtn_active);
                    if (i == 0) {
                        map.put("text",
                                getResources().getString(
                                        R.string.smsmms_restore_all_devices));
                        map.put("count", count);
                    } else {
                        String s = listDeviceName.get(i - 1);
                        // The name is cut at its last underscore, so "Phone_x1" shows "Phone". A
                        // name without an underscore is kept whole.
                        int n = s.lastIndexOf("_");
                        if (n != -1) {
                            s = s.substring(0, n);
                        }
                        map.put("text", s);
                        map.put("count", listDeviceCount.get(i - 1));
                    }
                    map_list.add(map);
                }
                CustomListAdapter adapter = new CustomListAdapter(mContext,
                        R.layout.smsmms__restore_devices_choose_item_layout,
                        map_list, 3);
                // Row 0 starts selected, matching devicesIndex reset to 0 above.
                adapter.setSelectedPosition(0);
                dialog_list.setAdapter(adapter);
                // 列表栏点击事件
                dialog_list.setOnItemClickListener(new DeviceItemClickListener(
                        this, adapter));
            }
        }
    }

    /**
     * 恢复体
     * 
     * @param deviceguid
     * @param isAll
     * @param count
     * @param mContex
     */
    final void showRestoreDialog(String deviceguid, boolean isAll, int count,
            ISmsCallback mContex) {
        // Clears any earlier cancel, then starts the restore with this activity as the callback.
        // The deviceguid and isAll arguments are passed straight through.
        setUserCancel(false);
        SmsTaskManager.getInstance().startRestore(isAll, deviceguid, this);
    }

    /**
     * 开始加载动画
     * 
     * @param mImageView
     * @param context
     */
    final void startLoadingAnimation(ImageView mImageView, Context context) {
        // Does nothing when either the view or the context is missing, e.g. before initDialog has
        // built the dialog.
        if(mImageView == null || context == null) {
            return;
        }
        mImageView.setVisibility(View.VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(context,
                R.anim.clockwise_rotate_animation);
        LinearInterpolator lir = new LinearInterpolator();
        // A linear interpolator keeps the rotation at constant speed instead of easing at each
        // cycle.
        rotateAnimation.setInterpolator(lir);
        mImageView.startAnimation(rotateAnimation);
    }

    /**
     * 清除加载动画
     * 
     * @param mImageView
     */
    private void clearLoadingAnimation(ImageView mImageView) {
        if(mImageView != null) {
            // The animation is cleared before hiding so the spinner stops, not just goes
            // invisible.
            mImageView.clearAnimation();
            mImageView.setVisibility(View.GONE);
        }
    }

    private boolean isUserCancel() {
        return isUserCancel;
    }

    final void setUserCancel(boolean isUserCancel) {
        this.isUserCancel = isUserCancel;
    }

    public void onSmsRecordListClicked(View v) {
        // Has the View-argument signature used by layout click handlers and opens the SMS record
        // screen.
        Intent intent = new Intent().setClass(mContext, SmsmmsRecord.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onSmsCallBack(int flag, Bundle bundle) {
        // Every task result goes through the handler message queue rather than touching views
        // directly here.
        sendMessage(flag, bundle);
    }
}
