/*
 * Presenter that turns state from the SMS task manager, the album backup manager and the address
 * sync manager into running and ended calls on a plugins box view. registerCallbacks and
 * unregisterCallbacks must be called in pairs, because the four subscriptions are added to shared
 * instances reached through getInstance, and those instances keep this presenter.
 * unregisterCallbacks also removes the broadcast receiver installed by registerVideoReceiver. The
 * check methods read the current state once, while the callbacks push later changes.
 */
package com.baidu.netdisk.module.toolbox;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.BackupInfo;
import com.baidu.netdisk.backup.IBackupCallback;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.backup.albumbackup.BackupResult;
import com.baidu.netdisk.backup.albumbackup.IBackupListener;
import com.baidu.netdisk.logic.AddressSyncManager;
import com.baidu.netdisk.logic.Event;
import com.baidu.netdisk.logic.Observer;
import com.baidu.netdisk.smsmms.logic.task.ISmsCallback;
import com.baidu.netdisk.smsmms.logic.task.SmsTaskManager;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;

public class PluginsBoxPresenter implements IBackupCallback,IBackupListener,Observer,ISmsCallback {

    /**
     * The view receives the display updates and also supplies the Context used for broadcasts and
     * the plugin check.
     */
    private IPluginsBoxView view = null;

    public PluginsBoxPresenter(IPluginsBoxView view) {
        super();
        this.view = view;
    }

    public void registerCallbacks() {
        SmsTaskManager.getInstance().addBackupCallback(this);
        SmsTaskManager.getInstance().addQueryCallback(this);
        AlbumBackupRestoreManager.getInstance().addListener(this);
        // Subscribes only to event types 10001, 10000 and 10004, the three that onNotify handles.
        AddressSyncManager.getInstance().register(this, 10001, 10000, 10004);
    }

    public void unregisterCallbacks() {
        SmsTaskManager.getInstance().removeBackupCallback(this);
        SmsTaskManager.getInstance().removeQueryCallback(this);
        AlbumBackupRestoreManager.getInstance().removeListener(this);
        AddressSyncManager.getInstance().unregister(this);
        // Unregisters through the same application context used to register, then clears the field
        // so a second call does nothing.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(view.getContext().getApplicationContext()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public boolean isAutoBackupEnabled() {
        // Either flag alone is enough, and both default to false when unset.
        final boolean v_auto_backup_enabled = SafeConfigFacade.getBooleanOrDefault("video_auto_backup", false);
        final boolean p_auto_backup_enabled = SafeConfigFacade.getBooleanOrDefault("photo_auto_backup", false);
        return v_auto_backup_enabled || p_auto_backup_enabled;
    }

    public boolean isPimAvailable() {
        return NetDiskUtils.isSmsBackupChecked();
    }
    public boolean isVideoPluginInstalled() {
        return DownloadApkHelper.getInstance().isPluginInstalled(view.getContext());
    }

    @Override
    public void onNotify(final Event event) {
        // Events from any other source are ignored, even if they carry one of these type numbers.
        if (event.source instanceof AddressSyncManager) {
            switch(event.type) {
                case 10000:
                    onPimRunningStart();
                    break;
                case 10001:
                    // Type 10001 carries a success flag; both outcomes reach the same view method
                    // through separate helpers.
                    if(event.getBoolean("success")){
                        onPimRunningEnd();
                    }else{
                        onPimRunningEndFailed();
                    }
                    break;
                case 10004:
                    onPimRunningEnd();
                    break;
                default:
                    break;
            }
        }
    }

    private void onPimRunningEndFailed() {
        view.setPimRunningEnd();
    }

    private void onPimRunningEnd() {
        view.setPimRunningEnd();
    }

    private void onPimRunningStart() {
        view.setPimIsRunning();
    }

    public void checkAlbumBackupRunning() {
        //1.相册自动备份
        if(SafeConfigFacade.getBooleanOrDefault("video_auto_backup", false)
                || SafeConfigFacade.getBooleanOrDefault("photo_auto_backup", false)){
            // This running check is made only when at least one auto-backup flag is set.
            if( AlbumBackupRestoreManager.getInstance().isVideoBackupRunning()){
                view.setAlbumBackIsRunning();
            }
        }
        // Second, independent check: the running state is reported only when the stored album
        // owner is the current account, a backup is running and photo or video auto-backup is
        // enabled. Either check alone can mark the view as running.
        final String albumOwner = ConfigFacade.getStringOrDefault("album_owner", null);
        final boolean isCurrentUser = AccountUtils.getInstance().isCurrentUser(albumOwner);
        if (isCurrentUser) {
            if (AlbumBackupRestoreManager.getInstance().isVideoBackupRunning()
                    && (NetDiskUtils.isPhotoAutoBackupEnabled() || NetDiskUtils.isVideoAutoBackupEnabled())) {
                view.setAlbumBackIsRunning();
            }
        }

    }
    /**
     * Any earlier receiver is removed first, so at most one stays registered and repeated calls
     * don't stack notifications.
     */
    public void registerVideoReceiver(PluginsBoxFragment pluginsBoxFragment){
        if (receiver != null) {
            LocalBroadcastManager.getInstance(view.getContext().getApplicationContext()).unregisterReceiver(receiver);
        }
        receiver = new PluginsBoxReceiver(pluginsBoxFragment);
        // The action name is built from the app's package name, so only broadcasts sent with
        // exactly that action reach the fragment.
        LocalBroadcastManager.getInstance(view.getContext().getApplicationContext()).registerReceiver(receiver,
                new IntentFilter(view.getContext().getPackageName() + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_SUCCESS"));
    }
    /**
     * Set by registerVideoReceiver and cleared by unregisterCallbacks; null means no receiver is
     * registered.
     */
    private PluginsBoxReceiver receiver;


    public void checkSmsRunning() {
        // The task manager's paused flag maps to the running state on the view, and anything else
        // maps to ended.
        if(SmsTaskManager.getInstance().isTaskPaused()) {
            view.setSMSIsRunning();
        } else {
            view.setSMSRunningEnd();
        }
    }
    @Override
    public void onBackupInfo(BackupInfo info) {

    }

    @Override
    public void onSmsCallBack(int result, Bundle data) {
        // Result 104 marks SMS as running, 101 and 106 end it, and other codes leave the running
        // state unchanged.
        if (result == 104) {
            view.setSMSIsRunning();
        } else if (result == 101 || result == 106) {
            view.setSMSRunningEnd();
        }
        // Code 127 is checked separately from the running branch, so it always reaches
        // setBdussInvalid.
        if(127 == result){
            view.setBdussInvalid();
        }
    }

    @Override
    public void onBackupStart() {
        view.setAlbumBackRunningEnd();
    }

    @Override
    public void onProcess(BackupResult result) {
        // Every progress report marks the backup as running again, so the view shows the running
        // state even if it missed the start.
        view.setAlbumBackIsRunning();
    }

    @Override
    public void onEnd(BackupResult result) {
        Logger.info("PluginsBoxPresenter", "备份完成");
        view.setAlbumBackRunningEnd();
    }

    @Override
    public void onFailed(BackupResult result) {
        Logger.info("PluginsBoxPresenter", "no success backup task");
        // Failure ends the running state just as completion does; only the log message differs.
        view.setAlbumBackRunningEnd();
    }
}
