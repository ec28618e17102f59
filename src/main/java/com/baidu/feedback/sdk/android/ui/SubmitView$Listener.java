/*
 * Callbacks of the writing page: back, and a tap on the reply bar, with separate calls for one
 * reply and for several.
 */
package com.baidu.feedback.sdk.android.ui;

public interface SubmitView$Listener {
    void onSubmitBack();

    void onMultiReplyClick();

    void onSingleReplyClick();
}
