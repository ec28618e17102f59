/*
 * Wraps a call to SafeConfigFacade.reset() in a Runnable so that a thread or handler can run it
 * later.
 */
package com.baidu.netdisk.personalpage.ui;

import com.baidu.netdisk.util.config.SafeConfigFacade;

class ConfigInitRunnable implements Runnable{
    final FeedFolderListActivity activity;

    ConfigInitRunnable(FeedFolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SafeConfigFacade.reset();
    }
}
