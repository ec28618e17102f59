/*
 * Keeps the character counter under one of the two input fields up to date, and for the feedback
 * body also turns the submit button on or off. The flag given to the constructor picks the field:
 * 0 is the body, shown against 500, and any other value is the contact field, shown against 70.
 */
package com.baidu.feedback.sdk.android.api;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.feedback.sdk.android.ui.ResourceNames;
import com.baidu.feedback.sdk.android.ui.SubmitView;

public class ContentWatcher implements TextWatcher {
	private int type;

	@SuppressWarnings("deprecation")
	@Override
	public void afterTextChanged(Editable s) {
		// Line breaks are not counted, so "ab\ncd" gives 4. The count goes into the shared
		// fragment field, so that field holds the count of whichever field changed last.
		this.fragment.number = s.toString().replaceAll("\n", "").length();

		if (type == 0) {
			// An empty body greys out the button and clears the static clickable flag, which the
			// submit listener checks before doing anything.
			if (this.fragment.number == 0) {
				this.fragment.rightBt.setClickable(false);
				SubmitView.IS_CLICKABLE = false;
				if (ResourceNames.disabledButtonName != null) {
					this.fragment.rightBt.setBackgroundDrawable(this.fragment
							.getResources().getDrawable(
									this.fragment.getResID(ResourceNames.disabledButtonName,
											"drawable")));
				} else {
					this.fragment.rightBt.setBackgroundDrawable(this.fragment.selector
							.getDrawable("disable", this.fragment.mActivity));
				}

			} else {
				this.fragment.rightBt.setClickable(true);
				SubmitView.IS_CLICKABLE = true;
				if (ResourceNames.enabledButtonName != null) {
					this.fragment.rightBt.setBackgroundDrawable(this.fragment
							.getResources().getDrawable(
									this.fragment.getResID(ResourceNames.enabledButtonName,
											"drawable")));
				} else {
					this.fragment.rightBt.setBackgroundDrawable(this.fragment.selector
							.getSelector(new String[] { "tijiao", "tijiao_dianji" }));
				}

			}
			this.fragment.contentTv.removeTextChangedListener(this);
			// With 12 characters typed this shows "(12/500)".
			this.fragment.contentTv.setText("(" + this.fragment.number + "/" + 500
					+ ")");
		} else {
			this.fragment.addTv.removeTextChangedListener(this);
			this.fragment.addTv.setText("(" + this.fragment.number + "/" + 70
					+ ")");

		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	final FeedbackFragmen fragment;

	public ContentWatcher(FeedbackFragmen fragment, int flag) {
		this.fragment = fragment;
		this.type = flag;
	}
}
