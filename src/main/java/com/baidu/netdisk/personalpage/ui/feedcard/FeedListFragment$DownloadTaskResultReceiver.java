/*
 * Receives the direct download task's outcome but acts on neither case, so the fragment reference
 * it holds is never read here.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

/**
 * Receiver for the direct download task.
 */
class FeedListFragment$DownloadTaskResultReceiver extends com.baidu.netdisk.task.TaskResultReceiver {

    final FeedListFragment feedListFragment;

    FeedListFragment$DownloadTaskResultReceiver(FeedListFragment feedListFragment, android.os.Handler handler) {
        super(handler);
        this.feedListFragment = feedListFragment;
    }

    /**
     * Both outcomes are ignored here.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
    }
}
