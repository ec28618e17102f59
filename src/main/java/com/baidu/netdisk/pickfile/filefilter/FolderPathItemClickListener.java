/*
 * Click listener bound to one folder path of a FolderPathLayout. It forwards the clicked view and
 * that path to the layout's folder listener, which is read at click time, so a listener set later
 * still receives the clicks.
 */
package com.baidu.netdisk.pickfile.filefilter;

import android.view.View;

/**
 * 文件夹目录点击监听
 */
class FolderPathItemClickListener implements View.OnClickListener {
    
    final FolderPathLayout pathLayout;
    final String path;

    FolderPathItemClickListener(FolderPathLayout pathLayout, String path) {
        this.pathLayout = pathLayout;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when the layout has no folder listener. The path was fixed when this
        // listener was built.
        if (pathLayout.mFolderItemClickListener != null) {
            pathLayout.mFolderItemClickListener.onFolderItemClicked(v, path);
        }
    }
}
