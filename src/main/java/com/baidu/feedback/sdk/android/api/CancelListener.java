/*
 * Runs when the user cancels the submit progress dialog. It stops a late result from updating the
 * screen and makes the submit button usable again, with the configured enabled drawable if one is
 * named, otherwise a selector built from two drawable names.
 */
package com.baidu.feedback.sdk.android.api;

import android.content.DialogInterface;

import com.baidu.feedback.sdk.android.ui.ResourceNames;
import com.baidu.feedback.sdk.android.ui.SubmitView;

class CancelListener implements DialogInterface.OnCancelListener {
	final FeedbackFragmen fragment;

	CancelListener(FeedbackFragmen feedbackfragmen) {
		fragment = feedbackfragmen;
	}

	@SuppressWarnings("deprecation")
	public void onCancel(DialogInterface dialoginterface) {
		// Cleared first so FeedbackHandler drops a submit result that still arrives after the
		// cancel.
		fragment.refreshUi = false;
		fragment.rightBt.setClickable(true);
		SubmitView.IS_CLICKABLE = true;
		if (ResourceNames.enabledButtonName != null) {
			fragment.rightBt.setBackgroundDrawable(fragment.getResources()
					.getDrawable(
							fragment.getResID(ResourceNames.enabledButtonName, "drawable")));
		} else {
			fragment.rightBt.setBackgroundDrawable(fragment.selector.getSelector(
					new String[] { "tijiao", "tijiao_dianji" }));
		}
	}
}
