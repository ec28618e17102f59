/*
 * Saves fetched file metadata, then refreshes the offline resource rows for the stored items. run
 * passes the GetMetaResponse and a FileSystemProviderHelper to the receiver's saveFileMeta. It
 * then converts the items with ResourceModel.fromFiles(items, true) and passes the models to
 * updateOfflineResourcesByServerUrl instead of inserting new rows.
 */
package com.baidu.netdisk.ui.presenter;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.GetMetaResponse;
import com.baidu.netdisk.model.resources.ResourceModel;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;

import java.util.ArrayList;

class ResourceListSaveTask implements Runnable {

    final OfflineResourcesPresenter$FileMetaResultReceiver receiver;
    final ArrayList items;
    final OfflineResourcesPresenter presenter;
    final GetMetaResponse response;

    ResourceListSaveTask(OfflineResourcesPresenter$FileMetaResultReceiver fileMetaResultReceiver, ArrayList arrayList,
                         OfflineResourcesPresenter offlineResourcesPresenter, GetMetaResponse meta) {
        this.receiver = fileMetaResultReceiver;
        this.items = arrayList;
        this.presenter = offlineResourcesPresenter;
        this.response = meta;
    }

    @Override
    public void run() {
        // Sized from items.size() and handed to saveFileMeta; it is a separate list from the items
        // converted below.
        ArrayList existedFile = new ArrayList(items.size());
        FileSystemProviderHelper fileSystemProviderHelper = new FileSystemProviderHelper
                (AccountUtils.getInstance().getBduss());
        receiver.saveFileMeta(presenter.view.getContext(), response, fileSystemProviderHelper, existedFile);
        ArrayList<ResourceModel> restModels = ResourceModel.fromFiles(items, true);
        ResourcesProviderHelper helper = new ResourcesProviderHelper(AccountUtils.getInstance()
                .getBduss());
        helper.updateOfflineResourcesByServerUrl(presenter.view.getContext(), restModels);
    }
}
