/*
 * Binds a cursor of favorite resource sites to grid cells. Position 0 is always an add-site cell,
 * and the other rows show a title and a logo loaded through ImageLoader. The mode field picks
 * between normal display (1) and edit display (any other value, set to 2 by the long-click
 * listener). In edit display each row also shows a delete button wired to
 * FavoriteDeleteClickListener. newView inflates favorite_item and caches its child views in a
 * FavoriteViewHolder tag, which bindView reads back.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 收藏资源站Adapter
 * 
 */
class FavoriteResourceAdapter extends CursorAdapter {
    private final LayoutInflater inflater;
    /**
     * Shared by all logo loads: it caches in memory and on disk, decodes as RGB_565, and shows the
     * default resource icon while loading or when the URL is empty.
     */
    final DisplayImageOptions displayOptions =
            new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showStubImage(R.drawable.resource_icon_default).showImageForEmptyUri(R.drawable.resource_icon_default)
                    .build();
    /**
     * 1 is normal display; any other value is edit display with delete buttons.
     */
    private int mode = 1;
    final FavoriteResourceFragment fragment;

    FavoriteResourceAdapter(FavoriteResourceFragment fragment, Context context) {
        // Starts with no cursor and with autoRequery off, so rows appear only after the owner
        // supplies a cursor.
        super(context, null, false);
        this.fragment = fragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    void setMode(int mode) {
        this.mode = mode;
        // Rebinds the visible cells so delete buttons appear or disappear as soon as the mode
        // changes.
        notifyDataSetChanged();
    }

    int getMode() {
        return mode;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values getItemViewType returns, so recycled views are only reused for
        // cells of the same kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Example: in mode 2, position 0 gives type 0 and position 3 gives type 2; in mode 1,
        // position 3 gives type 1.
        if(position == 0) {
            viewType = 0;
        } else if(mode == 1) {
            viewType = 1;
        } else {
            viewType = 2;
        }
        return viewType;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The type is recomputed from the cursor position, so it follows the current mode.
        int type = getItemViewType(cursor.getPosition());
        FavoriteViewHolder holder = (FavoriteViewHolder) view.getTag();

        switch(type) {
        case 0:
            holder.deleteButton.setVisibility(View.GONE);
            holder.iconBox.setBackgroundResource(R.drawable.favorite_add_item_selector);
            holder.icon.setImageBitmap(null);
            holder.text.setText(R.string.add_resource_site);
            break;

        case 1:
            holder.deleteButton.setVisibility(View.GONE);
            holder.iconBox.setBackgroundResource(R.drawable.favorite_icon_background);
            holder.text.setText(cursor.getString(cursor
                    .getColumnIndex("title")));
            ImageLoader.getInstance().displayImage(cursor
                    .getString(cursor.getColumnIndex("logo_url")), holder.icon, displayOptions, null);
            break;

        case 2:
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.iconBox.setBackgroundResource(R.drawable.favorite_icon_background);
            holder.text.setText(cursor.getString(cursor
                    .getColumnIndex("title")));
            // Storing the row's _id on the button lets FavoriteDeleteClickListener know which
            // favorite to delete.
            holder.deleteButton.setTag(cursor.getInt(cursor.getColumnIndex("_id")));
            holder.deleteButton.setOnClickListener(new FavoriteDeleteClickListener(this));
            Logger.debug("ResourceFavoritesFragment","cursor.getString(cursor.getColumnIndex(FavoriteResource.LOGO_URL)) = " + cursor.getString(cursor.getColumnIndex("logo_url")));
            ImageLoader.getInstance().displayImage(cursor
                    .getString(cursor.getColumnIndex("logo_url")), holder.icon, displayOptions, null);
            break;

        default:
            throw new IllegalArgumentException("不支持的视图类型");
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.favorite_item, parent, false);
        FavoriteViewHolder holder = new FavoriteViewHolder(this);
        holder.iconBox = (RelativeLayout) view.findViewById(R.id.icon_box);
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.text = (TextView) view.findViewById(R.id.text);
        holder.deleteButton = (ImageView) view.findViewById(R.id.del);
        view.setTag(holder);
        return view;
    }
}
