/*
 * Binds the multi-file share list to the fragment's mFiles list, one row per file, showing an
 * icon, size, modification time, a localized title and a thumbnail. When the fragment's options
 * allow saving, each visible checkbox is set from mCheckSelectedMap and gets an ItemCheckListener
 * for its position. Binding also re-applies that map to mChooseItemFileset and mFilesResult, so
 * both follow the stored state of every row that has been displayed.
 */
package com.baidu.netdisk.module.sharelink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.imageloader.ThumbnailSizeType;
import com.baidu.xcloud.netdisk.R;

import java.util.Date;

class ShareFileAdapter extends BaseAdapter {
    /**
     * ItemCheckListener reaches the fragment's selection state through this field.
     */
    final MutilShareFileFragment fragment;
    private LayoutInflater inflater;

    public ShareFileAdapter(MutilShareFileFragment fragment, Context context) {
        this.fragment = fragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Read live from the fragment's list, so the count follows mFiles directly.
        return fragment.mFiles.size();
    }

    public File getFile(int position) {
        return fragment.mFiles.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a newly inflated row looks up its child views; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_share_file_list, parent, false);
            holder = new ViewHolder(fragment);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_share_file_list_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_share_file_list_time);
            holder.sizeView = (TextView) convertView.findViewById(R.id.item_share_file_list_size);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_share_file_list_icon);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_share_file_list_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        File file = fragment.mFiles.get(position);
        // isVideoDir is computed from file.isDir. When it is true the size text is blanked, and in
        // files-only mode the checkbox is hidden.
        boolean isVideoDir = FileHelper.isVideoType(file.isDir);
        String path = FileHelper.getPathAfterColon(file.path, file.filename);
        int iconResId = FileHelper.getFileIconResId(file.filename, isVideoDir, path, 0);
        holder.iconView.setImageResource(iconResId);
        holder.sizeView.setText(isVideoDir ? "" : FileHelper.formatFileSize(file.size));
        // serverMTime is scaled by 1000 for Date's milliseconds, so 1500000000 becomes
        // 1500000000000. A value of zero or less clears the text instead, so a recycled row does
        // not keep the previous file's time.
        if (file.serverMTime > 0) {
            holder.timeView.setText(MutilShareFileFragment.DATE_FORMAT.format(new Date(file.serverMTime * 1000)));
        } else {
            holder.timeView.setText(null);
        }

        holder.titleView.setText(getTitle(file.path, file.filename));

        // Server thumbnail info, when present, supplies url1; otherwise the computed path is
        // passed. Both calls get iconResId and the row's icon view.
        if (file.thumbs != null) {
            NetDiskUtils.loadThumbnailIfMedia(file.filename, file.thumbs.url1,
                    ThumbnailSizeType.LIST_THUMBNAIL_SIZE, holder.iconView, iconResId);
        } else {
            NetDiskUtils.displayThumbnail(file.filename, path, ThumbnailSizeType.LIST_THUMBNAIL_SIZE,
                    holder.iconView, iconResId);
        }


        if (fragment.options.isAllowSave()) {
            // ItemCheckListener reads this path back from the clicked checkbox.
            holder.checkBox.setTag(path);
            if (isVideoDir && fragment.options.isFilesOnly()) {
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                if (fragment.mCheckSelectedMap.get(position)) {
                    fragment.mChooseItemFileset.add(path);
                    // The contains check keeps mFilesResult free of duplicates when the same row
                    // is bound again while scrolling.
                    if (!fragment.mFilesResult.contains(file)) {
                        fragment.mFilesResult.add(file);
                    }
                } else {
                    fragment.mFilesResult.remove(file);
                    fragment.mChooseItemFileset.remove(path);
                }
                holder.checkBox.setChecked(fragment.mCheckSelectedMap.get(position));
                // A new listener on each bind captures the current position, because a recycled
                // checkbox may have served another row before.
                holder.checkBox.setOnClickListener(new ItemCheckListener(this, position));
            }
        } else {
            // Without save permission the checkbox stays hidden and the selection collections are
            // left untouched.
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        
        return convertView;
    }

    /**
     * Takes the part of the path after the colon, picks its file name or the given default, and
     * lets the helper localize it using the full path.
     */
    private String getTitle(String path, String defaultFileName) {
        String fullPath = FileHelper.getPathAfterColon(path, defaultFileName);
        String name = FileHelper.getFileNameOrDefault(fullPath, defaultFileName);
        return NetDiskUtils.localizeDirName(fragment.getContext(), fullPath, name);
    }
}
