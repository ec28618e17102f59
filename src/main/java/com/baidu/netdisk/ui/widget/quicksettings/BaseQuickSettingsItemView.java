/*
 * Abstract base for the quick-settings rows. It is a FrameLayout whose three constructors all call
 * init(context), so each subclass builds its content there. Its Checkable methods and set() do
 * nothing until a subclass overrides them.
 */
package com.baidu.netdisk.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

public abstract class BaseQuickSettingsItemView extends FrameLayout implements Checkable, Setable {

	/**
	 * LOG前缀
	 */
	private static final String TAG = "BaseQuickSettingsItemView";
	
	public BaseQuickSettingsItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// init is a virtual call made from this constructor, so it runs before any subclass field
		// initializers. Fields it assigns must have no initializer, or they would be reset
		// afterwards.
		init(context);
	}


	public BaseQuickSettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	
	public BaseQuickSettingsItemView(Context context) {
		super(context);
		init(context);
	}

	protected abstract void init(Context context);

	public void set() {}

	@Override
	public void setChecked(boolean checked) {}
	@Override
	public boolean isChecked() {
		return false;
	}

	@Override
	public void toggle() {}

}
