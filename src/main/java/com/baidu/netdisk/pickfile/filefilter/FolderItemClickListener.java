package com.baidu.netdisk.pickfile.filefilter;

import android.view.View;

/**
 * Set on FolderPathLayout to receive taps on its path segments.
 */
public interface FolderItemClickListener {
    
    /**
     * Callback called when a directory item is clicked.
     * 
     * @param view the clicked item view
     * @param path The path represented by the item when it is clicked
     */
    public void onFolderItemClicked(View view, String path);
}
