/*
 * Marker interface that declares no methods, so implementing it requires no behavior.
 */
package com.baidu.netdisk.ui.widget;

public abstract interface PullWidgetListView$ISearchAndRankListener
{
}
