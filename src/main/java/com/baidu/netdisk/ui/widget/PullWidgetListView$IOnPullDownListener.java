/*
 * Callbacks for refresh, rank and search; PullWidgetListView calls onRefresh after a
 * release-to-refresh gesture.
 */
package com.baidu.netdisk.ui.widget;

public abstract interface PullWidgetListView$IOnPullDownListener
{
  public abstract void onRank();

  public abstract void onRefresh();

  public abstract void onSearch();
}
