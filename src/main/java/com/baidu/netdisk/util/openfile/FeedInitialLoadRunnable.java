/*
 * Runs the feed loader's initial load in the background. It fills owner.imageBeans with up to 25
 * images at and before startIndex and up to 25 after it, records where each scan stopped, and then
 * reports to the listener. Unlike loadInitialImages, it skips null entries.
 */
package com.baidu.netdisk.util.openfile;

import com.baidu.netdisk.io.model.filesystem.FeedImageFile;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.util.FileHelper.FileType;
import com.baidu.netdisk.util.Logger;

/**
 * 加载朋友中的图片的第一页，并且记录 forwardPosition 和 backwardPosition
 */
class FeedInitialLoadRunnable implements Runnable {

    final FeedImagePreviewBeanLoader owner;

    final BaseImagePreviewBeanLoader.ImagePreviewBeanLoaderListener listener;

    FeedInitialLoadRunnable(FeedImagePreviewBeanLoader owner , BaseImagePreviewBeanLoader.ImagePreviewBeanLoaderListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        int forWord = 0;
        for (int i = owner.startIndex; i >= 0; i--) {
            FeedImageFile feedImage = owner.feedImages.get(i);
            // A null entry is skipped before forwardPosition is updated, so the position stays at
            // the last non-null index scanned.
            if (feedImage == null) {
                continue;
            }
            FileType fileType = FileType.fromNameOrFolder(feedImage.filename, false);

            if (FileType.IMAGE == fileType) {

                synchronized (owner.imageBeans) {
                    owner.imageBeans.add(0, new ImagePreviewBean(feedImage));
                    forWord++;
                }
            }
            owner.forwardPosition = i;
            if (forWord == 25) {
                break;
            }
        }

        //加载完毕前面的图片；
        int index = owner.startIndex + 1;
        int size = owner.feedImages.size();
        int backWord = 0;
        for (int i = index; i < size; i++) {
            File image = owner.feedImages.get(i);
            // A null entry neither counts toward the 25 nor moves backwardPosition.
            if (image != null) {
                FileType fileType = FileType.fromNameOrFolder(image.filename, false);
                if (FileType.IMAGE == fileType) {
                    synchronized (owner.imageBeans) {
                        owner.imageBeans.add(new ImagePreviewBean(image));
                        backWord++;
                    }
                }
                owner.backwardPosition = i;
                if (backWord == 25) {
                    break;
                }
            }
        }
        Logger.verbose("FeedFolderListImagePreviewBeanLoader", "forwardPosition = " + owner.forwardPosition + " backwardPosition " + owner.backwardPosition);
        // Reports forWord - 1, the index of the start bean (-1 if no image was found). This
        // happens before initialized is set, so any forward or backward request made from inside
        // the callback is still ignored.
        listener.onImagesLoaded(forWord - 1, owner.imageBeans);
        owner.initialized = true;
    }
}
