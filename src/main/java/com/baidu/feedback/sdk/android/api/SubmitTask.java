/*
 * Reads the fragment's text, contact and category only when run, so they are the values at submit
 * time. The blocking submit runs on whichever thread runs this, and the result travels as the
 * message's obj.
 */
package com.baidu.feedback.sdk.android.api;

import com.baidu.feedback.sdk.android.model.Content;
import com.baidu.feedback.sdk.android.model.SubmitResult;

/**
 * Sends the feedback on a pool thread and hands the result to the fragment's handler (what 0).
 */
class SubmitTask implements Runnable {
    final FeedbackFragmen fragment;

    /**
     * Keeps only the listener's fragment; the listener itself is not held.
     */
    SubmitTask(FeedbackFragmen$RinghtBtListener listener) {
        fragment = listener.fragment;
    }

    public void run() {
        Content content = new Content(fragment.content, fragment.contactWay, fragment.choseId);
        SubmitResult result = FeedbackApi.getInstance().submitFeedback(fragment.mActivity, content,
                fragment.param);
        fragment.handler.sendMessage(fragment.handler.obtainMessage(0, result));
    }
}
