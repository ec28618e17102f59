/*
 * Opens the image preview for one list entry. The background step builds a preview loader for the
 * activity's current list, and the UI step hands that loader to OpenFileHelper. In a normal
 * directory view, the loader follows the activity's sort order. In a zip view, it uses the index
 * as an offset into the zip file's entries. The constructor index picks the starting image either
 * way.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.io.ParallelAsyncTask;
import com.baidu.netdisk.provider.FileSystemContract$Query;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.openfile.FileImagePreviewBeanLoader;
import com.baidu.netdisk.util.openfile.OpenFileHelper;

class OpenPreviewTask extends ParallelAsyncTask<Void, Void, FileImagePreviewBeanLoader> {

    final MyNetdiskActivity activity;
    final int index;

    OpenPreviewTask(MyNetdiskActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    protected FileImagePreviewBeanLoader doInBackground(Void... params) {
        return loadFileEntry(params);
    }

    @Override
    protected void onPostExecute(FileImagePreviewBeanLoader result) {
        showPreview(result);
    }

    /**
     * The choice is made when the task runs, so it follows the activity's zip state at that
     * moment, not at construction.
     */
    protected FileImagePreviewBeanLoader loadFileEntry(Void... params) {
        // 根据是否为压缩包视图创建图片预览加载器
        return activity.isNotZipView() ? FileImagePreviewBeanLoader.createSortedLoader(activity.getContext(), activity.mUri,
                FileSystemContract$Query.fileQueryProjection, activity.mSort, index) : FileImagePreviewBeanLoader.createOffsetLoader(activity.getApplicationContext(), activity.mUri,
                FileSystemContract$Query.fileQueryProjection, index, activity.mZipFilePath);
    }

    protected void showPreview(FileImagePreviewBeanLoader result) {
        super.onPostExecute(result);
        Logger.debug("MyNetdiskActivity", "getCategoryFileList 启动图片预览界面");
        // 启动图片预览
        OpenFileHelper.getInstance().openImagePreview(activity.getContext(), result);

    }
}
