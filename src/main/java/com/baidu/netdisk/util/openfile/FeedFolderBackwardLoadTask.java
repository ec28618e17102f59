/*
 * Continues a feed image loader toward the end of its feed list on a worker thread, appending a
 * bean for each image entry found after backwardPosition and then reporting to the listener.
 */
package com.baidu.netdisk.util.openfile;

import com.baidu.netdisk.io.model.filesystem.FeedImageFile;
import com.baidu.netdisk.util.FileHelper.FileType;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.openfile.BaseImagePreviewBeanLoader.ImagePreviewBeanLoaderListener;

class FeedFolderBackwardLoadTask implements Runnable {
    final FeedImagePreviewBeanLoader loader;

    final int limit;

    final ImagePreviewBeanLoaderListener listener;

    FeedFolderBackwardLoadTask(FeedImagePreviewBeanLoader loader, int limit,
            ImagePreviewBeanLoaderListener listener) {
        this.loader = loader;
        this.limit = limit;
        this.listener = listener;
    }

    @Override
    public void run() {
        FeedImageFile feedImage;
        int count = 0;
        // backwardPosition moves on every scanned index, image or not, so the next run resumes
        // right after the last entry looked at.
        for (int i = loader.backwardPosition + 1; i < limit; i++) {
            feedImage = loader.feedImages.get(i);
            if (FileType.IMAGE == FileType.fromNameOrFolder(feedImage.filename, false)) {
                synchronized (loader.imageBeans) {
                    loader.imageBeans.add(new ImagePreviewBean(feedImage));
                    count++;
                }
            }
            loader.backwardPosition = i;
            // at most 25 images per load
            if (count == 25) {
                break;
            }
        }
        Logger.d("FeedFolderListImagePreviewBeanLoader",
                " doBackwardLoad  forwardPosition = "
                        + loader.forwardPosition + " backwardPosition "
                        + loader.backwardPosition);
        // With backwardPosition 10, limit 15 and images at 12 and 14, two beans are appended,
        // backwardPosition ends at 14 and count - 1 = 1 is passed; finding no image passes -1.
        listener.onImagesLoaded(count - 1, loader.imageBeans);
    }
}
