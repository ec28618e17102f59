/*
 * Loads preview beans for the image tasks of a transfer-task list, growing outward from a chosen
 * index. An initial load takes up to 25 images at or before position and 25 after it and sets
 * initialized. Later requests run worker threads that share imageBeans, forwardPosition and
 * backwardPosition with this loader, prepending toward index 0 or appending toward the end, with
 * no second thread started in a direction while one is alive.
 */
package com.baidu.netdisk.util.openfile;

import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.Logger;

import java.util.List;

public class TaskImagePreviewBeanLoader extends BaseImagePreviewBeanLoader {
    List<TransferTask> tasks;

    int position;

    public TaskImagePreviewBeanLoader(List<TransferTask> tasks, int position) {
        this.tasks = tasks;
        this.position = position;
    }

    @Override
    public int getType() {
        return 1001;
    }

    @Override
    public void loadImages(int type,
            ImagePreviewBeanLoaderListener listener) {
        // -1 always starts a new initial load thread; other values are ignored until initialized
        // is set, and only getLoadType results 100 (forward) and 101 (backward) start anything.
        if (-1 == type) {
            Thread initialThread = new Thread(new TaskInitialLoadTask(this,
                    listener));
            initialThread.start();
        } else if (initialized) {
            type = getLoadType(type);
            Logger.d("TaskImagePreviewBeanLoader", "type = " + type);
            switch (type) {
                case 100:
                    loadForward(listener);
                    break;
                case 101:
                    loadBackward(listener);
                    break;
            }
        }
    }

    private void loadForward(ImagePreviewBeanLoaderListener listener) {
        // Nothing is started once forwardPosition reaches 0, and a still-running forward thread is
        // not duplicated.
        if (forwardPosition != 0
                && (forwardThread == null || !forwardThread.isAlive())) {
            forwardThread = new Thread(new TaskForwardLoadTask(this, listener));
            forwardThread.start();
        }
    }

    private void loadBackward(ImagePreviewBeanLoaderListener listener) {
        final int size = tasks.size();
        // The task count is read now and bounds the new thread's scan; a live backward thread, or
        // backwardPosition equal to that count, only logs.
        if (backwardPosition != size
                && (backwardThread == null || !backwardThread.isAlive())) {
            backwardThread = new Thread(new TaskBackwardLoadTask(this,
                    size, listener));
            backwardThread.start();
        } else {
            Logger.d("TaskImagePreviewBeanLoader", "doBackwardLoad return ");
        }
    }

    @Override
    public int loadInitialImages() {
        TransferTask task = null;
        int forwardCount = 0;
        int backwardCount = 0;

        for (int i = position; i >= 0; i--) {
            task = tasks.get(i);
            if (task.isImageFile()) {
                synchronized (imageBeans) {
                    imageBeans.add(0, new ImagePreviewBean(task));
                    forwardCount++;
                }
            }
            forwardPosition = i;
            // at most 25 images per direction
            if (forwardCount == 25) {
                break;
            }
        }

        final int size = tasks.size();
        for (int i = position + 1; i < size; i++) {
            task = tasks.get(i);
            if (task.isImageFile()) {
                synchronized (imageBeans) {
                    imageBeans.add(new ImagePreviewBean(task));
                    backwardCount++;
                }
            }
            backwardPosition = i;
            if (backwardCount == 25) {
                break;
            }
        }
        Logger.d("TaskImagePreviewBeanLoader", "forwardPosition = "
                + forwardPosition + " backwardPosition " + backwardPosition);
        initialized = true;
        // This is the index of the last bean added on the way down: position 5 with images at 1, 3
        // and 5 gives beans [1, 3, 5] and returns 2, the bean of task 5.
        return forwardCount - 1;
    }

    @Override
    public void close() {

    }
}
