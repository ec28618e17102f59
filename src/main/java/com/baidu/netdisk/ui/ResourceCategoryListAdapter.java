/*
 * Backs a list of two resource categories, video and other, and draws the selected row with its
 * own background, text colour and icon. The owner calls setSelection with a row position, which
 * stores it and triggers a redraw. getView and getIcon then compare each position against that
 * stored value, so positions rather than category ids drive both the highlight and the icon
 * choice.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.netdisk.model.resources.ResourceCategory;
import com.baidu.netdisk.model.resources.ResourceCategoryEnum;
import com.baidu.xcloud.netdisk.R;

public class ResourceCategoryListAdapter extends BaseAdapter {

    private static final String TAG = "ResourceCategoryListAdapter";

    /**
     * These row positions are used by getIcon and match the array order built in initData.
     */
    private static final int CATEGORY_POSITION_VIDEO = 0;

    private static final int CATEGORY_POSITION_OTHER = 1;

    /**
     * A value of -1 means no row is highlighted until setSelection is called.
     */
    private int mSelectedItemPosition = -1;

    private ResourceCategory[] categories;

    private Context mContext;

    public ResourceCategoryListAdapter(Context context) {
        mContext = context;
        initData();
    }

    private void initData() {
        categories = new ResourceCategory[2];
        categories[0] = new ResourceCategory(CATEGORY_POSITION_VIDEO, ResourceCategoryEnum.VIDEO, mContext.getString(R.string.resource_category_video));
        // The id stored here is 3, not the row position 1, and getItemId returns this id for the
        // row.
        categories[1] = new ResourceCategory(3, ResourceCategoryEnum.OTHER, mContext.getString(R.string.resource_category_other));
    }

    @Override
    public int getCount() {
        return categories.length;
    }

    @Override
    public ResourceCategory getItem(int position) {
        return categories[position];
    }

    @Override
    public long getItemId(int position) {
        return categories[position].id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they come, so each call resets the text, background, colour
        // and icon, and no row keeps another row's look.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = convertView;

        if (null == view) {
            view = inflater.inflate(R.layout.item_resource_category, parent, false);
        }

        TextView textView = (TextView) view.findViewById(R.id.resource_category_name);
        textView.setText(categories[position].name);

        if (position == mSelectedItemPosition) {
            view.setBackgroundResource(R.drawable.resource_category_item_background_selected);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_default));
        } else {
            view.setBackgroundResource(R.drawable.resource_category_item_background_normal);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_resource_category));
        }

        textView.setCompoundDrawablesWithIntrinsicBounds(null, getIcon(position), null, null);

        return view;
    }

    public Drawable getIcon(int position) {
        // The chosen drawable depends both on the position and on whether that position is the
        // selected one.
        int resId = -1;

        switch (position) {
            case CATEGORY_POSITION_VIDEO:
                resId = (position == mSelectedItemPosition) ? R.drawable.icon_resource_category_video_selected : R.drawable.icon_resource_category_video_normal;
                break;
            case CATEGORY_POSITION_OTHER:
                resId = (position == mSelectedItemPosition) ? R.drawable.icon_resource_category_other_selected : R.drawable.icon_resource_category_other_normal;
            default:

        }

        return mContext.getResources().getDrawable(resId);

    }

    public void setSelection(int selectedItemPosition) {
        // notifyDataSetChanged makes the list call getView again, so both the old and the new
        // selected rows repaint.
        mSelectedItemPosition = selectedItemPosition;
        notifyDataSetChanged();
    }
}
