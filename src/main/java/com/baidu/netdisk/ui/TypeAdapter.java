/*
 * Adapts a list of PopupMenuItem entries into icon-and-label rows whose look depends on a window
 * type fixed at construction. Type 1 highlights the selected row's text and icon, types 3 and 4
 * show every item's icon, type 6 recolours the selected row's text, and any other type hides the
 * icon. Each row view's id is set to its item's id, so click handlers can read a code from the
 * view instead of relying on the position.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

public class TypeAdapter extends BaseAdapter {
    private static final String TAG = "TypeAdapter";
    private ArrayList<PopupMenuItem> mItems;
    private LayoutInflater mInflater;
    /**
     * -1 selects the default list_type_item layout; a custom layout must still contain the
     * type_name and image views that getView looks up.
     */
    private int mItemLayout = -1;// 自定义的item样式
    private int mWindowType = -1; // 当前类型，用于决策当前窗口的样式

    /**
     * -1 means no row is selected; getView compares it against each position.
     */
    private int mSelectedPostion = -1; // 当前选择的选项index

    public TypeAdapter(Context context, ArrayList<PopupMenuItem> items, int itemLayout, int windowType) {
        mItems = items;
        mItemLayout = itemLayout;
        mWindowType = windowType;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * A null or empty list is ignored and the old items are kept; no change notification is sent,
     * so the caller must refresh the list.
     */
    public void updateItems(ArrayList<PopupMenuItem> items) {
        if (items != null && items.size() > 0) {
            mItems = items;
        }

    }

    /**
     * Only rows drawn after this call see the new selection, since nothing here triggers a redraw.
     */
    public void setSelected(int position) {
        mSelectedPostion = position;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position rather than the item's id; the item id reaches click handlers
        // through the row view's id instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeViewHolder holder = null;
        if (convertView == null) {

            if (mItemLayout != -1) {
                // 自定义的样式
                convertView = mInflater.inflate(mItemLayout, parent, false);
            } else {
                // 默认的样式
                convertView = mInflater.inflate(R.layout.list_type_item, parent, false);
            }
            holder = new TypeViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.type_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
        }
        holder.nameView.setText(mItems.get(position).label);
        // ShareController depends on this: a WeChat row at position 0 still reports
        // SHARE_TO_WEIXIN (4) as its view id.
        convertView.setId(mItems.get(position).id);
        // In type 1 the selected row gets blue text and its selectedIconRes, and all other rows
        // get black text and iconRes.
        if (mWindowType == 1) {
            if (position == mSelectedPostion) {
                holder.nameView.setTextAppearance(
                        NetDiskApplication.getAppContext(), R.style.NetDisk_Unified_Middle_Blue);
            } else {
                holder.nameView.setTextAppearance(
                        NetDiskApplication.getAppContext(), R.style.NetDisk_Unified_Middle_Black);
            }
            holder.iconView.setVisibility(View.VISIBLE);
            if (position == mSelectedPostion) {
                holder.iconView.setImageResource(mItems.get(position).selectedIconRes);
            } else {
                holder.iconView.setImageResource(mItems.get(position).iconRes);
            }
        } else if (mWindowType == 3
                || mWindowType == 4) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(mItems.get(position).iconRes);
        } else if (mWindowType == 6) {
            if (position == mSelectedPostion ) {
                holder.nameView.setTextColor(NetDiskApplication.getAppContext()
                        .getResources().getColor(R.color.file_sort_selected_color));
            } else {
                holder.nameView.setTextColor(NetDiskApplication.
                        getAppContext().getResources().getColor(R.color.white));
            }
        } else {
            // 默认不显示
            holder.iconView.setVisibility(View.GONE);
        }

        return convertView;
    }

}
