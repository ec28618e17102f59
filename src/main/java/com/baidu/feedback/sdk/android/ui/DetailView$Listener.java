/*
 * Callback the detail page uses to tell its owner that the back button was pressed.
 */
package com.baidu.feedback.sdk.android.ui;

public interface DetailView$Listener {
    void onDetailBack();
}
