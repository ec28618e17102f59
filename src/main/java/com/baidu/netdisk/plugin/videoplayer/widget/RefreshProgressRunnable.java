/*
 * Carries one progress update for a VerticalProgressBar so it can be applied later, as a Runnable.
 * run applies the stored progress, secondary progress and animate flag through doRefreshProgress,
 * then hands this instance back to the bar through mRefreshProgressRunnable, after which
 * setArguments can load new values into the same object.
 */
package com.baidu.netdisk.plugin.videoplayer.widget;

/**
 * 异步刷新进度的task
 * mProgress 表示当前进度
 * mSecondaryProgress 表示第二进度
 */
class RefreshProgressRunnable implements Runnable {
    private int mProgress;
    private int mSecondaryProgress;
    private boolean mAnimate;

    final VerticalProgressBar progressBar;

    RefreshProgressRunnable(VerticalProgressBar progressBar, int progress, int secondaryProgress, boolean animate) {
        this.progressBar = progressBar;
        mProgress = progress;
        mSecondaryProgress = secondaryProgress;
        mAnimate = animate;
    }

    @Override
    public void run() {
        progressBar.doRefreshProgress(mProgress, mSecondaryProgress, mAnimate);
        // Stored only after the refresh has been applied.
        progressBar.mRefreshProgressRunnable = this;
    }

    public void setArguments(int progress, int secondaryProgress, boolean animate) {
        mProgress = progress;
        mSecondaryProgress = secondaryProgress;
        mAnimate = animate;
    }

}
