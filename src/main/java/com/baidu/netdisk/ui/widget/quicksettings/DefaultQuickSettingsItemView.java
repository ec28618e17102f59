/*
 * Shared layout for checkbox-style quick-settings rows. init inflates
 * default_quick_settings_item_view into this view and caches its child views in protected fields
 * for subclasses to fill. The Checkable methods delegate to the CheckBox. Subclasses call
 * super.init before touching any of these fields.
 */
package com.baidu.netdisk.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

public abstract class DefaultQuickSettingsItemView extends BaseQuickSettingsItemView {

	/**
	 * LOG前缀
	 */
	private static final String TAG = "DefaultQuickSettingsItemView";

	public DefaultQuickSettingsItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DefaultQuickSettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefaultQuickSettingsItemView(Context context) {
		super(context);
	}

	/**
	 * These fields have no initializers. Values that init assigns during the base constructor are
	 * therefore not overwritten when this class's own field initialization runs afterwards.
	 */
	protected CheckBox mCheckBox;
	protected TextView mTitle;
	protected TextView mInfo;
	protected ImageView mIntroImageView;	// 截图
	protected ImageView mEnlageStorageSlogen;	// 扩容（图集视频专属）

	@Override
	protected void init(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.default_quick_settings_item_view, this);
		mIntroImageView = (ImageView) findViewById(R.id.introImageView);
		mCheckBox = (CheckBox) findViewById(R.id.checkBox);
		// Made visible in code, whatever visibility the layout XML gives it.
		mCheckBox.setVisibility(View.VISIBLE);
		mTitle = (TextView) findViewById(R.id.title);
		mInfo = (TextView) findViewById(R.id.introInfo);
		mEnlageStorageSlogen = (ImageView) findViewById(R.id.enlageStorageSlogan);
	}

	/**
	 * Does nothing here; the concrete rows override it to store their choice.
	 */
	public void set() {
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
