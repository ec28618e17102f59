/*
 * Quick-settings row for video setup. It extends BaseQuickSettingsItemView directly and inflates
 * its own video_quick_settings_item_view layout instead of the shared default one. It starts
 * checked and delegates Checkable to its CheckBox. set() stores the state under
 * "video_user_guide_checked" in SafeConfigFacade, calls reset(), then counts the choice.
 */
package com.baidu.netdisk.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.xcloud.netdisk.R;

public class VideoQuickSettingsItemView extends BaseQuickSettingsItemView {

	/**
	 * LOG前缀
	 */
	private static final String TAG = "VideoQuickSettingsItemView";

	public VideoQuickSettingsItemView(Context context, AttributeSet attrs,
									  int defStyle) {
		super(context, attrs, defStyle);
	}

	public VideoQuickSettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoQuickSettingsItemView(Context context) {
		super(context);
	}

	/**
	 * No initializers here, so values init assigns during the base constructor survive.
	 */
	protected CheckBox mCheckBox;
	protected TextView mTitle;
	protected TextView mInfo;
	protected ImageView mIntroImageView;	// 截图

    @Override
	protected void init(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.video_quick_settings_item_view, this);
		// Only the checkbox is looked up, and setChecked below depends on it being assigned first.
		mCheckBox = (CheckBox) findViewById(R.id.checkBox);
		setChecked(true);
	}

	public void set() {
		SafeConfigFacade.setBoolean("video_user_guide_checked", isChecked());
		SafeConfigFacade.reset();
		if (isChecked()) {
			NetdiskStatisticsLog.increaseCount("guide_open_video_setup");

		} else {
			NetdiskStatisticsLog.increaseCount("guide_refuse_video_setup");

		}
	}

	@Override
	public void setChecked(boolean checked) {
		mCheckBox.setChecked(checked);
		
	}

	@Override
	public boolean isChecked() {
		return mCheckBox.isChecked();
	}

	@Override
	public void toggle() {
		mCheckBox.toggle();
	}

}
