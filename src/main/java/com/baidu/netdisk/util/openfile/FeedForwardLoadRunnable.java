/*
 * Extends the preview list toward earlier feed entries. Each run walks back from
 * owner.forwardPosition, prepends a preview bean for every image entry to the owner's shared
 * imageBeans list, and reports to the listener; the next run resumes where this one stopped.
 */
package com.baidu.netdisk.util.openfile;

import com.baidu.netdisk.io.model.filesystem.FeedImageFile;
import com.baidu.netdisk.util.FileHelper.FileType;
import com.baidu.netdisk.util.Logger;

/**
 * 加载起始页之前的的图片；
 */
class FeedForwardLoadRunnable implements Runnable {

    final BaseImagePreviewBeanLoader.ImagePreviewBeanLoaderListener listener;

    final FeedImagePreviewBeanLoader owner;

    FeedForwardLoadRunnable(FeedImagePreviewBeanLoader owner, BaseImagePreviewBeanLoader.ImagePreviewBeanLoaderListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        int forWord = 0;
        // Scans down from just below forwardPosition, prepending images until 25 are added or
        // index 0 is reached.
        for (int i = owner.forwardPosition - 1; i >= 0; i--) {
            FeedImageFile feedImage = owner.feedImages.get(i);
            FileType fileType = FileType.fromNameOrFolder(feedImage.filename, false);
            if (FileType.IMAGE == fileType) {
                synchronized (owner.imageBeans) {
                    owner.imageBeans.add(0, new ImagePreviewBean(feedImage));
                    forWord++;
                }
            }
            // This is set for every scanned index, image or not. Once the scan reaches index 0,
            // forwardPosition stays 0 and startForwardLoad launches no further runs.
            owner.forwardPosition = i;
            if (forWord == 25) {
                break;
            }
        }
        Logger.verbose("FeedFolderListImagePreviewBeanLoader", "doForwardLoad " +
                "  forwardPosition = " + owner.forwardPosition + " backwardPosition " + owner.backwardPosition);
        // forWord - 1 is the index of the first bean prepended in this run, now just before the
        // old front. For example, 3 images added gives 2, and no images gives -1.
        listener.onImagesLoaded(forWord - 1, owner.imageBeans);
    }

}
