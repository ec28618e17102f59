/*
 * Builds an offline-download task from a URL and a save path, then hands it to the file-system
 * service with receivers tied to the view.
 */
package com.baidu.netdisk.ui.presenter;

import com.baidu.netdisk.io.model.filesystem.RestTaskInfo;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.ui.view.IView;

import java.util.Locale;

public class UrlLinkPresenter {
    IView view;

    public UrlLinkPresenter(IView view) {
        this.view = view;
    }

    public void addUrlTask(String url, String path) {
        RestTaskInfo taskInfo;
        if (url.toUpperCase(Locale.getDefault()).startsWith("HTTP")) {
            taskInfo = RestTaskInfo.obtainHttpRestTaskInfo();
        } else {
            taskInfo = RestTaskInfo.obtainFtpRestTaskInfo();
        }
        taskInfo.savePath = path;
        taskInfo.sourceUrl = url;
        FileSystemServiceHelper.addRestTask(view.getContext(),
                new UrlLinkPresenter$AddRestTaskReceiver(this, view, new UrlLinkPresenter$GetOfflineFileInfoResultReceiver(this, view)), taskInfo);
    }
}
