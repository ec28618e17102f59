/*
 * Builds all beans at once from an in-memory file list, keeping only images, and maps the opened
 * file's index in that list to its index among the images.
 */
package com.baidu.netdisk.util.openfile;

import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.util.FileHelper.FileType;

import java.util.List;

/**
 * The images of a shared folder's file list, all read at once; position is the opened file.
 */
public class FeedFolderListImagePreviewBeanLoader extends BaseImagePreviewBeanLoader {
    private final List<File> files;
    private final int position;

    public FeedFolderListImagePreviewBeanLoader(List<File> files, int position) {
        this.files = files;
        this.position = position;
    }

    @Override
    public int getType() {
        return 1003;
    }

    @Override
    public void loadImages(int type, ImagePreviewBeanLoaderListener listener) {
        // Only the initial load is served; any other type returns without calling the listener,
        // since the whole list is already loaded.
        if (-1 == type) {
            listener.onImagesLoaded(loadInitialImages(), getImageBeans());
        }
    }

    @Override
    public int loadInitialImages() {
        int index = -1;
        synchronized (imageBeans) {
            imageBeans.clear();
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                if (file != null && FileType.IMAGE == FileType.fromNameOrFolder(file.filename, file.isDir == 1)) {
                    imageBeans.add(new ImagePreviewBean(file));
                    // The index ends as the last image at or before position: files [image, text,
                    // image] with position 1 give 0, and with position 2 give 1; with no image up
                    // to position it stays -1.
                    if (i <= position) {
                        index = imageBeans.size() - 1;
                    }
                }
            }
            initialized = true;
        }
        return index;
    }

    @Override
    public void close() {
        synchronized (imageBeans) {
            imageBeans.clear();
        }
    }
}
