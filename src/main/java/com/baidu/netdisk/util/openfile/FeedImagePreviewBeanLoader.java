/*
 * Supplies image preview beans from a feed's file list in windows of up to 25 images around a
 * start index. The initial load fills imageBeans on both sides of startIndex and records
 * forwardPosition and backwardPosition. Later forward or backward loads run on their own threads
 * and extend the list from those positions. loadImages ignores every request except the initial
 * one until initialized is set.
 */
package com.baidu.netdisk.util.openfile;

import com.baidu.netdisk.io.model.filesystem.FeedImageFile;
import com.baidu.netdisk.util.FileHelper.FileType;
import com.baidu.netdisk.util.Logger;

import java.util.ArrayList;

public class FeedImagePreviewBeanLoader extends BaseImagePreviewBeanLoader {
    /**
     * This is the whole feed list, with images mixed among other files; beans are made only for
     * entries whose name resolves to the image type.
     */
    ArrayList<FeedImageFile> feedImages;//朋友中的图片；

    int startIndex; // 起始偏移量

    public FeedImagePreviewBeanLoader(ArrayList<FeedImageFile> feedImages, int startIndex) {
        this.startIndex = startIndex;
        this.feedImages = feedImages;
    }

    @Override
    public int getType() {
        // openShareImagePreview passes this same value as current_type.
        return 1003;
    }

    @Override
    public void loadImages(int type, ImagePreviewBeanLoaderListener l) {
        // -1 asks for the initial window, which is loaded on a new thread each time it is
        // requested.
        if (-1 == type) {
            Thread t = new Thread(new FeedInitialLoadRunnable(this, l));
            t.start();
        } else if (initialized) {
            int loadType = getLoadType(type);
            Logger.verbose("FeedFolderListImagePreviewBeanLoader", "type = " + loadType);
            switch (loadType) {
                case 100:
                    startForwardLoad(l);
                    break;
                case 101:
                    startBackwardLoad(l);
                    break;
                default:
                    break;
            }
        }
    }

    private void startForwardLoad(BaseImagePreviewBeanLoader.ImagePreviewBeanLoaderListener l) {
        // Nothing starts when forwardPosition is 0, because no entries are left before it, or
        // while a previous forward thread is still alive.
        if (forwardPosition != 0 && (forwardThread == null || !forwardThread.isAlive())) {
            forwardThread = new Thread(new FeedForwardLoadRunnable(this, l));
            forwardThread.start();
        }
    }

    private void startBackwardLoad(BaseImagePreviewBeanLoader.ImagePreviewBeanLoaderListener l) {
        int size = feedImages.size();
        // Nothing starts when backwardPosition equals the list size, or while a previous backward
        // thread is still alive.
        if (backwardPosition != size && (backwardThread == null || !backwardThread.isAlive())) {
            backwardThread = new Thread(new FeedFolderBackwardLoadTask(this, size, l));
            backwardThread.start();
        } else {
            Logger.verbose("FeedFolderListImagePreviewBeanLoader", "doBackwardLoad return ");
        }
    }

    /**
     * 加载起始位置前后各最多25张图片，并且记录 forwardPosition 和 backwardPosition
     */
    @Override
    public int loadInitialImages() {
        ArrayList<FeedImageFile> feedImages = this.feedImages;
        int size = feedImages.size();
        if (size != 0) {
            int forWord = 0;
            // The scan includes startIndex itself. startIndex must be a valid index of feedImages,
            // or get throws.
            for (int i = startIndex; i >= 0; i--) {
                FeedImageFile feedImage = feedImages.get(i);
                FileType fileType = FileType.fromNameOrFolder(feedImage.filename, false);
                if (FileType.IMAGE == fileType) {
                    synchronized (imageBeans) {
                        imageBeans.add(0, new ImagePreviewBean(feedImage));
                        forWord++;
                    }
                }
                forwardPosition = i;
                if (forWord == 25) {
                    break;
                }
            }
            //加载完毕前面的图片；
            int index = startIndex + 1;
            int backWord = 0;
            for (int i = index; i < size; i++) {
                FeedImageFile feedImage = feedImages.get(i);
                FileType fileType = FileType.fromNameOrFolder(feedImage.filename, false);
                if (FileType.IMAGE == fileType) {
                    synchronized (imageBeans) {
                        imageBeans.add(new ImagePreviewBean(feedImage));
                        backWord++;
                    }
                }
                backwardPosition = i;
                if (backWord == 25) {
                    break; // 加载足够了就跳出
                }
            }
            Logger.verbose("FeedFolderListImagePreviewBeanLoader", "forwardPosition = " + forwardPosition + " backwardPosition " + backwardPosition);
            initialized = true;
            // Returns the index of the first bean prepended, which is the start entry when that
            // entry is an image. For example, startIndex 5 with images at 3 and 5 gives beans [3,
            // 5] and returns 1.
            return forWord - 1;
        }
        // An empty list returns 0 and leaves initialized false, so later forward and backward
        // requests are ignored.
        return 0;
    }

    @Override
    public void close() {

    }

}
