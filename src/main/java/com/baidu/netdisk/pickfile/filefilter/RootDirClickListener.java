/*
 * Forwards a click to the path layout's folder item listener, passing the layout's root directory;
 * nothing happens when no listener is set.
 */
package com.baidu.netdisk.pickfile.filefilter;

import android.view.View;

class RootDirClickListener implements View.OnClickListener {

    final FolderPathLayout pathLayout;

    RootDirClickListener(FolderPathLayout pathLayout) {
        this.pathLayout = pathLayout;
    }

    @Override
    public void onClick(View v) {
        if (pathLayout.mFolderItemClickListener != null) {
            pathLayout.mFolderItemClickListener.onFolderItemClicked(v, pathLayout.rootDir);
        }
    }
}
