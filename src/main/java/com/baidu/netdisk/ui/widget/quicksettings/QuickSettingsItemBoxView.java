/*
 * LinearLayout that holds quick-settings rows separated by divider views. setItemList and addView
 * append rows after any children already present, and each divider is a freshly inflated
 * divider_view.
 */
package com.baidu.netdisk.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.xcloud.netdisk.R;

import java.util.List;

public class QuickSettingsItemBoxView<T extends View> extends LinearLayout {

	/**
	 * LOG前缀
	 */
	private static final String TAG = "QuickSettingsItemBoxView";

	public QuickSettingsItemBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("unchecked")
	public void setItemList(List<T> viewList) {
		// For n items this adds 2n-1 children. For example, 3 rows give row, divider, row,
		// divider, row, and an empty list adds nothing.
		int size  = viewList.size();
		for (int i = 0; i < size; i++) {
			addView(viewList.get(i));
			// no divider after the last item
			if(i != size - 1) {
				addView(getDivideView());
			}
		}
	}
	
	private View getDivideView() {
		// Inflates a new view on every call, because one view can have only one parent. It is
		// inflated with no root, so the layout root's layout_ attributes are not applied.
		return LayoutInflater.from(getContext()).inflate(R.layout.divider_view, null);
	}

	public void addView(T sampleView, boolean divide) {
		addView(sampleView);
		if(divide)
			addView(getDivideView());
	}
}
