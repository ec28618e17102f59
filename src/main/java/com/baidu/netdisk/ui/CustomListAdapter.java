/*
 * Shows a list of rows that each have an icon and text, with an optional count, taken from maps.
 * Views are reused, so getView sets every field of a row each time. The icon is shown on every row
 * in mode 1; in other modes it is shown only on the row at mSelectedPosition.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

import java.util.List;
import java.util.Map;

/**
 * 图标加文字的列表适配器。每行取map的"icon"（资源id或Drawable）、"text"，有"count"时显示在item_count中。
 * mode为1时每行都显示图标（分享目标列表），其他mode只在选中行显示图标（单选列表）。
 */
public class CustomListAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;

    private final int mLayout;

    private final List<? extends Map<String, Object>> mList;

    private final int mMode;

    /**
     * -1 means no row is selected, so in modes other than 1 no icon is shown until a position is
     * set. setSelectedPosition does not redraw the list; the caller must call
     * notifyDataSetChanged.
     */
    private int mSelectedPosition = -1;

    public CustomListAdapter(Context context, int layout, List<? extends Map<String, Object>> list, int mode) {
        mInflater = LayoutInflater.from(context);
        mLayout = layout;
        mList = list;
        mMode = mode;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view still holds the last row's values, which is why each field is set again
        // below.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayout, parent, false);
        }
        Map<String, Object> item = mList.get(position);
        TextView text = (TextView) convertView.findViewById(R.id.item_text);
        text.setText(String.valueOf(item.get("text")));
        TextView count = (TextView) convertView.findViewById(R.id.item_count);
        // Some layouts have no item_count view, and those skip the count.
        if (count != null) {
            // An empty string clears a count left from the row this view showed before.
            count.setText(item.containsKey("count") ? String.valueOf(item.get("count")) : "");
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
        Object res = item.get("icon");
        // The icon may be a Drawable or a resource id. Any other value, or none, leaves the image
        // as it is.
        if (res instanceof Drawable) {
            icon.setImageDrawable((Drawable) res);
        } else if (res instanceof Integer) {
            icon.setImageResource((Integer) res);
        }
        // INVISIBLE keeps the icon's space, so the text stays aligned across rows. Example: in
        // mode 0 with position 2 selected, only row 2 shows its icon.
        icon.setVisibility(mMode == 1 || position == mSelectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
