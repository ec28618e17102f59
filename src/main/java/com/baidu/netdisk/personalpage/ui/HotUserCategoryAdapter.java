/*
 * Shows the hot user categories from a cursor as a list of names and highlights one of them.
 * selectedPosition holds the highlighted cursor position. bindView gives that row a white text on
 * the attention background, while every other row uses the gray selector style.
 * setSelectedPosition stores the new position and rebinds the visible rows.
 */
package com.baidu.netdisk.personalpage.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

class HotUserCategoryAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    /**
     * -1 matches no cursor position, so nothing is highlighted until a selection is made.
     */
    private int selectedPosition = -1;

    final HotUserActivity activity;

    public HotUserCategoryAdapter(HotUserActivity activity, Context context) {
        super(context, null, false);
        this.activity = activity;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) view
                .getTag();
        //设置itemView

        viewHolder.nameView.setText(cursor.getString(cursor
                .getColumnIndex("name")));

        // The comparison uses cursor positions, so the highlight follows the row index, not the
        // category value.
        if (selectedPosition == cursor.getPosition()) {
            viewHolder.nameView.setBackgroundResource(R.drawable.feed_tetail_item_attention_normal);
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_white));
        } else {
            viewHolder.nameView.setBackgroundResource(R.drawable.hotuser_category_selector);
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_gray));
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent, so the root's layout params from the XML are dropped.
        View view = inflater.inflate(R.layout.item_hotuser_category, null);
        CategoryViewHolder viewHolder = new CategoryViewHolder(this);
        viewHolder.nameView = (TextView) view
                .findViewById(R.id.item_categroy_name);
        view.setTag(viewHolder);
        return view;
    }

    /**
     *
     * 功能描述：设置选择项
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // 刷新
        notifyDataSetChanged();
    }
}
