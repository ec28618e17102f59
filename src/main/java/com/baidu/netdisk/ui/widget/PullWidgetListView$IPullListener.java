/*
 * Pull callbacks: onPullDown fires on release-to-refresh, and onPullUp on an upward drag at the
 * bottom while connected.
 */
package com.baidu.netdisk.ui.widget;

public abstract interface PullWidgetListView$IPullListener
{
  public abstract void onPullDown();

  public abstract void onPullUp();
}
