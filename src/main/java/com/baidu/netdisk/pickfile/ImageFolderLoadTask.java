/*
 * Lists the image folders in the external media store on a background thread, producing one
 * BucketFolder per bucket with its image count and up to four newest image paths. A grouped query
 * returns the buckets, ordered so that a fixed set of well-known folder names comes first. One
 * further query per bucket then fetches its paths. Buckets whose folder is missing on disk are
 * skipped. Folders are published in batches of 20, plus a final partial batch. The result is 100
 * on success, 101 when cancelled or when a query throws, and 102 when external storage is not
 * mounted.
 */
package com.baidu.netdisk.pickfile;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ImageFolderLoadTask
 * @Description: the task reads all of images
 */
public class ImageFolderLoadTask extends CallbackAsyncTask<Void, List<BucketFolder>> {
    /**
     * Priority order for the sort. A bucket whose name matches one of these, ignoring case, sorts
     * by that index, so camera comes before screenshots.
     */
    private static final String[] bucketNames = {"camera", "screenshots", "QQ_Images", "weibo_filter", "save", "MTXX", "BaiduNetdisk"};
    private static final String orderClause;

    static {
        // Builds an ORDER BY of the form CASE WHEN bucket_display_name='camera' COLLATE NOCASE
        // THEN 0 … ELSE 7 END, bucket_display_name. With seven names, unmatched buckets get 7 and
        // follow all named ones, sorted among themselves by name.
        StringBuilder builder = new StringBuilder();
        builder.append("CASE ");
        for (int i = 0; i < bucketNames.length; i++) {
            builder.append(" WHEN ")
                    .append(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                    .append("='")
                    .append(bucketNames[i])
                    .append("' COLLATE NOCASE")
                    .append(" THEN ").append(i);
        }
        builder.append(" ELSE ").append(bucketNames.length).append(" END,")
                .append(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        orderClause = builder.toString();
    }

    ImageFolderLoadTask(TaskCallback listener) {
        super(listener);
    }

    /**
     * Override this method to do a computation on a background thread.
     */
    @Override
    protected Integer runInBackground(final Void... params) {

        if (isCancelled()) {
            Logger.debug("ImageFolderListFileTask", "cancelled");
            return 101;
        }

        if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
            return 102;
        }
        List<BucketFolder> bucketFolderList = new ArrayList<BucketFolder>();
        ContentResolver contentResolver = NetDiskApplication.getAppContext().getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // COUNT(_data) is evaluated per group, giving the number of images in each bucket under
        // the alias count.
        String columns[] = new String[]{"bucket_display_name", "bucket_id",
                "COUNT(_data) AS count"};
        String order = orderClause;
        Logger.debug("ImageFolderListFileTask", "orderBy :"
                + order);
        Cursor cursor = null;
        try {
            // The provider wraps the selection in parentheses, so this text produces WHERE (0=0)
            // group by (bucket_id) and one row per bucket.
            cursor = contentResolver.query(uri, columns,
                    "0=0) group by (bucket_id", null, order);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // Cancellation is checked again for each bucket. A cancel during a long
                        // scan returns 101, and the batch not yet published is discarded.
                        if (isCancelled()) {
                            Logger.debug("ImageFolderListFileTask", "cancelled");
                            return 101;
                        }
                        //查询每组下的第一个文件路径
                        int count = cursor.getInt(cursor
                                .getColumnIndexOrThrow("count"));
                        String name = cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        String bucketId = cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                        Cursor itemCursor = null;
                        List<String> paths = new ArrayList<String>();
                        try {
                            // LIMIT 4 is placed in the sort argument so that only the four most
                            // recently modified images of the bucket are returned.
                            itemCursor = contentResolver.query(
                                    uri,
                                    new String[]{MediaStore.Images.Media.DATA},
                                    MediaStore.Images.Media.BUCKET_ID + " =?",
                                    new String[]{bucketId},
                                    MediaStore.Images.Media.DATE_MODIFIED + " DESC LIMIT 4");

                            while (itemCursor.moveToNext()) {
                                paths.add(itemCursor.getString(itemCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                            }
                        } catch (Exception e) {
                            // A failure in any one per-bucket query ends the whole task with 101
                            // rather than skipping that bucket.
                            Logger.error("ImageFolderListFileTask", e.getMessage(), e);
                            return 101;
                        } finally {
                            if (itemCursor != null) {
                                itemCursor.close();
                            }
                        }

                        // If the bucket returned no paths, paths.get(0) throws. The outer catch
                        // handles it and the task ends with 101.
                        File folder = new File(FileHelper.getParentDirectory(paths.get(0)));
                        if (!folder.exists()) {
                            // The cursor must be advanced before continue, or the loop would read
                            // the same row forever.
                            cursor.moveToNext();
                            continue;
                        }
                        bucketFolderList.add(new BucketFolder(count, name, bucketId, paths));
                        // 每积累20个文件夹通知一次进度
                        if (bucketFolderList.size() >= 20) {
                            publishProgress(bucketFolderList);
                            bucketFolderList = new ArrayList<BucketFolder>();
                        }
                        cursor.moveToNext();
                    }

                    if (bucketFolderList.size() > 0) {
                        publishProgress(bucketFolderList);
                    }
                }
            }

        } catch (Exception e) {
            Logger.error("ImageFolderListFileTask", e.getMessage(), e);
            return 101;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also returned when the cursor is null or has no rows, in which case nothing is
        // published.
        return 100;

    }

    @Override
    protected CallbackAsyncTask<Void, List<BucketFolder>> copyTask() {
        return new ImageFolderLoadTask(listener);
    }
}
