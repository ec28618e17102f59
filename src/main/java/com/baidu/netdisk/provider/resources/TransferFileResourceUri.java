package com.baidu.netdisk.provider.resources;

import android.net.Uri;
import android.provider.BaseColumns;

public class TransferFileResourceUri implements BaseColumns {

    private final static Uri transferFileResourceUri = ResourcesContract.authorityUri.buildUpon().appendPath("transfer_file_resource").build();

    public static Uri getBdussUri(final String bduss) {
        return transferFileResourceUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    /**
     * 使用bduss、task ID来查找执行的数据
     */
    public static Uri getTaskUri(final String bduss, final long taskId) {
        // Produces transfer_file_resource/transfer_task_id/<taskId>?bduss=…, the shape the
        // provider matches as a task URI.
        return transferFileResourceUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("transfer_task_id").appendPath(String.valueOf(taskId)).build();
    }

    /**
     * 获取id_的URI
     * @param id_ 用于表示当前的ID
     * @return ID_所在的URI*/
    public static Uri getItemUri(final long id_) {
        return transferFileResourceUri.buildUpon().appendPath(String.valueOf(id_)).build();
    }

    static long getTransferFileId(Uri uri) {
        if (uri == null) {
            return -1;
        }

        return Long.parseLong(uri.getPathSegments().get(1));
    }
    /**
     * Null gives -1; for transfer_file_resource/transfer_task_id/42 the third segment gives 42.
     */
    static long getTaskId(Uri uri) {
        if (uri == null) {
            return -1;
        }

        return Long.parseLong(uri.getPathSegments().get(2));
    }
}
