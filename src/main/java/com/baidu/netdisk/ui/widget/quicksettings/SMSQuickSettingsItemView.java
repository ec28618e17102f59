/*
 * Quick-settings row for SMS backup on top of DefaultQuickSettingsItemView. init sets its image
 * and texts and starts it checked. set() stores the checkbox state under "sms_backup_checked" in
 * SafeConfigFacade and calls reset(). On a checked box it also calls
 * NetdiskService.sendUnregisterImagesObserver with the application context before counting the
 * choice.
 */
package com.baidu.netdisk.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.xcloud.netdisk.R;

public class SMSQuickSettingsItemView extends DefaultQuickSettingsItemView {

    /**
     * LOG前缀
     */
    private static final String TAG = "SMSQuickSettingsItemView";

    public SMSQuickSettingsItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public SMSQuickSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SMSQuickSettingsItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mIntroImageView.setBackgroundResource(R.drawable.sms_quick_settings);
        mTitle.setText(R.string.sms_backup_quick_settings_title);
        mInfo.setText(R.string.sms_backup_quick_settings_info);
        // Starts checked, unlike the album and contact rows, so the user has to untick it to
        // refuse.
        setChecked(true);
    }

    @Override
    public void set() {
        SafeConfigFacade.setBoolean("sms_backup_checked", isChecked());
        SafeConfigFacade.reset();
        if (isChecked()) {
            // Makes the same service call the album row makes when checked.
            NetdiskService.sendUnregisterImagesObserver(NetDiskApplication.getAppContext().getApplicationContext());
            NetdiskStatisticsLog.increaseCount("guide_open_sms_backup");
            
        } else {
            NetdiskStatisticsLog.increaseCount("guide_refuse_sms_backup");
        }
        
    }
}
