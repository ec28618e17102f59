/*
 * Runnable that calls MainPagerAdapter.hideGuide for the page index fixed at construction, so a
 * Handler can hide one page's guide later.
 */
package com.baidu.netdisk.ui;

/**
 * 隐藏提示的任务
 */
class GuideHideRunnable implements Runnable {

    final MainPagerAdapter adapter;

    private int position;

    GuideHideRunnable(MainPagerAdapter adapter, final int page) {
        this.adapter = adapter;
        this.position = page;
    }

    @Override
    public void run() {
        adapter.hideGuide(position);
    }
}
