/*
 * Binds offline task rows from a cursor to list items: newView inflates a row and caches its child
 * views in an OfflineViewHolder tag, and bindView fills the title, icon, status text and delete
 * button from the current row. The delete button is hidden for completed tasks and otherwise
 * carries the task id as its tag and a DeleteClickListener holding the row status. Downloading
 * rows show a percentage; other statuses map to a fixed message.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.xcloud.netdisk.R;

class OfflineResourceAdapter extends CursorAdapter {
    final OfflineListFragment fragment;
    private final LayoutInflater inflater;

    OfflineResourceAdapter(final OfflineListFragment fragment, final Context context) {
        // Starts with a null cursor and no auto-requery flag, so the list is empty until a cursor
        // is supplied.
        super(context, null, false);
        this.fragment = fragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(final View v, final Context context, final Cursor cursor) {
        // The tag is the holder set in newView, so a view not made by newView would fail this
        // cast.
        OfflineViewHolder holder = (OfflineViewHolder) v.getTag();
        String taskName = cursor.getString(
                cursor.getColumnIndex("task_name"));
        holder.titleView.setText(taskName);

        int iconId = FileHelper.getFileIconResId(taskName, false, null, 0);

        // Image files get the generic image icon, replacing whatever FileHelper chose.
        if (NetDiskUtils.isImageFile(taskName)) {
            iconId = R.drawable.icon_list_image;
        }

        holder.iconView.setBackgroundResource(iconId);

        int status = cursor.getInt(cursor.getColumnIndex("status"));

        if (OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue() == status) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        if (OfflineResourceEnum.DOWNLOADING.getValue() == status) {
            long fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
            // Integer division: 512 finished bytes of 2048 gives 25; a zero file_size skips the
            // division.
            if (0 != fileSize) {
                long process = cursor.getLong(cursor.getColumnIndex("finish_size"))
                        * 100 / fileSize;
                String percent = context.getResources().getString(
                        R.string.offline_download_percent, process);
                holder.descView.setText(percent);
                // The last percent is kept as the tag so that a later bind with file_size 0 can
                // keep showing it instead of the refreshing text.
                holder.descView.setTag(percent);
            } else {
                String temp = (String) holder.descView.getTag();
                temp = TextUtils.isEmpty(temp) ? context.getResources().getString(R.string.refreshing) :
                        temp;
                holder.descView.setText(temp);
            }

        } else {
            holder.descView.setText(getStatusStringRes(status));
        }

        String taskId = cursor.getString(
                cursor.getColumnIndex("task_id"));

        holder.deleteButton.setTag(taskId);
        // A new listener is made on each bind, so a recycled view always carries the current row's
        // status.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, status));

    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        // Inflated with attachToRoot false so the list view adds the row itself.
        View view = inflater.inflate(R.layout.item_offline_resource, parent, false);
        OfflineViewHolder holder = new OfflineViewHolder(this);
        holder.iconView = (ImageView) view.findViewById(R.id.icon);
        holder.deleteButton = (ImageView) view.findViewById(R.id.del_btn);
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.descView = (TextView) view.findViewById(R.id.desc);
        view.setTag(holder);

        return view;
    }

    /**
     * 获得ui标示符
     *
     * @param status     任务状态
     * @return           对应的ui标识符
     */
    private int getStatusStringRes(int status) {
        // Statuses not listed below, including unknown values, fall through to the transfer error
        // text; TASK_EXISTS shows the same saved text as DOWNLOAD_COMPLETE.
        int result = R.string.resource_saved;
        if (OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue() == status) {
            result = R.string.resource_saved;
        }
        else if (OfflineResourceEnum.DOWNLOADING.getValue() == status) {
            result = R.string.resource_saving;
        }
        else if (OfflineResourceEnum.SYSTEM_ERROR.getValue() == status
                || OfflineResourceEnum.DOWNLOAD_TIMEOUT.getValue() == status
                || OfflineResourceEnum.DOWNLOAD_FAILED.getValue() == status) {
            result = R.string.transfer_error;
        }
        else if (OfflineResourceEnum.RESOURCE_NO_EXISTS.getValue() == status) {
            result = R.string.resource_not_found;
        }
        else if (OfflineResourceEnum.TASK_EXISTS.getValue() == status) {
            result = R.string.resource_saved;
        }
        else if (OfflineResourceEnum.NO_REMOTE_SPACE.getValue() == status) {
            result = R.string.baidu_yun_no_storage;
        }
        else {
            result = R.string.transfer_error;
        }
        return result;
    }
}
