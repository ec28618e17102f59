/*
 * Adds to IRefreshDataView only access to the hosting Activity.
 */
package com.baidu.netdisk.ui.view;

import android.app.Activity;

/**
 * The offline download list as its presenter drives it: refreshed with the offline tasks, and the
 * activity that opens finished files.
 */
public interface IOfflineView<T> extends IRefreshDataView<T> {

    public Activity getActivity();

}
