/*
 * Cursor-backed adapter for app rows identified by package name on the app list screen. newView
 * inflates a row, caches its child views in an AppViewHolder and stores that holder as the row's
 * tag; bindView then fills the holder from the current cursor row. Each row's button carries the
 * package name as its tag and opens an uninstall confirmation through AppUninstallClickListener.
 * The holder's appId is read later by AppListItemClickListener to open the details screen.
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

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.util.BrowserLauncher;
import com.baidu.xcloud.netdisk.R;

class AppListAdapter extends CursorAdapter {

    final StrengthenAppList list;

    private final LayoutInflater inflater;

    public AppListAdapter(StrengthenAppList list, Context context, Cursor c) {
        // Passing true makes the base CursorAdapter requery automatically when the cursor's
        // content changes.
        super(context, c, true);
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // This depends on newView having stored an AppViewHolder as the tag; any other tag would
        // fail the cast.
        final AppViewHolder holder = (AppViewHolder) view.getTag();
        holder.name.setText(cursor.getString(cursor.getColumnIndex("app_title")));
        holder.desc.setText(cursor.getString(cursor.getColumnIndex("app_desc")));
        String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
        holder.appId = cursor.getInt(cursor.getColumnIndex("app_id"));
        // The badge is hidden on every bind because this adapter never shows it, although the row
        // layout it shares with the recommendation list has one.
        holder.recommendTag.setVisibility(View.GONE);
        // The icon is looked up locally from the package name, not loaded from a URL as in the
        // recommendation list.
        holder.icon.setImageDrawable(BrowserLauncher.getAppIcon(NetDiskApplication.appContext, packageName));
        holder.button.setTag(packageName);
        // A new listener is made on each bind; when clicked it reads the package name back from
        // the button tag set just above.
        holder.button.setOnClickListener(new AppUninstallClickListener(this));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.item_strengthen_list, parent, false);
        final AppViewHolder holder = new AppViewHolder(this);
        holder.icon = (ImageView) view.findViewById(R.id.item_strengthen_list_icon);
        holder.recommendTag = (ImageView) view.findViewById(R.id.item_strengthen_list_tag_of_recommend);
        holder.button = (Button) view.findViewById(R.id.item_strengthen_list_op_button);
        holder.name = (TextView) view.findViewById(R.id.item_strengthen_list_name);
        holder.desc = (TextView) view.findViewById(R.id.item_strengthen_list_desc);
        view.setTag(holder);
        return view;
    }

}
