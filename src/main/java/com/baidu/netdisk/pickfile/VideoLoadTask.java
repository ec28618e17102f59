/*
 * Loads video through ImageLoadTask by setting the video filter type and overriding its query and
 * cursor path methods so they read the external video media store.
 */
package com.baidu.netdisk.pickfile;

import android.database.Cursor;
import android.provider.MediaStore;

import com.baidu.netdisk.NetDiskApplication;

/**
 * @ClassName: VideoLoadTask
 * @Description: the task of load video files
 */
public class VideoLoadTask extends ImageLoadTask {

    public VideoLoadTask(final TaskCallback<Void, FileItemGroup> listener) {
        super(listener);
        filterType = FileBrowser.FilterType.EVideo;
    }

    @Override
    protected Cursor queryImages() {
        // Only the file path column is fetched, sorted by title.
        return NetDiskApplication.getAppContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.TITLE);
    }

    @Override
    protected String getPathFromCursor(final Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
    }

    /**
     * A finished AsyncTask cannot run again, so rescans get a fresh task that keeps the same
     * listener.
     */
    @Override
    protected CallbackAsyncTask<Void, FileItemGroup> copyTask() {
        return new VideoLoadTask(listener);
    }
}
