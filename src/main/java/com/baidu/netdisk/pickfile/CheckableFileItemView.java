/*
 * Checkable row for a file. It inflates the same list-item layout as the directory row into itself
 * and hands out the icon, file-name text and indicator image for an adapter to fill; unlike the
 * directory row, it looks up no cover button.
 */
package com.baidu.netdisk.pickfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.ui.widget.CheckableItemLayout;
import com.baidu.xcloud.netdisk.R;

public class CheckableFileItemView extends CheckableItemLayout {

    private ImageView mIcon;
    private ImageView mIndicator;
    private TextView mTextViewFileName;

    public CheckableFileItemView(Context context) {
        super(context);
        LayoutInflater inflater =  (LayoutInflater) context.getSystemService(
        		Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated views under this item, so the lookups below can find
        // them.
        inflater.inflate(R.layout.yi_list_item_9, this, true);

        mIcon = (ImageView) findViewById(R.id.image1);
        mTextViewFileName = (TextView) findViewById(R.id.text1);
        mIndicator = (ImageView) findViewById(R.id.image2);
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
