/*
 * Thin Dialog subclass that only passes its context and theme resource id to the platform Dialog
 * constructor.
 */
package com.baidu.netdisk.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * 使用指定主题的对话框（上传方式、分享方式等列表对话框）
 */
public class MyCustomDialog extends Dialog {
    public MyCustomDialog(Context context, int theme) {
        super(context, theme);
    }
}
