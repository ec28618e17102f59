/*
 * Continues a transfer-task image loader toward the end of its task list on a worker thread,
 * appending a bean for each image task after backwardPosition and then reporting to the listener.
 */
package com.baidu.netdisk.util.openfile;

import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.openfile.BaseImagePreviewBeanLoader.ImagePreviewBeanLoaderListener;

class TaskBackwardLoadTask implements Runnable {
    final TaskImagePreviewBeanLoader loader;

    final int limit;

    final ImagePreviewBeanLoaderListener listener;

    TaskBackwardLoadTask(TaskImagePreviewBeanLoader loader, int limit,
            ImagePreviewBeanLoaderListener listener) {
        this.loader = loader;
        this.limit = limit;
        this.listener = listener;
    }

    @Override
    public void run() {
        TransferTask task = null;
        int count = 0;
        // limit is the task count read when the thread was started; backwardPosition advances on
        // every index, image or not, so the next run resumes after it.
        for (int i = loader.backwardPosition + 1; i < limit; i++) {
            task = loader.tasks.get(i);
            if (task.isImageFile()) {
                synchronized (loader.imageBeans) {
                    loader.imageBeans.add(new ImagePreviewBean(task));
                    count++;
                }
            }
            loader.backwardPosition = i;
            // at most 25 images per load
            if (count == 25) {
                break;
            }
        }
        Logger.d("TaskImagePreviewBeanLoader", " doBackwardLoad  forwardPosition = "
                + loader.forwardPosition + " backwardPosition "
                + loader.backwardPosition);
        // Images at 3 and 4 after backwardPosition 2 with limit 5 append two beans and pass 1;
        // finding none passes -1.
        listener.onImagesLoaded(count - 1, loader.imageBeans);
    }
}
