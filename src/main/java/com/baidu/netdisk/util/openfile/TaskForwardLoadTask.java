/*
 * Continues a transfer-task image loader toward the start of its task list on a worker thread,
 * prepending a bean for each image task before forwardPosition and then reporting to the listener.
 */
package com.baidu.netdisk.util.openfile;

import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.openfile.BaseImagePreviewBeanLoader.ImagePreviewBeanLoaderListener;

class TaskForwardLoadTask implements Runnable {
    final TaskImagePreviewBeanLoader loader;

    final ImagePreviewBeanLoaderListener listener;

    TaskForwardLoadTask(TaskImagePreviewBeanLoader loader,
            ImagePreviewBeanLoaderListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void run() {
        TransferTask task = null;
        int count = 0;
        // forwardPosition has already been loaded, continue before it
        for (int i = loader.forwardPosition - 1; i >= 0; i--) {
            task = loader.tasks.get(i);
            if (task.isImageFile()) {
                synchronized (loader.imageBeans) {
                    // Inserting at index 0 while walking down keeps the beans in task order:
                    // forwardPosition 3 with images at 2 and 0 inserts bean 2, then bean 0 ahead
                    // of it, and leaves forwardPosition at 0.
                    loader.imageBeans.add(0, new ImagePreviewBean(task));
                    count++;
                }
            }
            loader.forwardPosition = i;
            // at most 25 images per load
            if (count == 25) {
                break;
            }
        }
        Logger.d("TaskImagePreviewBeanLoader", "doForwardLoad   forwardPosition = "
                + loader.forwardPosition + " backwardPosition "
                + loader.backwardPosition);
        // count - 1 is passed, which is -1 when no image was found.
        listener.onImagesLoaded(count - 1, loader.imageBeans);
    }
}
