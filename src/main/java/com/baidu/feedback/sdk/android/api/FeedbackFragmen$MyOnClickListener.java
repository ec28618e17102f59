/*
 * Click handler for one category button. It highlights the tapped button, shows that category's
 * hint in the body field, records the category's id as the chosen one and resets every other
 * button to the plain style.
 */
package com.baidu.feedback.sdk.android.api;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class FeedbackFragmen$MyOnClickListener implements View.OnClickListener {
	final FeedbackFragmen fragment;
	private int position;

	public FeedbackFragmen$MyOnClickListener(FeedbackFragmen fragment, int i) {
		this.fragment = fragment;
		this.position = i;
	}

	@Override
	public void onClick(View v) {

		((TextView) v).setBackgroundDrawable(this.fragment.selector.getDrawable(
				"lan_sekuang", this.fragment.mActivity));
		((TextView) v).setTextColor(Color.parseColor("#2773dc"));
		// The hint and the id are read at the same index, so desList and idList must line up with
		// the button list.
		this.fragment.contentEt.setHint(this.fragment.desList
				.get(this.position));
		this.fragment.choseId = this.fragment.idList.get(this.position);
		for (int i = 0; i < this.fragment.list.size(); i++) {
			if (!this.fragment.list.get(i).equals(v)) {
				this.fragment.list.get(i).setBackgroundDrawable(null);
				this.fragment.list.get(i).setTextColor(
						Color.parseColor("#333333"));
			}
		}

	}
}
