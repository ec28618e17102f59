/*
 * Checkable row for a directory. It inflates the shared list-item layout into itself and exposes
 * the icon, name text, indicator image and a cover button for an adapter to fill. It has the same
 * structure as CheckableFileItemView except for the extra cover button lookup.
 */
package com.baidu.netdisk.pickfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.ui.widget.CheckableItemLayout;
import com.baidu.xcloud.netdisk.R;

public class CheckableDirectoryItemView extends CheckableItemLayout {

    private ImageView mIcon;
    private ImageView mIndicator;
    private TextView mTextViewFileName;
    private Button mCoverClickArea;

    public CheckableDirectoryItemView(Context context) {
        super(context);

        LayoutInflater inflater =  (LayoutInflater) context.getSystemService(
        		Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the inflated views children of this item, which the findViewById
        // lookups below depend on.
        inflater.inflate(R.layout.yi_list_item_9, this, true);

        mIcon = (ImageView) findViewById(R.id.image1);
        mTextViewFileName = (TextView) findViewById(R.id.text1);
        mIndicator = (ImageView) findViewById(R.id.image2);

        mCoverClickArea = (Button)findViewById(R.id.coverClickArea);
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

    public Button getCoverClickArea() {
    	return mCoverClickArea;
    }
}
