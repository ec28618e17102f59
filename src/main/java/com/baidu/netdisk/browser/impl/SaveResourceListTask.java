/*
 * A Runnable that OfflineFileInfoResultReceiver runs on a new Thread to update a list of resource
 * records in the local store by task id. The Context is fetched from the receiver's entity
 * callback when run executes, not when the task is built.
 */
package com.baidu.netdisk.browser.impl;

import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;

import java.util.ArrayList;

/**
     * @ClassName: SaveResourceListTask
     * @Description: 更新资源ResourceModel列表的线程
     */
    class SaveResourceListTask implements Runnable {
        final OfflineFileInfoResultReceiver receiver;
        final ResourcesProviderHelper resourceProvider;
        /**
         * A raw list holding the ResourceModel records built from the task-list response.
         */
        final ArrayList resourceList;

        SaveResourceListTask(OfflineFileInfoResultReceiver receiver, ResourcesProviderHelper resourceProvider, ArrayList resourceList) {
            this.receiver = receiver;
            this.resourceProvider = resourceProvider;
            this.resourceList = resourceList;
        }

        @Override
        public void run() {
            resourceProvider.updateOfflineResourcesByTaskId(receiver.entity.callback.getContext(), resourceList);
        }
    }
