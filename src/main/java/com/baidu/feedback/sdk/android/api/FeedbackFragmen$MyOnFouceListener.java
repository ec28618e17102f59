/*
 * Swaps the border drawable of the two input fields when focus changes, using the "h" variant
 * while a field has focus.
 */
package com.baidu.feedback.sdk.android.api;

import android.view.View;

public class FeedbackFragmen$MyOnFouceListener implements
		View.OnFocusChangeListener {
	final FeedbackFragmen fragment;

	public FeedbackFragmen$MyOnFouceListener(FeedbackFragmen fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Any view other than the body field is treated as the contact field, so this listener
		// must only be attached to those two fields.
		if (v.equals(this.fragment.contentEt)) {
			if (hasFocus)
				this.fragment.contentEt.setBackgroundDrawable(this.fragment.selector.getDrawable(
						"kuang_zi_1h", this.fragment.mActivity));
			 else
				this.fragment.contentEt.setBackgroundDrawable(this.fragment.selector.getDrawable(
						"kuang_zi_1", this.fragment.mActivity));
		} else if (hasFocus)
			this.fragment.addET.setBackgroundDrawable(this.fragment.selector.getDrawable(
					"kuang_zi_2h", this.fragment.mActivity));
		 else {
			this.fragment.addET.setBackgroundDrawable(this.fragment.selector.getDrawable(
					"kuang_zi_2", this.fragment.mActivity));
		}

	}
}
