/*
 * Looks for an already cached copy of the original image off the UI thread and reports the result
 * to the dialog's progress handler as message 402, whose obj is the found File or null.
 */
package com.baidu.netdisk.ui;

import android.os.Message;

import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;

import java.io.File;

class FileCompareTask implements Runnable {
    final ImagePreviewActivityOriginalDialog dialog;

    FileCompareTask(ImagePreviewActivityOriginalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Logger.info("ImagePreviewActivityOriginalDialog",
                "mRunCompare task start");
        // 1、判断原图是否已经存在
        final File afile = FileHelper.findCachedFile(dialog.filename,
                dialog.filepath, dialog.remotepath, dialog.fullMd5,
                dialog.filesize, dialog.mOpeningDialog.getContext());
        // The handler treats a null obj as not cached and moves to a network check and download; a
        // non-null File ends the screen with RESULT_OK.
        Message message = new Message();
        message.what = 402;
        message.obj = afile;
        dialog.mProgressHandler.sendMessage(message);
        Logger.info("ImagePreviewActivityOriginalDialog",
                "mRunCompare task end");
    }
}
