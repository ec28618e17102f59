/*
 * Lists the names of files being shared, one row each for at most five entries. When there are
 * more, a sixth row gives the total count instead of further names. Each named row is formatted
 * with a folder or file string chosen from the parallel boolean array.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.netdisk.util.FileHelper;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

public class ShareFileListAdapter extends BaseAdapter {
    private ArrayList<String> mFilelist;
    private LayoutInflater mInflater;
    private Context mContext;
    private boolean[] shareFilesIsDir;
    /**
     * For example, 8 paths give getCount 6: rows 0–4 show names and row 5 shows the "etc" text
     * with 8.
     */
    private static final int MAX_SIZE = 5;

    public ShareFileListAdapter(Context context, ArrayList<String> list, boolean[] isShareFilesDir) {
        mFilelist = list;
        shareFilesIsDir = isShareFilesDir;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        if (mFilelist == null)
            return 0;
        else
            return (mFilelist.size() > MAX_SIZE) ? (MAX_SIZE + 1) : mFilelist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareFileViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.share_filelist_item, parent, false);
            TextView filename = (TextView) convertView.findViewById(R.id.filelist_item_text);
            holder = new ShareFileViewHolder(this);
            holder.nameView = filename;
            convertView.setTag(holder);
        } else {
            holder = (ShareFileViewHolder) convertView.getTag();
        }
        if (position < MAX_SIZE) {
            String filename = FileHelper.getFileName(mFilelist
                    .get(position));
            String showName;
            // The flags array is indexed by the same position as the path list, so it must be at
            // least as long as the number of named rows shown.
            if (shareFilesIsDir[position]) {
                showName = mContext.getResources().getString(R.string.message_content_file_list_folder_name,
                        filename);
            } else {
                showName = mContext.getResources().getString(R.string.message_content_file_list_file_name,
                          filename);
            }
            holder.nameView.setText(showName);
        } else if (position == MAX_SIZE && mFilelist.size() > MAX_SIZE) {
            String etcString = mContext.getResources().getString(R.string.message_content_file_etc,
                    mFilelist.size());
            holder.nameView.setText(etcString);
        }

        return convertView;
    }
}
