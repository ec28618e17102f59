/*
 * A grid cell that inflates the photo grid item layout and keeps a checked flag for choice modes.
 * The check state is shown by setting the selected state of grid_item_layout, not by a separate
 * check mark.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.xcloud.netdisk.R;

public class GridCheckableLayout extends RelativeLayout implements ICheckableItem {

    public ImageView mThumbnail;

    public ImageView mCheckView;

    public ImageView mDeletingView;

    public View mGridItemLayout;

    private int mChoiceMode = ListView.CHOICE_MODE_NONE;

    private boolean mChecked;

    public GridCheckableLayout(Context context) {
        super(context);
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflator.inflate(R.layout.photo_gridview_item, this);

        mGridItemLayout = findViewById(R.id.grid_item_layout);
        mThumbnail = (ImageView) findViewById(R.id.thumbnail);
        mDeletingView = (ImageView) findViewById(R.id.is_deleting);

        // No separate check view is looked up; the thumbnail doubles as the check view.
        mCheckView = mThumbnail;
    }

    @Override
    public void setChoiceMode(int choiceMode) {
        // Multiple and none choice modes clear the check; single choice leaves the current state
        // unchanged.
        mChoiceMode = choiceMode;
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            setChecked(false);
        } else if (mChoiceMode == ListView.CHOICE_MODE_NONE) {
            setChecked(false);
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        // The selected state on the item layout is what draws a cell as checked.
        mGridItemLayout.setSelected(mChecked);
    }
}
