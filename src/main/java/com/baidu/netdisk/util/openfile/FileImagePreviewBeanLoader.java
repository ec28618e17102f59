/*
 * Wraps a content-provider query in an ObjectCursor, then on the initial load walks it once,
 * keeping non-folder rows with image names as beans. The two factories differ in sort order and in
 * returning a ShareImagePreviewBeanLoader for zip contents; both pass the opened row as position.
 * close() only releases the cursor.
 */
package com.baidu.netdisk.util.openfile;

import android.content.Context;
import android.net.Uri;

import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.provider.ObjectCursor;
import com.baidu.netdisk.util.NetDiskUtils;

/**
 * The images of a list of cloud files, read at once from its cursor.
 */
public class FileImagePreviewBeanLoader extends BaseImagePreviewBeanLoader {
    private final ObjectCursor<FileWrapper> fileCursor;
    private final int position;

    protected FileImagePreviewBeanLoader(ObjectCursor<FileWrapper> fileCursor, int position) {
        this.fileCursor = fileCursor;
        this.position = position;
    }

    /** The files of uri in the given sort order; position is the opened file's row. */
    public static FileImagePreviewBeanLoader createSortedLoader(Context context, Uri uri, String[] projection,
            String sort, int position) {
        return new FileImagePreviewBeanLoader(new ObjectCursor<FileWrapper>(
                context.getContentResolver().query(uri, projection, null, null, sort), FileWrapper.DEFAULT), position);
    }

    /** The files listed inside the zip at zipFilePath, shown from the zip. */
    public static FileImagePreviewBeanLoader createOffsetLoader(Context context, Uri uri, String[] projection,
            int position, String zipFilePath) {
        // No sort order is given, so rows come in the provider's order, and the returned object is
        // a subclass of this loader.
        return new ShareImagePreviewBeanLoader(new ObjectCursor<FileWrapper>(
                context.getContentResolver().query(uri, projection, null, null, null), FileWrapper.DEFAULT),
                position, zipFilePath);
    }

    @Override
    public int getType() {
        return 1000;
    }

    @Override
    public void loadImages(int type, ImagePreviewBeanLoaderListener listener) {
        // Other types are ignored, because everything is loaded at once.
        if (-1 == type) {
            listener.onImagesLoaded(loadInitialImages(), getImageBeans());
        }
    }

    /** All images of the cursor; the opened row, or the last image before it, is returned. */
    @Override
    public int loadInitialImages() {
        int index = -1;
        synchronized (imageBeans) {
            imageBeans.clear();
            // A null cursor or no rows leaves the list empty and returns -1.
            if (fileCursor != null && fileCursor.moveToFirst()) {
                do {
                    FileWrapper file = fileCursor.getObject();
                    if (!file.isDir() && NetDiskUtils.isImageFile(file.getName())) {
                        imageBeans.add(new ImagePreviewBean(file));
                        // Cursor rows count folders and non-images too: rows [folder, image,
                        // image] with position 0 give -1, and with position 2 give 1.
                        if (fileCursor.getPosition() <= position) {
                            index = imageBeans.size() - 1;
                        }
                    }
                } while (fileCursor.moveToNext());
            }
            initialized = true;
        }
        return index;
    }

    @Override
    public void close() {
        // The beans stay in imageBeans after closing.
        if (fileCursor != null) {
            fileCursor.close();
        }
    }
}
