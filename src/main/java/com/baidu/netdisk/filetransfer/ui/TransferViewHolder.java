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
    /**
     * Every field starts null and is filled by whichever code inflates the row.
     */
    ImageView icon;
    TextView titleView;
    TextView subtitleView;
    TextView descView;
    RelativeLayout contentLayout;
    RelativeLayout actionLayout;
    Button actionButton;
    ImageView statusIcon;
    CheckBox checkBox;
    RotateProgress progress;
}
