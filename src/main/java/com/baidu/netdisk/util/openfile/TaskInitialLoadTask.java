/*
 * Performs the initial load of a transfer-task image loader on a worker thread, doing the same two
 * scans as loadInitialImages but reporting to a listener instead of returning a value.
 */
package com.baidu.netdisk.util.openfile;

import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.openfile.BaseImagePreviewBeanLoader.ImagePreviewBeanLoaderListener;

class TaskInitialLoadTask implements Runnable {
    final TaskImagePreviewBeanLoader loader;

    final ImagePreviewBeanLoaderListener listener;

    TaskInitialLoadTask(TaskImagePreviewBeanLoader loader,
            ImagePreviewBeanLoaderListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void run() {
        TransferTask task = null;
        int forwardCount = 0;
        int backwardCount = 0;
        // The downward scan includes position itself and prepends, so beans stay in task order and
        // those at or before position come first.
        for (int i = loader.position; i >= 0; i--) {
            task = loader.tasks.get(i);
            if (task.isImageFile()) {
                synchronized (loader.imageBeans) {
                    loader.imageBeans.add(0, new ImagePreviewBean(task));
                    forwardCount++;
                }
            }
            loader.forwardPosition = i;
            // at most 25 images per direction
            if (forwardCount == 25) {
                break;
            }
        }

        final int size = loader.tasks.size();
        for (int i = loader.position + 1; i < size; i++) {
            task = loader.tasks.get(i);
            if (task.isImageFile()) {
                synchronized (loader.imageBeans) {
                    loader.imageBeans.add(new ImagePreviewBean(task));
                    backwardCount++;
                }
            }
            loader.backwardPosition = i;
            if (backwardCount == 25) {
                break;
            }
        }
        Logger.d("TaskImagePreviewBeanLoader", "forwardPosition = "
                + loader.forwardPosition + " backwardPosition "
                + loader.backwardPosition);
        // forwardCount - 1 is the index in imageBeans of the last bean prepended on the way down,
        // which is the bean for the task at position when that task is an image.
        listener.onImagesLoaded(forwardCount - 1, loader.imageBeans);
        // initialized is set only after the callback returns, so forward or backward requests made
        // inside the callback are ignored by loadImages.
        loader.initialized = true;
    }
}
