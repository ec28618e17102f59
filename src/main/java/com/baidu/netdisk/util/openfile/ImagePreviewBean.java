/*
 * Describes one viewer image and decides where to show it from. Every constructor ends in the
 * FileWrapper one, which at once looks on disk for a downloaded copy under the default directory
 * and for a cached original. The other constructors then add their own source: a task's local
 * file, a File's metadata, or a shared image's path and uk. getDisplayUrl() reads this state in
 * priority order, and the refresh methods update it after downloads.
 */
package com.baidu.netdisk.util.openfile;

import android.net.Uri;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.io.model.filesystem.FeedImageFile;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.task.CompletedState;
import com.baidu.netdisk.task.FailedState;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.util.imageloader.ThumbnailUrlBuilder;

/**
 * One image of the image viewer: a cloud file (with its downloaded copy and its cached original,
 * when they exist), a transfer task's file, or a shared feed image.
 */
public class ImagePreviewBean {
    private final FileWrapper fileWrapper;
    private File fileItem;
    private String sharePath;
    private String uk;
    private java.io.File localFile;
    private java.io.File originalFile;
    private boolean hasOriginalPic;
    private boolean downloaded;

    public ImagePreviewBean(FileWrapper fileWrapper) {
        this.fileWrapper = fileWrapper;
        refresh();
    }

    public ImagePreviewBean(TransferTask task) {
        // The task's own local file replaces whatever refresh() found, and downloaded is
        // recomputed from it, so a missing task file reads as not downloaded.
        this(new FileWrapper(task.getTaskName(), false, task.fileSize, null, task.remotePath, null, "0", false));
        localFile = task.getLocalFile();
        downloaded = localFile != null && localFile.exists();
    }

    public ImagePreviewBean(File file) {
        // isDir == 1 marks a folder; the id goes in as text.
        this(new FileWrapper(file.filename, file.isDir == 1, file.size, file.dlink, file.path, file.md5,
                String.valueOf(file.id), false));
        // Set after refresh() has run, which does not read it.
        fileItem = file;
    }

    public ImagePreviewBean(FeedImageFile file) {
        // The cast selects the File constructor rather than this one.
        this((File) file);
        sharePath = file.sharePath;
        uk = file.uk;
    }

    public FileWrapper getFileWrapper() {
        return fileWrapper;
    }

    public File getFileItem() {
        return fileItem;
    }

    public String getFileName() {
        return fileWrapper.getName();
    }

    public String getSharePath() {
        return sharePath;
    }

    public String getUk() {
        return uk;
    }

    /** The download link of the original picture. */
    public String getRemoteRawUrl() {
        // A File's dlink wins even when null; only beans without a File use the wrapper's URL.
        return fileItem != null ? fileItem.dlink : fileWrapper.getUrl();
    }

    /** The large thumbnail of a shared image, else the original. */
    public String getRemotePreviewUrl() {
        // url3 counts only when thumbs and url3 are both present.
        return fileItem != null && fileItem.thumbs != null && fileItem.thumbs.url3 != null
                ? fileItem.thumbs.url3 : getRemoteRawUrl();
    }

    /** The downloaded copy, else the cached original, else the remote large thumbnail. */
    public String getDisplayUrl() {
        if (downloaded && localFile != null) {
            return Uri.fromFile(localFile).toString();
        }
        if (hasOriginalPic && originalFile != null) {
            return Uri.fromFile(originalFile).toString();
        }
        if (fileItem != null) {
            return getRemotePreviewUrl();
        }
        // Without a File, the remote preview is a full-screen thumbnail built from the file path.
        return new ThumbnailUrlBuilder(NetDiskApplication.getAppContext()).buildThumbnailUri(
                fileWrapper.getFilePath(), false, ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE);
    }

    public java.io.File getOriginalFile() {
        return originalFile;
    }

    public boolean hasOriginalPic() {
        return hasOriginalPic;
    }

    protected void setHasOriginalPic(boolean hasOriginalPic) {
        this.hasOriginalPic = hasOriginalPic;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /** Whether a download of this file is queued or running. */
    public boolean isDownloading() {
        TransferTask task = TaskManager.getInstance().getTaskByRemotePath(fileWrapper.getFilePath());
        // No task means not downloading; a completed or failed task also reads false.
        return task != null && !(task.getCurrentState() instanceof CompletedState)
                && !(task.getCurrentState() instanceof FailedState);
    }

    /** Looks again for the cached original picture. */
    public void refreshOriginalPic() {
        originalFile = FileHelper.findCachedFile(fileWrapper.getName(), fileWrapper.getFilePath(), null, null, 0,
                NetDiskApplication.getAppContext());
        // Can turn false, so a cached original that vanished is no longer shown.
        hasOriginalPic = originalFile != null;
    }

    /** A download of this file finished into file. */
    public void refreshDownloadPic(java.io.File file) {
        localFile = file;
        // A null or missing file reads as not downloaded.
        downloaded = file != null && file.exists();
    }

    /** Looks again for the downloaded copy and the cached original. */
    public void refresh() {
        // With no path nothing is checked and the current state stays.
        if (fileWrapper.getFilePath() != null && fileWrapper.getFilePath().length() > 0) {
            java.io.File file = new java.io.File(FileHelper.joinPath(
                    com.baidu.netdisk.util.SettingsHelper.getDefaultDirectory(NetDiskApplication.getAppContext()),
                    fileWrapper.getFilePath()));
            // A missing copy does not clear downloaded; only refreshDownloadPic does that.
            if (file.exists()) {
                refreshDownloadPic(file);
            }
            refreshOriginalPic();
        }
    }
}
