/*
 * Turns the two codes that ClearTransferTask sends through the presenter's handler into view
 * updates. Code 13 starts progress with code 13, and code 14 shows the already-cleared success
 * text. Any other code is ignored.
 */
package com.baidu.netdisk.ui.presenter;

import android.os.Message;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.WeakHandler;
import com.baidu.xcloud.netdisk.R;

class PresenterHandler extends WeakHandler<OfflineResourcesPresenter> {

	public PresenterHandler(OfflineResourcesPresenter presenter) {
		super(presenter);
	}

	@Override
	protected void onReferencedMessage(OfflineResourcesPresenter referencedObject, Message msg) {
		OfflineResourcesPresenter presenter = referencedObject;
		switch (msg.what) {
		case 13:
			presenter.view.startProgress(13);
			break;
		case 14:
			Logger.d("OfflineResourcesPresenter", "delete transfer task complete");
			presenter.view.showSuccess(presenter.view.getContext().getString(R.string.already_clear_all));
			break;
		}
	}
		
}
