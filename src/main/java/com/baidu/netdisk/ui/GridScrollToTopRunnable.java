/*
 * Selects the first grid item when run; ViewModeSwitcher posts it to scroll the grid to the top.
 */
package com.baidu.netdisk.ui;

final class GridScrollToTopRunnable implements Runnable {
    final ViewModeSwitcher owner;

    GridScrollToTopRunnable(ViewModeSwitcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.gridView.setSelection(0);
    }
}
