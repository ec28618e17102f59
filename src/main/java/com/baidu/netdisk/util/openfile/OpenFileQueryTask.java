/*
 * Looks up a file record by uri on a background thread and opens it as a downloaded file on the
 * main thread. doInBackground queries the content resolver with the file projection. onPostExecute
 * passes the cursor to onQueryResult, which opens only the first row.
 */
package com.baidu.netdisk.util.openfile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.io.ParallelAsyncTask;
import com.baidu.netdisk.provider.FileSystemContract$Query;

/**
 * 查询结果，并且打开文件的任务
 */
class OpenFileQueryTask extends ParallelAsyncTask {
    final OpenFileHelper owner;

    final Context context;

    final Uri uri;

    OpenFileQueryTask(OpenFileHelper help, Context act, Uri uri) {
        super();
        owner = help;
        context = act;
        this.uri = uri;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryUri((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onQueryResult((Cursor) result);
    }

    protected Cursor queryUri(Void... params) {
        // No selection or sort order is given, so the uri alone decides which rows come back.
        Cursor cursor = context.getContentResolver().query(uri, FileSystemContract$Query.fileQueryProjection, null, null, null);
        return cursor;
    }

    protected void onQueryResult(Cursor result) {
        super.onPostExecute(result);
        // A null cursor, or one with no rows, opens nothing.
        if (result != null && result.moveToFirst())
            owner.openDownloadedFile(result, context);
    }
}
