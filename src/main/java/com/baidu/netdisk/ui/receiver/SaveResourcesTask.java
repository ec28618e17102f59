/*
 * A Runnable that updates stored offline resources, matched by task id, from the list a
 * GetOfflineFileInfoResultReceiver built, using that receiver's view context.
 */
package com.baidu.netdisk.ui.receiver;

import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;

import java.util.ArrayList;

class SaveResourcesTask implements Runnable {
    final GetOfflineFileInfoResultReceiver receiver;
    final ResourcesProviderHelper resourceHelper;
    /**
     * The list is raw, but the only caller passes ResourceModel items.
     */
    final ArrayList resources;

    SaveResourcesTask(GetOfflineFileInfoResultReceiver receiver,
                      ResourcesProviderHelper resourceHelper, ArrayList resources) {
        this.receiver = receiver;
        this.resourceHelper = resourceHelper;
        this.resources = resources;
    }

    public void run() {
        resourceHelper.updateOfflineResourcesByTaskId(receiver.view.getContext(), resources);
    }
}
