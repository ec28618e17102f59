/*
 * When run, deletes a batch of offline resources in a single provider call by passing the stored
 * list to deleteOfflineResourcesByTaskIds, using the view's context at run time.
 */
package com.baidu.netdisk.ui.presenter;

import java.util.ArrayList;

class DeleteRestTaskRunnable implements Runnable {

    final OfflineResourcesPresenter$DeleteRestTaskReceiver receiver;
    final ArrayList fileList;

    DeleteRestTaskRunnable(OfflineResourcesPresenter$DeleteRestTaskReceiver deleteRestTaskReceiver, ArrayList fileList) {
        this.receiver = deleteRestTaskReceiver;
        this.fileList = fileList;
    }

    @Override
    public void run() {
        receiver.presenter.resourceProvider.deleteOfflineResourcesByTaskIds(receiver.presenter.view.getContext(),
                fileList);
    }
}
