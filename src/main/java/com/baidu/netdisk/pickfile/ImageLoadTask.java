package com.baidu.netdisk.pickfile;

import android.database.Cursor;
import android.os.Environment;

import com.baidu.netdisk.album.AlbumDB;
import com.baidu.netdisk.util.FileTypeHelper;
import com.baidu.netdisk.util.Logger;

import java.io.File;
import java.util.HashSet;

/**
 * ImageLoadTask for local images
 *
 */
public abstract class ImageLoadTask extends CallbackAsyncTask<Void, FileItemGroup> {

    /**
     * Temporarily saved file filter type.
     */
    protected FileBrowser.FilterType filterType;

    ImageLoadTask(TaskCallback<Void, FileItemGroup> listener) {
        super(listener);
    }

    /**
     * Loads the images from the media store and publishes them in groups.
     *
     * @return 100 when done, 101 when cancelled, 102 when the external storage
     *         is not mounted.
     */
    @Override
    protected Integer runInBackground(Void... params) {
        // Cancellation is checked before storage is touched, and again before each row.
        Integer result;
        if (isCancelled()) {
            Logger.info("ImageLoadTask", "cancelled");
            result = 101;
        } else {
            String storageState = Environment.getExternalStorageState();
            // When storage is not mounted, 102 is returned and nothing is queried or published.
            if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                FileItemGroup fileGroup = new FileItemGroup();
                String path = null;
                // Get cursor through query
                Cursor cursor = null;
                // Loaded before the query, so each row is classified by a set lookup. Each item
                // goes into the main list and into either the matched list or the other list.
                HashSet<String> existingURLSet = AlbumDB.getLocalUrlsByType(filterType);
                try {
                    cursor = queryImages();
                    // Scan sdcard images and add them
                    if (cursor != null && cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            if (isCancelled()) {
                                Logger.info("ImageLoadTask", "cancelled");
                                result = 101;
                                // Returning inside try still runs finally, so the cursor is
                                // closed. The partly filled group is not published.
                                return result;
                            }
                            path = getPathFromCursor(cursor);
                            Logger.debug("ImageLoadTask", "image path = " + path);
                            File file = new File(path);
                            // Rows whose file is gone from disk are skipped.
                            if (file == null || file.exists() == false) {
                                cursor.moveToNext();
                                continue;
                            }
                            MimeFileItem fileItem = new MimeFileItem(file);
                            fileItem.setIconResId(FileTypeHelper.getFileIconResId(fileItem.getFileName()));
                            fileGroup.addItem(fileItem);
                            if (existingURLSet.contains(path)) {
                                fileGroup.addMatchedItem(fileItem);
                            } else {
                                fileGroup.addOtherItem(fileItem);
                            }
                            // Items are published in batches of 20. For example, 45 images give
                            // groups of 20, 20 and 5, and 40 images give 20, 20 and an empty final
                            // group.
                            if (fileGroup.getItemCount() >= 20) {
                                publishProgress(fileGroup);
                                fileGroup = new FileItemGroup();
                            }
                            cursor.moveToNext();
                        }
                        // pubish the left images
                        publishProgress(fileGroup);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Also 100 when the cursor is null or has no rows; in that case nothing is
                // published.
                result = 100;
            } else {
                result = 102;
            }
        }
        return result;
    }

    /**
     * Query the images through content provider of System.
     *
     * @return cursor
     */
    protected abstract Cursor queryImages();

    /**
     * Get the path of the image file from the cursor.
     *
     * @param cursor cursor positioned on an image row.
     * @return path of the image file.
     */
    protected abstract String getPathFromCursor(Cursor cursor);

}
