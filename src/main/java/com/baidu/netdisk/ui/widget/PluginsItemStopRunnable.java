/*
 * Posted work that clears any animation on the plugin item's running tag, ending its rotation.
 */
package com.baidu.netdisk.ui.widget;

class PluginsItemStopRunnable implements Runnable {
    final PluginsItemView view;

    PluginsItemStopRunnable(final PluginsItemView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.mTagOfRunning.clearAnimation();
    }

}
