/*
 * Callbacks of the reply list page: back, and the tapped row's position.
 */
package com.baidu.feedback.sdk.android.ui;

public interface ReplyListView$Listener {
    void onReplyBack();

    void onItemClick(int position);
}
