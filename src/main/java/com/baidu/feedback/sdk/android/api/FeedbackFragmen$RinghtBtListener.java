/*
 * Handles taps on the title-bar submit button. It reads both fields and rejects a blank body with
 * a message dialog. Otherwise it shows the progress dialog, locks the button and queues a
 * SubmitTask on the fragment's pool.
 */
package com.baidu.feedback.sdk.android.api;

import android.view.View;

import com.baidu.feedback.sdk.android.ui.ResourceNames;
import com.baidu.feedback.sdk.android.ui.SubmitView;

public class FeedbackFragmen$RinghtBtListener implements View.OnClickListener {
	final FeedbackFragmen fragment;

	public FeedbackFragmen$RinghtBtListener(FeedbackFragmen fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View arg0) {
		// While the static flag is false, because the body is empty or a submit is running, taps
		// do nothing.
		if (SubmitView.IS_CLICKABLE) {
			this.fragment.content = this.fragment.contentEt.getText().toString();
			this.fragment.contactWay = this.fragment.addET.getText().toString();
			// Whitespace-only text counts as empty here, so "  " brings up the dialog.
			if (this.fragment.content.trim().length() != 0) {
				// Set so FeedbackHandler will act on the coming result, even if an earlier cancel
				// had cleared it.
				this.fragment.refreshUi = true;
				this.fragment.progressDialog.show();
				this.fragment.rightBt.setClickable(false);
				SubmitView.IS_CLICKABLE = false;
				if (ResourceNames.disabledButtonName != null) {
					this.fragment.rightBt.setBackgroundDrawable(this.fragment
							.getResources().getDrawable(
									this.fragment.getResID(
											ResourceNames.disabledButtonName, "drawable")));
				} else {
					this.fragment.rightBt.setBackgroundDrawable(this.fragment.selector
							.getDrawable("disable", this.fragment.mActivity));
				}

				// The Thread is only passed to the pool as a Runnable and its own start is never
				// called, so the work runs on a pool thread.
				Thread thread = new Thread(new SubmitTask(this));

				this.fragment.pool.execute(thread);

			} else {
				this.fragment.makeDialog("反馈内容不能为空！");
			}
		}
	}
}
