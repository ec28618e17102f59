/*
 * Forwards a click on a directory row to the adapter's context when that context is a
 * FilePickActivity or a SelectFolderActivity; for any other context the click is ignored.
 */
package com.baidu.netdisk.pickfile;

import android.view.View;

class PickDirectoryClickListener implements View.OnClickListener {

    final PickDirectoryAdapter adapter;

    PickDirectoryClickListener(PickDirectoryAdapter adapter) {
        this.adapter = adapter;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // The context type is checked at click time, not when the listener is built.
        if (adapter.mContext instanceof FilePickActivity) {
            FilePickActivity activity = (FilePickActivity) adapter.mContext;
            activity.onPickDirectoryRelativeLayoutClicked(view);
        } else if (adapter.mContext instanceof SelectFolderActivity) {
            SelectFolderActivity activity = (SelectFolderActivity) adapter.mContext;
            activity.onPickDirectoryRelativeLayoutClicked(view);
        }
    }

}
