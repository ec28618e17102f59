/*
 * An activity laid out as a compact tips dialog that asks the user whether to turn on album
 * backup. Both declining paths, Back and cancel, store the "album_backup_dialog" flag through
 * SafeConfigFacade, followed by reset(). Accepting stores that flag and the photo and video
 * auto-backup flags, and records statistics. It then either starts the backup and registers the
 * album observer, or, on low battery, only shows a toast. Every user path ends by closing the
 * activity.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.util.AlbumBackupSettings;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.battery.BatteryMonitor;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.xcloud.netdisk.R;

public class AlbumBackupDialog extends BaseActivity {

    private static final String TAG = "AlbumBackupDialog";

    private DialogCtrListener listener;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Context context) {

    }

    @Override
    protected void initParam(Context conetxt) {

    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {

    }

    /**
     * The no-title feature is requested before setContentView because Android rejects window
     * features once content is set. Shrinking the window to wrap content makes it show as a small
     * dialog rather than full screen.
     */
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.backup_tips_dialog);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        init();
    }

    /**
     * Back counts as a dismissal: the same flag is stored as in cancel, but no refusal statistic
     * is counted.
     */
    public void onBackPressed() {
        super.onBackPressed();
        SafeConfigFacade.setBoolean("album_backup_dialog", true);
        SafeConfigFacade.reset();
    }

    private void init() {

    }

    public void setOnDialogCtrListener(DialogCtrListener l) {
        this.listener = l;
    }

    public void unregisterDialogCtrListener(DialogCtrListener l) {

    }

    public void cancel(View view) {
        SafeConfigFacade.setBoolean("album_backup_dialog", true);
        SafeConfigFacade.reset();
        NetdiskStatisticsLog.increaseCount("guide_refuse_album_backup");
        finish();
    }

    /**
     * The three flags, the open time and both statistics are written before the battery check. So
     * even on low power, auto backup stays switched on in settings and only the immediate start is
     * skipped.
     */
    public void startBackup(View view) {
        SafeConfigFacade.setBoolean("album_backup_dialog", true);
        SafeConfigFacade.setBoolean("photo_auto_backup", true);
        SafeConfigFacade.setBoolean("video_auto_backup", true);
        SafeConfigFacade.reset();
        AlbumBackupSettings.recordAlbumBackupOpenTime();
        NetdiskStatisticsLog.increaseCount("guide_open_album_backup");
        // 选择要备份的视频和照片的统计量
        NetdiskStatisticsLog.increaseCount("choose_backup_video_photo");
        if (BatteryMonitor.isLowPower()) {
            Logger.d(TAG, "ElectricPowerListener.lowPower: = true");
            ToastUtils.showLongToast(AlbumBackupDialog.this, getString(R
                    .string.album_tv_loowerpower));
            finish();
        } else {
            // Starting the backup and registering the observer run only in this branch. The toast
            // text is formatted with GlobalConfig.fromDeviceLabelAlt.
            AlbumBackupRestoreManager.getInstance().startBackup();
            NetdiskService.sendRegisterAlbumObserver(getApplicationContext());
            ToastUtils.showLongToast(AlbumBackupDialog.this,
                    getResources().getString(R.string.start_album_backup,
                            GlobalConfig.fromDeviceLabelAlt));
            finish();
        }
    }
}
