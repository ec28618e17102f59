/*
 * Adapter for the popup menu list: each row shows an item's title and icon and takes the item's id
 * as its view id, which PopupMenuItemClickListener later reports as the clicked index.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

class TypeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<MyPopupMenuItem> items;

    public TypeListAdapter(Context context, ArrayList<MyPopupMenuItem> items, long itemId) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateItems(ArrayList<MyPopupMenuItem> items) {
        // Null or empty lists are ignored, keeping the current items; this method does not call
        // notifyDataSetChanged.
        if (items != null && items.size() > 0) {
            this.items = items;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids; the menu item's own id is set on the row view instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeItemHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.menu_list_type_item, parent, false);
            TextView title_v = (TextView) convertView.findViewById(R.id.type_name);
            ImageView op_image_v = (ImageView) convertView.findViewById(R.id.image);
            // The icon view stays GONE, so the image set on each bind is not shown.
            op_image_v.setVisibility(View.GONE);
            holder = new TypeItemHolder(this);
            holder.title = title_v;
            holder.icon = op_image_v;

            convertView.setTag(holder);

        } else {
            holder = (TypeItemHolder) convertView.getTag();
        }
        // Set on reused views too, so the id always matches the current position's item.
        convertView.setId(items.get(position).id);

        holder.title.setText(items.get(position).title);
        holder.icon.setImageResource(items.get(position).iconRes);

        return convertView;
    }
}
