/*
 * Row view for a directory list without check boxes. It inflates yi_list_item_9 into itself and
 * exposes the icon, indicator and name views for an adapter to fill. The pick-directory rows in
 * PickDirectoryAdapter show their cover click area, but this row always hides it.
 */
package com.baidu.netdisk.pickfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

/**
 * 不可勾选的文件列表项(网盘目录列表)
 */
public class NoCheckableItemView extends LinearLayout {

    private ImageView mIcon;
    private ImageView mIndicator;
    private TextView mTextViewFileName;

    public NoCheckableItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.yi_list_item_9, this, true);
        mIcon = (ImageView) findViewById(R.id.image1);
        mTextViewFileName = (TextView) findViewById(R.id.text1);
        mIndicator = (ImageView) findViewById(R.id.image2);
        findViewById(R.id.coverClickArea).setVisibility(GONE);
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public ImageView getIndicator() {
        return mIndicator;
    }

    public TextView getTextViewFileName() {
        return mTextViewFileName;
    }
}
