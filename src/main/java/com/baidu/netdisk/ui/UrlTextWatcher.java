/*
 * Keeps the URL screen's clear button, Done button and error tip in step with the input text. Only
 * afterTextChanged does any work.
 */
package com.baidu.netdisk.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class UrlTextWatcher implements TextWatcher {
    final UrlLinkActivity activity;

    UrlTextWatcher(final UrlLinkActivity activity) {
        this.activity = activity;
    }
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void afterTextChanged(Editable editable) {
        // Acts only when the edited Editable is the URL input's own text.
        if (activity.mUrlInput.getText() == editable && editable != null) {
            // Length after trimming, so input of only spaces counts as empty: it hides the clear
            // button and disables Done.
            int length = activity.mUrlInput.getText().toString().trim().length();
            // The clear button shows only while the input has focus and holds non-blank text.
            activity.mClearUrlBtn.setVisibility(activity.mUrlInput.isFocused() && length > 0 ? View.VISIBLE : View.GONE);

            // Non-blank text also hides any earlier error tip. Blank text leaves the tip as it is.
            if (length > 0) {
                activity.mView.setDoneBtnEnabled(true);
                activity.mErrorTips.setVisibility(View.GONE);
            } else {
                activity.mView.setDoneBtnEnabled(false);
            }
        }
	}

}
