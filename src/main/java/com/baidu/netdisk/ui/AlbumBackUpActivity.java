/*
 * Album backup entry screen: a row that toggles automatic photo and video backup, a button that
 * opens the backed-up folder in the netdisk, and a button that opens AlbumSettings. initView
 * builds the views and embeds an AlbumBackupFragmentView, then initParam and initListener
 * configure the title bar that initView created. onResume repaints the switch from
 * BackupPreferences. The toggle here writes both SafeConfigFacade keys with one value, so photo
 * and video are switched as a pair.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.ui.view.AlbumBackupFragmentView;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar.OnFilePickActivityTitleListener;
import com.baidu.netdisk.util.AlbumBackupSettings;
import com.baidu.netdisk.util.BackupPreferences;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

/**
 * 相册备份页：自动备份开关、查看已备份内容、进入相册备份设置
 */
public class AlbumBackUpActivity extends BaseActivity implements View.OnClickListener, OnFilePickActivityTitleListener {
    private CommonTitleBar mTitleManager;
    private RelativeLayout mAlbumBackupSetLayout;
    private Button mAlbumSyncButton;

    private Button mCheckHaveBackupButton;
    private Button mAlbumBackupSetButton;
    private static final String TAG = "AlbumBackUpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Comes before super.onCreate because Android accepts window features only before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Repaints the switch before the base resume, so it matches the stored state each time the
        // screen returns to the front.
        changeAlbumBackupShowInfo();
        super.onResume();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override public void onSelectAllBtnClick() {
        // do nothing
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_backup_layout;
    }
    
    @Override
    protected void initView(Context ctx) {
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }
        
        // The fragment is added to the frame layout; commit is asynchronous, so it attaches after
        // this method returns.
        Fragment fragment = new AlbumBackupFragmentView();
        FragmentTransaction  fm = getSupportFragmentManager().beginTransaction();
        fm.add(R.id.album_backup_framelayout, fragment);
        fm.commit();
        mAlbumSyncButton = (Button) findViewById(R.id.album_sync_checkbox);
        mAlbumBackupSetLayout = (RelativeLayout) findViewById(R.id.album_auto_sync_layout);
        mCheckHaveBackupButton = (Button) findViewById(R.id.album_backup_item_check);
        mAlbumBackupSetButton = (Button) findViewById(R.id.album_backup_item_set);
        // Clicks are taken on the whole row, not on mAlbumSyncButton, which only shows on or off
        // through its background.
        mAlbumBackupSetLayout.setOnClickListener(this);
        mCheckHaveBackupButton.setOnClickListener(this);
        mAlbumBackupSetButton.setOnClickListener(this);

    }
    
    @Override
    protected void initParam(Context ctx) {
        // Uses mTitleManager, so it depends on initView having run first.
        mTitleManager.setCenterTitleRes(R.string.video_widget_name);
        mTitleManager.showTitleWithoutRight();
    }
    
    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context ctx) {
        mTitleManager.setTitleListener(this);
    }


    
    /**
     * 判断自动备份是否开启，更新开关按钮
     */
    private void changeAlbumBackupShowInfo() {
        // The switch has no checked state of its own; its background is the only display of
        // whether auto backup is enabled.
        if (BackupPreferences.isAutoBackupEnabled()) {
            mAlbumSyncButton.setBackgroundResource(R.drawable.auto_sync_on);
        } else {
            mAlbumSyncButton.setBackgroundResource(R.drawable.auto_sync_off);
        }       
    }
 
    /**当切换状态，记录并存储配置的数据
     *
     */
    private void updateViewAndAlbumBackupConfig() {
        // Reads the current state and stores the opposite: if auto backup is enabled, both keys
        // are written false and the switch shows off; otherwise both become true and it shows on.
        if (BackupPreferences.isAutoBackupEnabled()) {
            saveLocalAlbumBackup(false);
            mAlbumSyncButton.setBackgroundResource(R.drawable.auto_sync_off);
        } else {
            mAlbumSyncButton.setBackgroundResource(R.drawable.auto_sync_on);
            saveLocalAlbumBackup(true);
        }
    }

    private void saveLocalAlbumBackup(boolean isBackup) {
        SafeConfigFacade.setBoolean("photo_auto_backup", isBackup);
        SafeConfigFacade.setBoolean("video_auto_backup", isBackup);
        SafeConfigFacade.reset();
        // Only turning backup on records the open time; turning it off leaves the last recorded
        // time as it was.
        if (isBackup) {
            AlbumBackupSettings.recordAlbumBackupOpenTime();
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.album_auto_sync_layout:
                // After the toggle the state is read back, so the final drawable follows
                // BackupPreferences rather than the one set in updateViewAndAlbumBackupConfig.
                updateViewAndAlbumBackupConfig();
                changeAlbumBackupShowInfo();
                Logger.v(TAG, "相册备份开关");
                break;
            case R.id.album_backup_item_check:
                Logger.v(TAG, "查看已备份视频或照片");
                handleCheckBackup();
                break;

            case R.id.album_backup_item_set:
                Logger.v(TAG, "跳转到相册备份设置");
                startActivity(new Intent(this, AlbumSettings.class));
                break;

            default:
                break;
        }
    }

    /**
     * 备份文件夹存在则打开，否则提示
     */
    @SuppressWarnings("deprecation")
    private void handleCheckBackup() {
        // The folder looked up is "/" plus GlobalConfig.fromDeviceLabel at the netdisk root,
        // checked through a FileSystemProviderHelper built from the account's getBduss value.
        String path = "/";
        FileSystemProviderHelper operation = new FileSystemProviderHelper(
                AccountUtils.getInstance().getBduss());
        // If the folder is absent, a long toast is shown and nothing opens; if present, openZipDir
        // opens it by the same label.
        if (!operation.isDirectoryExist(getContext(), path+ GlobalConfig.fromDeviceLabel)) {
            ToastUtils.showLongToast(getApplicationContext(),
                    R.string.album_backup_nothing);
            return;
        } else {
            OpenFileHelper.getInstance().openZipDir(this, GlobalConfig.fromDeviceLabel, false);
        }
    }
}
