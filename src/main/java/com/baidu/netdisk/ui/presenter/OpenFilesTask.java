/*
 * Builds the image-preview data on a worker thread from the callback's fid and the collected
 * fsids. Back on the main thread, it stops progress code 4 and opens the preview. The presenter is
 * held strongly for the life of the task.
 */
package com.baidu.netdisk.ui.presenter;

import android.os.AsyncTask;

import com.baidu.netdisk.util.openfile.OfflineImagePreviewBeanLoader;
import com.baidu.netdisk.util.openfile.OpenFileHelper;

import java.util.List;

class OpenFilesTask extends AsyncTask<Void, Void, OfflineImagePreviewBeanLoader>{
	
	final List fsids;
	final OfflineImageLoaderCallback parent;
	final OfflineResourcesPresenter presenter;
	
	OpenFilesTask(OfflineImageLoaderCallback parent,
			OfflineResourcesPresenter presenter, List fsids){
		this.parent = parent;
		this.presenter = presenter;
		this.fsids = fsids;
	}

	@Override
	protected OfflineImagePreviewBeanLoader doInBackground(Void[] params) {
		OfflineImagePreviewBeanLoader result = OfflineImagePreviewBeanLoader.create(presenter.view.getContext(),
				parent.fid, fsids);
		return result;
	}

	@Override
	protected void onPostExecute(OfflineImagePreviewBeanLoader result) {
		onOpenResult(result);
	}

	protected void onOpenResult(OfflineImagePreviewBeanLoader result) {
		OpenFilesTask.super.onPostExecute(result);
		// Progress is stopped before the preview is opened, whatever create returned.
		presenter.view.stopProgress(4);
		OpenFileHelper.getInstance().openImagePreview(presenter.view.getContext(), result);
	}

}
