/*
 * Static names the host app may set to swap the submit button drawables; both start null.
 */
package com.baidu.feedback.sdk.android.ui;

/** Drawable names of the host app for the submit button; null keeps the built-in look. */
public class ResourceNames {
    public static String enabledButtonName;
    public static String disabledButtonName;
}
