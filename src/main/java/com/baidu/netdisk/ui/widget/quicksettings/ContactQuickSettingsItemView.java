/*
 * Quick-settings row for contact backup, built on DefaultQuickSettingsItemView. init sets its
 * image and texts and leaves it unchecked. set() writes the checkbox state to SafeConfigFacade
 * under "address_user_guide_checked", calls reset(), then bumps statistics counters. Unlike the
 * album and SMS rows, it sends nothing to NetdiskService.
 */
package com.baidu.netdisk.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.xcloud.netdisk.R;

public class ContactQuickSettingsItemView extends DefaultQuickSettingsItemView {

    /**
     * LOG前缀
     */
    private static final String TAG = "ContactQuickSettingsItemView";


    public ContactQuickSettingsItemView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContactQuickSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactQuickSettingsItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // The parent call comes first because it inflates the layout and assigns mIntroImageView,
        // mTitle, mInfo and mCheckBox.
        super.init(context);
        mIntroImageView.setBackgroundResource(R.drawable.contact_quick_settings);
        mTitle.setText(R.string.contact_backup_quick_settings_title);
        mInfo.setText(R.string.contact_backup_quick_settings_info);
        setChecked(false);
    }

    @Override
    public void set() {
        SafeConfigFacade.setBoolean("address_user_guide_checked", isChecked());
        SafeConfigFacade.reset();
        // A checked box adds two counters and an unchecked box adds one.
        if (isChecked()) {

            NetdiskStatisticsLog.increaseCount("accept_pim_first");
            NetdiskStatisticsLog.increaseCount("accept_pim");

        } else {
            NetdiskStatisticsLog.increaseCount("guide_refuse_pim_backup");

        }
    }
}
