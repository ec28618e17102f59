/*
 * Lists history resources from a cursor. newView inflates a row and caches its child views in a
 * HistoryResourceViewHolder set as the view tag. bindView reads the title, status and url columns
 * by name into that holder. The adapter starts with no cursor, so one must be supplied later.
 */
package com.baidu.netdisk.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.xcloud.netdisk.R;

public class HistoryResourceAdapter extends CursorAdapter {

    private static final String TAG = "HistoryResourceAdapter";
    
    private final LayoutInflater mInflater;
    
    public HistoryResourceAdapter(Context context) {
        // No cursor yet and auto-requery off.
        super(context, null, false);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context arg1, Cursor cursor) {
        // The holder was attached in newView, so each recycled row reuses its looked-up children.
        HistoryResourceViewHolder holder = (HistoryResourceViewHolder) view.getTag();
        
        String title = cursor.getString(cursor.getColumnIndex("title"));
        holder.titleView.setText(title);
        
        // The icon comes from the title's file type, and image files are overridden with the list
        // image icon.
        int iconId = FileHelper.getFileIconResId(title, false, null, 0);
        if (NetDiskUtils.isImageFile(title)) {
            iconId = R.drawable.icon_list_image;
        }
        holder.icon.setBackgroundResource(iconId);
        
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        // Status 0 means download to local and 1 means saved to netdisk. Any other value sets no
        // text, so a recycled row keeps its previous label.
        if (status == 0) {
            holder.dateView.setText(R.string.download_2_local);
        } else if (1 == status) {
            holder.dateView.setText(R.string.save_to_netdisk);
        }
        
        String url = cursor.getString(cursor.getColumnIndex("url"));
        holder.urlView.setText(url);
    }

    @Override
    public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
        View view = mInflater.inflate(R.layout.item_history_resource, arg2, false);

        HistoryResourceViewHolder holder = new HistoryResourceViewHolder(this);
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.urlView = (TextView) view.findViewById(R.id.desc);
        holder.dateView = (TextView) view.findViewById(R.id.status);
        
        view.setTag(holder);
        
        return view;
    }

}
