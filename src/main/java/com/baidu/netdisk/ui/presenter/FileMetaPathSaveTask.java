/*
 * When run, turns the receiver's paths into offline resource rows and writes them through the
 * resources provider. It then starts progress polling and announces the new task to local
 * listeners. Each path becomes a File that carries only its path, converted by
 * ResourceModel.fromFiles with false as the second argument.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.model.resources.ResourceModel;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;

import java.util.ArrayList;

class FileMetaPathSaveTask implements Runnable {

    final WapResourcePresenter$FileMetaResultReceiver receiver;
    final WapResourcePresenter presenter;

    FileMetaPathSaveTask(WapResourcePresenter$FileMetaResultReceiver fileMetaResultReceiver,
                         WapResourcePresenter wapResourcePresenter) {
        this.receiver = fileMetaResultReceiver;
        this.presenter = wapResourcePresenter;
    }

    @Override
    public void run() {
        ResourcesProviderHelper resourcesProviderHelper =
                new ResourcesProviderHelper(AccountUtils.getInstance().getBduss());
        ArrayList<File> addItem = new ArrayList<File>();
        File file;
        // The loop keeps the receiver's path order; an empty list still leads to the insert,
        // polling and broadcast below.
        for (int i = 0, len = receiver.paths.size(); i < len; i++) {
            file = new File();
            file.path = receiver.paths.get(i);
            addItem.add(file);
        }

        ArrayList<ResourceModel> resourceModels = ResourceModel.fromFiles(addItem, false);
        resourcesProviderHelper.insertOfflineResources(presenter.view.getContext(), resourceModels);
        RestTaskProgressQueryPolling.getInstance().startPolling();
        // LocalBroadcastManager delivers only within this process, to receivers registered for
        // ACTION_NEW_FINISH_OFFLINE_TASK.
        LocalBroadcastManager.getInstance(presenter.view.getContext()).sendBroadcast(new
                Intent("com.baidu.netdisk.ACTION_NEW_FINISH_OFFLINE_TASK"));
    }
}
