/*
 * Clears the URL input and hides both the error tip and the clear button itself, leaving the link
 * screen in its empty state.
 */
package com.baidu.netdisk.ui;

import android.view.View;

class UrlClearClickListener implements View.OnClickListener {
    final UrlLinkActivity activity;

    UrlClearClickListener(final UrlLinkActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.mUrlInput.setText("");
        activity.mErrorTips.setVisibility(View.GONE);
        activity.mClearUrlBtn.setVisibility(View.GONE);
    }

}
