/*
 * Shows a first-run or post-update screen where the user picks from up to three optional items:
 * album backup, SMS backup and a video plugin. Each item is added only when its feature is not
 * already on. startQuickSettingsActivity decides whether the screen opens, and it opens it with
 * startActivityForResult so the caller gets RESULT_OK. The back key is blocked, so the done button
 * is the only way out. That button starts QuickSettingsItemsRunnable on a low-priority thread.
 * processUserGuideResult then reads the user's choices from the "…_user_guide_checked" config
 * keys, applies them, and removes each key so a choice is handled once.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.receiver.CreateQuotaTaskResultReceiver;
import com.baidu.netdisk.ui.widget.quicksettings.AlbumQuickSettingsItemView;
import com.baidu.netdisk.ui.widget.quicksettings.BaseQuickSettingsItemView;
import com.baidu.netdisk.ui.widget.quicksettings.QuickSettingsItemBoxView;
import com.baidu.netdisk.ui.widget.quicksettings.SMSQuickSettingsItemView;
import com.baidu.netdisk.ui.widget.quicksettings.VideoQuickSettingsItemView;
import com.baidu.netdisk.util.AlbumBackupSettings;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.List;

public class QuickSettingsActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG="QuickSettingsActivity";
    /**
     * This is only the list's starting capacity; bindItemView adds at most three items.
     */
    private static final int ITEM_COUNT = 4;
    /**
     * The request code callers match in onActivityResult when this screen is opened by move2TOP or
     * startQuickSettingsActivity.
     */
    public static final int QUICK_SETTINGS_REQUEST_CODE =1111;
    private QuickSettingsItemBoxView<BaseQuickSettingsItemView> mSettingLayout;
    List<BaseQuickSettingsItemView> itemList;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_quick_settings_activity;
    }

    @Override
    protected void initView(Context context){
        findViewById(R.id.setDone).setOnClickListener(this);
        mSettingLayout = (QuickSettingsItemBoxView<BaseQuickSettingsItemView>) findViewById(R.id.quickSettingsLayout);
        itemList = new ArrayList<BaseQuickSettingsItemView>(ITEM_COUNT);
        bindItemView();
    }

    @Override
    protected void initParam(Context context) {
        // The guidance screen is also shown when the app was updated from a stored version code
        // below 500, for example 480.
        int versionCode = NetDiskUtils.parseVersionCode(ConfigFacade.getString("apk_version"));
        if (NetDiskUtils.isAppUpdated()
                && versionCode < 500) {
            GuidanceActivity.startGuidanceActivity(this);
        }
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Legacy backup settings are migrated before super.onCreate, so later setup reads the
        // migrated photo and video backup flags.
        AlbumBackupSettings.migrateLegacyBackupSettings(getApplicationContext());
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate taskId = " + getTaskId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume taskId = " + getTaskId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info(TAG, "onStop taskId = " + getTaskId());
    }

    private void bindItemView(){

        Logger.info(TAG,"bindItemView:PHOTO_AUTO_BACKUP" + SafeConfigFacade.getBoolean("photo_auto_backup") + ":VIDEO_AUTO_BACKUP:" + SafeConfigFacade.getBoolean("video_auto_backup"));
        // The album item shows when there is no uid, or when neither the photo nor the video
        // backup is on. Either one alone hides it, matching canQuickSettingsActivityShow.
        if(AccountUtils.getInstance().getUid() == null || (!SafeConfigFacade.getBoolean("photo_auto_backup") && !SafeConfigFacade.getBoolean("video_auto_backup"))){
            AlbumQuickSettingsItemView albumQuickSettingsItemView = new AlbumQuickSettingsItemView(this);
            itemList.add(albumQuickSettingsItemView);
        }
        // The SMS item shows when there is no uid or "sms_backup_checked" is not on.
        if(AccountUtils.getInstance().getUid() == null || !SafeConfigFacade.getBoolean("sms_backup_checked")){
            SMSQuickSettingsItemView SMSQuickSettingsItemView = new SMSQuickSettingsItemView(this);
            itemList.add(SMSQuickSettingsItemView);
        }
        // The video item shows only while the open-file plugin is not ready.
        if(!OpenFileHelper.getInstance().isPluginReady(this)){
            VideoQuickSettingsItemView videoQuickSettingsItemView = new VideoQuickSettingsItemView(this);
            itemList.add(videoQuickSettingsItemView);
        }

        // The item box receives the list only after all the conditions above have been checked, so
        // it may get an empty list.
        mSettingLayout.setItemList(itemList);
    }

    // The back key is swallowed; the screen is left through the done button.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return false;
        }
    }


    private void back(){
        // The item runnable gets this activity and runs on a separate minimum-priority thread, so
        // it does not hold up the finish below.
        Thread t = new Thread(new QuickSettingsItemsRunnable(this));
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
        // RESULT_OK goes back to the caller that used QUICK_SETTINGS_REQUEST_CODE.
        setResult(RESULT_OK);
        finish();
        // Called right after finish, this sets the slide-in and slide-out animation for leaving
        // the screen.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.setDone:
                NetdiskStatisticsLog.logEvent("click_quick_setting_button");
                back();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy taskId = " + getTaskId());

    }

    /**
     * Opens the screen directly, with none of the checks or flag updates that
     * startQuickSettingsActivity makes.
     */
    public static void move2TOP(Activity activity) {
        Intent intent = new Intent(activity,QuickSettingsActivity.class);
        activity.startActivityForResult(intent, QUICK_SETTINGS_REQUEST_CODE);
        Logger.info(TAG, "move2TOP");
    }

    /**
     * Returns false only when every item would be hidden: a uid exists, photo or video backup
     * is on, SMS backup is on and the plugin is ready. The repeated uid check does not change
     * the result.
     */
    public static boolean canQuickSettingsActivityShow(){
        boolean result = true;
        if(AccountUtils.getInstance().getUid() != null && (SafeConfigFacade.getBoolean("photo_auto_backup") || SafeConfigFacade.getBoolean("video_auto_backup"))
                && AccountUtils.getInstance().getUid() != null && SafeConfigFacade.getBoolean("sms_backup_checked")
                && OpenFileHelper.getInstance().isPluginReady(NetDiskApplication.getAppContext())){
            Logger.info(TAG,"startQuickSettingsActivity:::false");
            result = false;
        }
        return result;
    }

    public static boolean startQuickSettingsActivity(Activity activity) {
        boolean result = false;
        // The flow runs only when the screen has not been shown before and the app is on its first
        // launch or was just updated.
        if(!SafeConfigFacade.getBoolean("KEY_IS_QUICK_SETTING_SHOWN")
                && NetDiskUtils.isFirstLaunchOrUpdated()){
            // Both quota requests are sent whenever the guard passes, even if the screen itself
            // then stays hidden.
            FileSystemServiceHelper.receive360GQuota(activity.getApplicationContext(), null);
            FileSystemServiceHelper.createTaskSevenIfNotEnabled(activity.getApplicationContext(), new CreateQuotaTaskResultReceiver(activity.getApplicationContext()));
            if(canQuickSettingsActivityShow()){
                Intent intent = new Intent(activity,QuickSettingsActivity.class);
                activity.startActivityForResult(intent, QUICK_SETTINGS_REQUEST_CODE);
                Logger.info(TAG,"startQuickSettingsActivity:::true");
                // The flags are written only when the screen really opens, so a launch where every
                // item was hidden can try again on a later first-launch or update.
                SafeConfigFacade.setBoolean("is_personal_first_login", false);
                SafeConfigFacade.setBoolean("KEY_IS_QUICK_SETTING_SHOWN", true);
                SafeConfigFacade.reset();
                result = true;
            }
        }
        return result;
    }

    final void processUserGuideResult(){

        // A missing SMS flag counts as false, so the sync runnable is posted only when the flag is
        // explicitly true.
        if(SafeConfigFacade.getBooleanOrDefault("sms_backup_checked", false)){
            // runOnUiThread posts the runnable to the UI thread when called from another thread,
            // or runs it at once when already there.
            runOnUiThread(new QuickSettingsSyncRunnable(this));
        }

        // The album choice is handled only when its key exists; its value sets both photo and
        // video backup, and the backup open time is recorded only when the value is true.
        if(SafeConfigFacade.hasKey("album_user_guide_checked")){
            boolean checked = SafeConfigFacade.getBoolean("album_user_guide_checked");
            Logger.info(TAG,"CHECKED:"+checked);
            if (checked) {
                AlbumBackupSettings.recordAlbumBackupOpenTime();
                SafeConfigFacade.setBoolean("photo_auto_backup", true);
                SafeConfigFacade.setBoolean("video_auto_backup", true);
                Logger.warn(TAG, "startbackup");
                runOnUiThread(new QuickSettingsAlbumBackupRunnable(this));
            } else {
                SafeConfigFacade.setBoolean("photo_auto_backup", false);
                SafeConfigFacade.setBoolean("video_auto_backup", false);
            }
            SafeConfigFacade.reset();
            // The key is removed after it is applied, so a second call does not apply the same
            // choice again.
            SafeConfigFacade.remove("album_user_guide_checked");
            SafeConfigFacade.reset();
        }

        if(SafeConfigFacade.hasKey("video_user_guide_checked")){
            boolean checked = SafeConfigFacade.getBoolean("video_user_guide_checked");
            // The key is removed before the check, so the choice is used once whatever it was.
            SafeConfigFacade.remove("video_user_guide_checked");
            SafeConfigFacade.reset();
            // An update runnable is posted only when the user chose the video item and the plugin
            // is still not ready.
            if(checked && !OpenFileHelper.getInstance().isPluginReady(this.getApplicationContext())){
                runOnUiThread(new QuickSettingsUpdateRunnable(this));
            }
        }
    }

}
