/*
 * Applies background results to the UI on the handler's thread. Only message 0, carrying a
 * SubmitResult, is handled. It closes the progress dialog and restores the button, then locks the
 * button and clears both fields on success. Each outcome ends in a dialog that matches the result
 * code. Every message is dropped while refreshUi is false.
 */
package com.baidu.feedback.sdk.android.api;

import android.os.Handler;
import android.os.Message;

import com.baidu.feedback.sdk.android.model.SubmitResult;
import com.baidu.feedback.sdk.android.ui.ResourceNames;
import com.baidu.feedback.sdk.android.ui.SubmitView;

class FeedbackHandler extends Handler {

	final FeedbackFragmen fragment;

	FeedbackHandler(FeedbackFragmen feedbackfragmen) {
		fragment = feedbackfragmen;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg) {
		if (fragment.refreshUi) {
			switch (msg.what) {

			case 0:

				// The button is restored only if the dialog is still showing; if it was canceled,
				// CancelListener has already done this.
				if (fragment.progressDialog.isShowing()) {
					fragment.progressDialog.dismiss();
					fragment.rightBt.setClickable(true);
					SubmitView.IS_CLICKABLE = true;
					if (ResourceNames.enabledButtonName != null) {
						fragment.rightBt.setBackgroundDrawable(fragment
								.getResources().getDrawable(
										fragment.getResID(ResourceNames.enabledButtonName,
												"drawable")));
					} else {
						fragment.rightBt.setBackgroundDrawable(fragment.selector
								.getSelector(new String[] { "tijiao", "tijiao_dianji" }));
					}

				}
				// msg.obj must be a SubmitResult, since the cast would fail on any other object.
				SubmitResult submitResult = (SubmitResult) msg.obj;
				// Code 0 means success. 3004 gets a rate-limit message, -1 gets a network error
				// message, and any other code gets a generic failure message.
				if (submitResult.getCode() == 0) {
					fragment.rightBt.setClickable(false);
					SubmitView.IS_CLICKABLE = false;
					if (ResourceNames.disabledButtonName != null) {
						fragment.rightBt.setBackgroundDrawable(fragment
								.getResources().getDrawable(
										fragment.getResID(ResourceNames.disabledButtonName,
												"drawable")));
					} else {
						fragment.rightBt.setBackgroundDrawable(fragment.selector
								.getDrawable("disable", fragment.mActivity));
					}
					// Clearing the body fires ContentWatcher, which counts 0 and keeps the button
					// disabled.
					fragment.contentEt.setText("");
					fragment.addET.setText("");
					fragment.makeDialog("提交成功，感谢您的建议！");

				} else if (submitResult.getCode() == 3004) {

					fragment.makeDialog("您提交的频率过高，请稍后提交！");

				} else if (submitResult.getCode() == -1) {

					fragment.makeDialog("网络连接异常！");

				} else {
					fragment.makeDialog("提交失败，请您重新提交！");

				}

				break;
			}
		}
	}
}
