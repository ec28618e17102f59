/*
 * Posted work that starts the plugin item's rotate animation on its running tag, the counterpart
 * of the stop runnable.
 */
package com.baidu.netdisk.ui.widget;

class PluginsItemStartRunnable implements Runnable {
    final PluginsItemView view;

    PluginsItemStartRunnable(final PluginsItemView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.mTagOfRunning.startAnimation(view.mAnimationRotate);
    }
}
