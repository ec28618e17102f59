/*
 * A Runnable, started on its own thread by OfflineDownloadResultReceiver, inserts one offline
 * resource through the helper using the receiver's view context. Polling through the shared
 * RestTaskProgressQueryPolling instance starts only after the insert call returns.
 */
package com.baidu.netdisk.ui.receiver;

import com.baidu.netdisk.model.resources.ResourceModel;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.ui.presenter.RestTaskProgressQueryPolling;

class SaveOfflineTask implements Runnable {
    final OfflineDownloadResultReceiver receiver;
    final ResourcesProviderHelper resourceHelper;
    final ResourceModel resource;

    SaveOfflineTask(OfflineDownloadResultReceiver receiver,
                    ResourcesProviderHelper resourceHelper, ResourceModel resource) {
        this.receiver = receiver;
        this.resourceHelper = resourceHelper;
        this.resource = resource;
    }

    public void run() {
        // The context comes from the receiver's view at run time, not when the task is created.
        resourceHelper.insertOfflineResource(receiver.view.getContext(), resource);
        RestTaskProgressQueryPolling.getInstance().startPolling();
    }
}
