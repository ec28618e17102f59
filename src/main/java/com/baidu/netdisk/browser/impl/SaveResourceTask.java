/*
 * A Runnable that OfflineDownloadResultReceiver runs on a new Thread. It inserts one resource
 * record into the local store and then starts task-progress polling through the shared
 * RestTaskProgressQueryPolling instance. Polling is started only after the insert call returns.
 * The Context comes from the receiver's entity callback at run time.
 */
package com.baidu.netdisk.browser.impl;

import com.baidu.netdisk.model.resources.ResourceModel;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.ui.presenter.RestTaskProgressQueryPolling;

/**
     * @ClassName: SaveResourceTask
     * @Description: 插入资源ResourceModel，保存到本地库中的线程
     */
    class SaveResourceTask implements Runnable {
        final OfflineDownloadResultReceiver receiver;
        final ResourcesProviderHelper resourceProvider;
        final ResourceModel resource;

        SaveResourceTask(OfflineDownloadResultReceiver receiver, ResourcesProviderHelper resourceProvider, ResourceModel resource) {
            this.receiver = receiver;
            this.resourceProvider = resourceProvider;
            this.resource = resource;
        }

        @Override
        public void run() {
            // The record arrives with its status already set by the caller, and it is inserted as
            // given.
            resourceProvider.insertOfflineResource(receiver.entity.callback.getContext(), resource);
            RestTaskProgressQueryPolling.getInstance().startPolling();
            RestTaskProgressQueryPolling.getInstance().startPolling();
        }

    }
