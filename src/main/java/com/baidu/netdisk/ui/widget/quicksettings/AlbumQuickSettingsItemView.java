/*
 * Quick-settings row for album backup. It reuses the checkbox row from
 * DefaultQuickSettingsItemView, fills in the album image and texts, shows the storage slogan image
 * and starts unchecked. When the owner calls set(), the checkbox state is written to
 * SafeConfigFacade under "album_user_guide_checked" and counted in NetdiskStatisticsLog. A checked
 * box also sends a request to NetdiskService.
 */
package com.baidu.netdisk.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.xcloud.netdisk.R;

public class AlbumQuickSettingsItemView extends DefaultQuickSettingsItemView {
    /**
     * LOG前缀
     */
    private static final String TAG = "AlbumQuickSettingItemView";

    public AlbumQuickSettingsItemView(Context context) {
        super(context);
    }

    public AlbumQuickSettingsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlbumQuickSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        // This call must come first because the parent inflates the layout and assigns the view
        // fields that the lines below and setChecked use.
        super.init(context);
        mIntroImageView.setBackgroundResource(R.drawable.album_quick_settings);
        mTitle.setText(R.string.album_backup_quick_settings_title);
        mInfo.setText(R.string.album_backup_quick_settings_info);
        // Of the rows shown, only this one makes the slogan image visible.
        mEnlageStorageSlogen.setVisibility(View.VISIBLE);
        setChecked(false);
    }

    @Override
    public void set() {
        // Stores the current choice, true or false, before branching, and reset() is called
        // straight after the write in both cases.
        SafeConfigFacade.setBoolean("album_user_guide_checked", isChecked());
        SafeConfigFacade.reset();
        if (isChecked()) {
            NetdiskService.sendUnregisterImagesObserver(NetDiskApplication.getAppContext().getApplicationContext());

            NetdiskStatisticsLog.increaseCount("accept_album_backup_all");
            NetdiskStatisticsLog.increaseCount("guide_open_album_backup");
            NetdiskStatisticsLog.increaseCount("choose_backup_video_photo");
        } else {
            NetdiskStatisticsLog.increaseCount("guide_refuse_album_backup");
        }
    }
}
