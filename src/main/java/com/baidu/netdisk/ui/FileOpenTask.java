/*
 * Opens an image preview for a tapped search result. On a background thread it builds a sorted
 * preview loader from the current account's file cache URI, the FileQueryColumns projection and
 * the tapped list position. Back on the UI thread it opens the preview, using the parent
 * listener's activity as the context.
 */
package com.baidu.netdisk.ui;

import android.os.AsyncTask;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.FileCacheUri;
import com.baidu.netdisk.util.openfile.FileImagePreviewBeanLoader;
import com.baidu.netdisk.util.openfile.OpenFileHelper;

class FileOpenTask extends AsyncTask {
	final SearchResultItemClickListener parent;
	final int position;

	FileOpenTask(final SearchResultItemClickListener parent, final int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadOpenFile((Void[]) params);
	}

	protected FileImagePreviewBeanLoader loadOpenFile(Void... params) {
		FileImagePreviewBeanLoader loader = FileImagePreviewBeanLoader.createSortedLoader(parent.activity.getContext(),
				FileCacheUri.buildFileCacheUri(AccountUtils.getInstance().getBduss()), FileQueryColumns.columns, null, position);
		return loader;
	}

	@Override
	protected void onPostExecute(Object object) {
		showOpenFile((FileImagePreviewBeanLoader) object);
	}

	protected void showOpenFile(FileImagePreviewBeanLoader loader) {
		// The base AsyncTask onPostExecute does nothing, so the real work is the preview launch
		// that follows.
		super.onPostExecute(loader);
		OpenFileHelper.getInstance().openImagePreview(parent.activity.getContext(), loader);
	}
}
