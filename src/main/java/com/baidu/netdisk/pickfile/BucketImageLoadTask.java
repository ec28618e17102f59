/*
 * Feeds ImageLoadTask's background loop with a media-store query limited to images of one bucket,
 * newest modified first, and reads each image's file path back from the cursor rows.
 */
package com.baidu.netdisk.pickfile;

import android.database.Cursor;
import android.provider.MediaStore;

import com.baidu.netdisk.NetDiskApplication;

/**
 * ImageLoadTask for images inside the same bucket
 *
 */
public class BucketImageLoadTask extends ImageLoadTask {

    /**
     * bucket id
     */
    private String bucketId;

    /**
     * The filter type is fixed to images; the base loop passes it to AlbumDB to get the local
     * paths that count as already matched.
     */
    public BucketImageLoadTask(TaskCallback<Void, FileItemGroup> listener, String bucketId) {
        super(listener);
        this.bucketId = bucketId;
        this.filterType = FileBrowser.FilterType.EImage;
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.netdisk.pickfile.ImageLoadTask#queryImages()
     */
    @Override
    protected Cursor queryImages() {
        // Only the DATA column is projected, and getPathFromCursor reads the path from it; the
        // bucket id is bound as the selection argument, and a null cursor is tolerated by the base
        // loop.
        Cursor cursor = NetDiskApplication.getAppContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                    MediaStore.Images.Media.DATA
                }, "bucket_id =? ", new String[] {
                    bucketId
                }, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        return cursor;
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.netdisk.pickfile.ImageLoadTask#getPathFromCursor
     * (android.database.Cursor)
     */
    @Override
    protected String getPathFromCursor(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
    }

    @Override
    protected CallbackAsyncTask<Void, FileItemGroup> copyTask() {
        // Builds an unexecuted task with the same listener and bucket id, since an Android
        // AsyncTask instance can be executed only once.
        return new BucketImageLoadTask(listener, bucketId);
    }

    @Override
    protected Object clone() {
        // A clone is therefore a fresh task rather than a field-by-field copy.
        return copyTask();
    }
}
