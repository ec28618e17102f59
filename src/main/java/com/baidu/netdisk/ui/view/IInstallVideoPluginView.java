/*
 * Extends IView with plugin install callbacks for start, download progress, failure by string
 * resource id and success, plus host Activity access.
 */
package com.baidu.netdisk.ui.view;

import android.app.Activity;

public interface IInstallVideoPluginView extends IView {

    public void onStartInstall();

    public void onUpdateDownloadProgress(int progress);

    public void onInstallFailed(int failMsgStringId);

    public void onInstallSuccess();

    public Activity getActivity();

}
