/*
 * Loads audio through ImageLoadTask by setting the audio filter type and overriding its query and
 * cursor path methods so they read the external audio media store instead of images.
 */
package com.baidu.netdisk.pickfile;

import android.database.Cursor;
import android.provider.MediaStore;

import com.baidu.netdisk.NetDiskApplication;

/**
 * 说明：读取音频
 */
public class AudioLoadTask extends ImageLoadTask {

    public AudioLoadTask(final TaskCallback<Void, FileItemGroup> listener) {
        super(listener);
        filterType = FileBrowser.FilterType.EAudio;
    }

    @Override
    protected Cursor queryImages() {
        // Only the file path column is fetched, ordered by the title key column.
        return NetDiskApplication.getAppContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media.DATA}, null, null,
                MediaStore.Audio.Media.TITLE_KEY);
    }

    @Override
    protected String getPathFromCursor(final Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
    }

    /**
     * A finished AsyncTask cannot run again, so rescans get a fresh task that keeps the same
     * listener.
     */
    @Override
    protected CallbackAsyncTask<Void, FileItemGroup> copyTask() {
        return new AudioLoadTask(listener);
    }
}
