/*
 * Holds the title color, parsed from its text each time an instance is made; TitleBar makes a
 * fresh one for its default when given null.
 */
package com.baidu.feedback.sdk.android.model;

import android.graphics.Color;

/** Look of the feedback screens that the host app may set. */
public class UserSet {
    private int titleColor = Color.parseColor("#2773dc");

    public int getTitleColor() {
        return titleColor;
    }
}
