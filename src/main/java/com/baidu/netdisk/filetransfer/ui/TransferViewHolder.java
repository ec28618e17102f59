/*
 * Caches the child views of one transfer list row so an adapter can fill them without repeated
 * lookups; it has only package-visible fields and no behavior.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.ui.widget.RotateProgress;

/**
 * 转存列表适配器的item中单个view的封装类
 */
final class TransferViewHolder {
    ImageView iconView;
    TextView titleView;
    TextView statusView;
    TextView descView;
    RelativeLayout reloadBox;
    RelativeLayout buttonBox;
    Button reloadButton;
    ImageView buttonImage;
    CheckBox checkBox;
    RotateProgress progressBar;
}
