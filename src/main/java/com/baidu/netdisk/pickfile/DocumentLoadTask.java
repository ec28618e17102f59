/*
 * Builds document entries on a background thread from the paths gathered by the local file
 * scanner, skipping any path whose file no longer exists. Each file becomes an item whose icon is
 * chosen from its name. It is sorted into matched or other according to whether AlbumDB lists its
 * path for the document type. Items reach the listener through onProgressUpdate in batches of 20,
 * followed by one final batch that may be empty.
 */
package com.baidu.netdisk.pickfile;

import android.os.Environment;

import com.baidu.netdisk.album.AlbumDB;
import com.baidu.netdisk.provider.localfile.LocalFileScannerHelper;
import com.baidu.netdisk.util.FileTypeHelper;
import com.baidu.netdisk.util.Logger;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

/**
 * 类说明：load the document files
 */
public class DocumentLoadTask extends CallbackAsyncTask<Void, FileItemGroup> {

    DocumentLoadTask(final TaskCallback listener) {
        super(listener);
    }

    /**
     * load all of document
     *
     * @param args 参数
     */
    @Override
    protected Integer runInBackground(final Void... args) {
        // Result codes: 101 if cancelled before starting, 102 if external storage is not mounted,
        // and 100 after every path has been processed.
        if (isCancelled()) {
            Logger.info("DocumentLoadTask", "cancelled");
            return 101;
        }

        if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
            return 102;
        }

        List<String> fileItems = LocalFileScannerHelper.getInstance().getScannedPaths();
        FileItemGroup group = new FileItemGroup();
        // A set, so the membership test for each file is a hash lookup rather than a scan.
        HashSet<String> paths = AlbumDB.getLocalUrlsByType(FileBrowser.FilterType.EDocument);

        for (ListIterator<String> iterator = fileItems.listIterator(); iterator.hasNext(); ) {
            String path = iterator.next();
            Logger.debug("DocumentLoadTask", "image path = " + path);
            File tempFile = new File(path);
            if ( null == tempFile || !tempFile.exists()) {
                continue;
            }

            MimeFileItem item = new MimeFileItem(tempFile);
            item.setIconResId(FileTypeHelper.getFileIconResId(item.getName()));

            // Every item goes into the all list, which is what getItemCount counts, and also into
            // exactly one of the matched or other lists.
            group.addItem(item);
            if (paths.contains(path)) {
                group.addMatchedItem(item);
            } else {
                group.addOtherItem(item);
            }

            // 每积累20个文件通知一次进度
            if (group.getItemCount() >= 20) {
                publishProgress(group);
                group = new FileItemGroup();
            }
        }

        // This runs even when the last group is empty. For example, exactly 40 files end with an
        // empty batch.
        publishProgress(group);
        return 100;
    }

    @Override
    protected CallbackAsyncTask<Void, FileItemGroup> copyTask() {
        return new DocumentLoadTask(listener);
    }
}
