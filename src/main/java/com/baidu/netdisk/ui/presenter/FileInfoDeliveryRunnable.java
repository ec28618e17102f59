/*
 * Runnable that passes the stored task id list to the provider helper's
 * updateOfflineResourcesByTaskId. It takes the context from the receiver's presenter view when it
 * runs, not when it is built.
 */
package com.baidu.netdisk.ui.presenter;

import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;

import java.util.ArrayList;

class FileInfoDeliveryRunnable implements Runnable {
	final OfflineResourcesPresenter$OfflineFileInfoResultReceiver receiver;
	final ArrayList fileIds;
	final ResourcesProviderHelper resourceProvider;
	
	FileInfoDeliveryRunnable(OfflineResourcesPresenter$OfflineFileInfoResultReceiver receiver, ResourcesProviderHelper resourceProvider,
			ArrayList fileIds){
		this.receiver = receiver;
		this.resourceProvider = resourceProvider;
		this.fileIds = fileIds;
	}

	@Override
	public void run() {
		resourceProvider.updateOfflineResourcesByTaskId(receiver.presenter.view.getContext(), fileIds);
	}

}
