/*
 * Checks the files of one upload request one by one and counts how many can be uploaded. The
 * result message compares that count with the total the caller gave.
 */
package com.baidu.netdisk.task;

import android.net.Uri;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.xcloud.netdisk.R;

import java.io.File;

/**
 * Counts the picked files of one upload request: readable files are accepted, anything else
 * (missing, a folder, unreadable) is skipped. The result message tells the user both counts.
 */
class FileAddResultCounter {

    final TaskManager taskManager;
    final int total;
    int added;

    FileAddResultCounter(TaskManager taskManager, int total) {
        this.taskManager = taskManager;
        this.total = total;
    }

    /**
     * Returns whether the file behind the uri is accepted for upload.
     */
    boolean addUri(Uri uri) {
        // An opaque uri has no path, and such a file is skipped.
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // isFile is false both for a missing path and for a folder, and canRead excludes files
        // without read access. Only files that pass both checks are counted.
        if (file.isFile() && file.canRead()) {
            added++;
            return true;
        }
        return false;
    }

    String getResultMessage() {
        // The total comes from the caller. If fewer uris are checked than the total, the unchecked
        // ones count as skipped. Example: a total of 5 with 3 accepted gives the message with 3
        // added and 2 skipped.
        if (added == total) {
            return NetDiskApplication.getAppContext().getString(R.string.upload_files_added, added);
        }
        return NetDiskApplication.getAppContext().getString(R.string.upload_files_added_skipped, added, total - added);
    }
}
