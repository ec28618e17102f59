/*
 * Deletes one offline resource, named by the task id given at construction, through the
 * presenter's resource provider when run.
 */
package com.baidu.netdisk.ui.presenter;

class CancelRestTaskRunnable implements Runnable {

    final OfflineResourcesPresenter$CancelRestTaskReceiver receiver;
    final String taskId;

    CancelRestTaskRunnable(OfflineResourcesPresenter$CancelRestTaskReceiver cancelRestTaskReceiver, String str) {
        this.receiver = cancelRestTaskReceiver;
        this.taskId = str;
    }

    @Override
    public void run() {
        // The context is read from the view when the task runs, not when it is built.
        receiver.presenter.resourceProvider.deleteOfflineResource(receiver.presenter.view.getContext(), taskId);
    }
}
