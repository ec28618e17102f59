/*
 * Binds rows of a favorites cursor to list items: newView inflates item_resource, and bindView
 * fills the icon, title, description and an add/added button from named columns. The button state
 * comes only from whether parent_path is null. Each bind builds a Resource from the current row
 * and gives it, with this adapter, to a ResourceAddClickListener. Icons load through the shared
 * ImageLoader with a listener that receives the adapter, URL, view and options.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.model.resources.Resource;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 收藏资源列表的适配器
 */
public class ResourceListAdapter extends CursorAdapter {

    private static final String TAG = "ResourceListAdapter";
    private final LayoutInflater mInflater;

    public ResourceListAdapter(Context context) {
        // Starts with no cursor and no auto-requery, so rows appear only after a cursor is
        // supplied later through the CursorAdapter API.
        super(context, null, false);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the ListView adds the row itself; passing parent still
        // lets the layout params of item_resource apply.
        return mInflater.inflate(R.layout.item_resource, parent, false);
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {
        // 初始化资源图标
        ImageView icon = (ImageView)view.findViewById(R.id.resource_icon);
        // getColumnIndex returns -1 for a missing column and the getter then fails, so the cursor
        // must carry every column read in this class.
        String iconUrl = cursor.getString(cursor.getColumnIndex("logo_url"));
        displayImage(icon, iconUrl);

        // 初始化资源名称
        TextView name = (TextView)view.findViewById(R.id.resource_name);
        name.setText(cursor.getString(cursor.getColumnIndex("title")));

        // 初始化资源描述
        TextView description = (TextView)view.findViewById(R.id.resource_description);
        description.setText(cursor.getString(cursor.getColumnIndex("description")));

        // 设置收藏资源的操作按钮
        TextView operate = (TextView)view.findViewById(R.id.resource_operate);
        String parentPath = cursor.getString(cursor.getColumnIndex("parent_path"));
        boolean existedInNetdisk = false;
        // For example, a row whose parent_path is "/apps" shows resource_added, while a null
        // parent_path shows resource_add.
        if(null != parentPath) {
            existedInNetdisk = true;
        }
        // The flag is stored as a Boolean tag so code holding only the view can read the state.
        operate.setTag(existedInNetdisk);
        if(existedInNetdisk) {
            operate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_resource_added, 0, 0);
            operate.setText(R.string.resource_added);
        }else {
            operate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.button_add_resource, 0, 0);
            operate.setText(R.string.resource_add);
        }

        // 将收藏了的数据初始化一个资源
        int sid = cursor.getInt(cursor.getColumnIndex("sid"));
        // Built now because rows are recycled and the cursor moves on; the listener must keep this
        // row's data and not read the cursor later.
        final Resource resource = buildFavoriteResource(cursor);

        // Replaces any listener left on this recycled view by a previous row.
        operate.setOnClickListener(new ResourceAddClickListener(this, resource));
    }

    /**
     * 显示ImageView
     * @param imageView 展示imageView
     * @param url 要展示的图片连接
     */
    private void displayImage(ImageView imageView, String url) {
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and the default icon shows
        // while loading and for an empty URL.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory()
        .cacheOnDisc()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showStubImage(R.drawable.resource_icon_default)
        .showImageForEmptyUri(R.drawable.resource_icon_default)
        .build();

        // The ImageLoader singleton must already be initialised before the first bind.
        ImageLoader.getInstance().displayImage(url, imageView, options,
                new ResourceIconLoadingListener(this, url, imageView, options));
    }

    /**
     * 通过收藏夹中的数据所属资源
     * @param cursor
     * @return 从收藏夹资源表中构建的资源
     */
    private Resource buildFavoriteResource(Cursor cursor) {
        // Only the columns below are copied; other Resource fields keep their defaults.
        Resource resource = new Resource();
        resource.category = cursor.getInt(cursor.getColumnIndex("category"));
        resource.description = cursor.getString(cursor.getColumnIndex("description"));
        resource.sid = cursor.getLong(cursor.getColumnIndex("sid"));
        resource.logoUrl = cursor.getString(cursor.getColumnIndex("logo_url"));
        resource.url = cursor.getString(cursor.getColumnIndex("url"));
        resource.originalUrl = cursor.getString(cursor.getColumnIndex("original_url"));
        resource.title = cursor.getString(cursor.getColumnIndex("title"));
        return resource;
    }
}
