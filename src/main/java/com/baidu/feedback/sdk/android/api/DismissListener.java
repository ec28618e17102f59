/*
 * Closes the given alert dialog when its confirm button is tapped; makeDialog attaches one of
 * these to every message dialog it builds.
 */
package com.baidu.feedback.sdk.android.api;

import android.app.AlertDialog;
import android.view.View;

class DismissListener implements View.OnClickListener {
	final AlertDialog dialog;
	final FeedbackFragmen fragment;

	DismissListener(FeedbackFragmen feedbackfragmen, AlertDialog alertdialog) {
		fragment = feedbackfragmen;
		dialog = alertdialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
