/*
 * Cursor-backed adapter for recommended apps on the app list screen. newView inflates the same row
 * layout as AppListAdapter and caches its views in a RecommendViewHolder, which bindView then
 * fills from the cursor row. Each row's button is labelled as download and carries the download
 * URL as its tag, which AppDownloadClickListener opens. The icon is fetched from a URL through the
 * list screen.
 */
package com.baidu.netdisk.module.toolbox;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

class RecommendAppListAdapter extends CursorAdapter {

    final StrengthenAppList list;

    private final LayoutInflater inflater;

    public RecommendAppListAdapter(StrengthenAppList list, Context context, Cursor c) {
        // Passing true enables automatic requery when the cursor's content changes.
        super(context, c, true);
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final RecommendViewHolder holder = (RecommendViewHolder) view.getTag();
        holder.name.setText(cursor.getString(cursor.getColumnIndex("app_title")));
        holder.desc.setText(cursor.getString(cursor.getColumnIndex("app_desc")));
        // Any non-zero value shows the badge: 1 or 2 show it, and only 0 hides it.
        int isRecommend = cursor.getInt(cursor.getColumnIndex("is_recommend"));
        String downUrl = cursor.getString(cursor.getColumnIndex("download_url"));
        String iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
        holder.appId = cursor.getInt(cursor.getColumnIndex("app_id"));
        String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
        if( isRecommend == 0 ) {
            holder.recommendTag.setVisibility(View.GONE);
        } else {
            holder.recommendTag.setVisibility(View.VISIBLE);
        }
        Logger.info("StrengthenAppList","iconurl :"+iconUrl);
        // Image loading is handed to the list screen's displayImage, using the icon_url column.
        list.displayImage(holder.icon, iconUrl);
        // Here the tag is a URL, not a package name; the package name instead goes to the listener
        // for the statistics event.
        holder.button.setTag(downUrl);
        // The label is set on every bind, so one shared row layout can serve both lists.
        holder.button.setText(R.string.imagepager_bt_download);
        holder.button.setOnClickListener(new AppDownloadClickListener(this, packageName));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.item_strengthen_list, parent, false);
        final RecommendViewHolder holder = new RecommendViewHolder(this);
        holder.icon = (ImageView) view.findViewById(R.id.item_strengthen_list_icon);
        holder.recommendTag = (ImageView) view.findViewById(R.id.item_strengthen_list_tag_of_recommend);
        holder.button = (Button) view.findViewById(R.id.item_strengthen_list_op_button);
        holder.name = (TextView) view.findViewById(R.id.item_strengthen_list_name);
        holder.desc = (TextView) view.findViewById(R.id.item_strengthen_list_desc);
        view.setTag(holder);
        return view;
    }

}
