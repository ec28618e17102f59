/*
 * Lists the entries of one local directory on a background thread and reports to a Handler through
 * message codes: 0 carries the item list, 1 means cancelled, 2 an invalid path, 3 empty. browse is
 * the entry point: a null or empty path posts 2 and then 3, "/" lists the storage roots, and any
 * other path starts scanDirectory. The scan files each visible entry as folder or other by
 * filterType, sorts both groups and stores folders followed by others in fileItems. onPostExecute
 * hands the scan code to handleResult, which posts the matching message. Because browse calls
 * execute, an instance can start at most one scan.
 */
package com.baidu.netdisk.pickfile;

import android.os.AsyncTask;
import android.os.Handler;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.util.FileTypeHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.storage.DeviceStorageManager;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Local file list loader.
 * 
 */
public class FileListLoadTask extends AsyncTask {

    /**
     * Temporarily saved file filter type.
     */
    protected FileBrowser.FilterType filterType = FileBrowser.FilterType.EAllFiles;

    /**
     * Temporarily saved file list sorted.
     */
    protected ArrayList<FileItem> fileItems = new ArrayList<FileItem>();

    /**
     * Temporarily whether result is ready
     */
    protected boolean resultsReady = false;

    /**
     * Handler receiving the load results.
     */
    protected Handler resultHandler;

    /**
     * Temporarily saved device storage manager.
     */
    private DeviceStorageManager deviceStorageManager;

    public FileListLoadTask(Handler resultHandler, DeviceStorageManager deviceStorageManager) {
        this.resultHandler = resultHandler;
        this.deviceStorageManager = deviceStorageManager;
    }

    /**
     * Browse into assigned target directory.
     * 
     * @param targetDirPath directory path to move to.
     * @param filterType target file filter type.
     */
    public void browse(String targetDirPath, FileBrowser.FilterType filterType) {
        // An invalid path does no background work and sends two messages, error first, then empty.
        if (null == targetDirPath || targetDirPath.equals("")) {
            Logger.debug("Logic", "file path is not valid");
            sendError();
            sendEmpty();
            return;
        }
        this.filterType = filterType;
        Logger.debug("Logic", "file path = " + targetDirPath);
        // "/" is shown as a list of storage volumes rather than the filesystem root.
        if (targetDirPath.equals("/")) {
            listStorageRoots();
        } else {
            execute(new File[] {
                new File(targetDirPath)
            });
        }
    }

    /**
     * Sort target file items.
     * 
     * @param fileItems desired items.
     */
    protected void sortItems(ArrayList<FileItem> fileItems) {
        // Images sort by FileTimeComparator; otherwise getDefaultVersion decides: 1 sorts by
        // FileNameComparator, while 0 and any other value keep listFiles order.
        if (filterType == FileBrowser.FilterType.EImage) {
            Collections.sort(fileItems, new FileTimeComparator());
        } else
            switch (((NetDiskApplication) NetDiskApplication.getAppContext()).getDefaultVersion()) {
                case 1:
                    Collections.sort(fileItems, new FileNameComparator());
                    break;

                case 0:
                default:
                    break;
            }
    }

    /**
     * Cancels the running load.
     */
    public boolean cancelLoad(boolean mayInterruptIfRunning) {
        // When cancellation takes effect, AsyncTask calls onCancelled instead of onPostExecute,
        // and that posts message 1.
        boolean cancelled = cancel(mayInterruptIfRunning);
        return cancelled;
    }

    /**
     * List all storage roots.
     */
    private void listStorageRoots() {
        fileItems = new ArrayList<FileItem>(3);
        // Internal storage is listed only if it exists and is usable; external storage only needs
        // to exist.
        if (deviceStorageManager.hasInternalStorage()) {
            if (deviceStorageManager.isInternalStorageUsable()) {
                FileItem item;
                item = new FileItem(deviceStorageManager.getInternalStoragePath(),
                        deviceStorageManager.getInternalStorageDir().getName());
                item.setIconResId(R.drawable.icon_list_sdcard);
                fileItems.add(item);
            }
        }
        if (deviceStorageManager.hasExternalStorage()) {
            FileItem item = new FileItem(deviceStorageManager.getExternalStoragePath(),
                    deviceStorageManager.getExternalStorageDir().getName());
            item.setIconResId(R.drawable.icon_list_sdcard);
            fileItems.add(item);
        }
        // With no roots, message 0 is posted carrying the empty list.
        if (fileItems.isEmpty()) {
            Logger.warn("Logic", "No storage, should never be here!");
            sendResult();
        } else {
            // With exactly one root, the root screen is skipped and that volume is scanned
            // directly; startDir is chosen by the same tests that added the item.
            if (1 == fileItems.size()) {
                File startDir = null;
                if (deviceStorageManager.hasInternalStorage()
                        && deviceStorageManager.isInternalStorageUsable()) {
                    startDir = new File(deviceStorageManager.getInternalStoragePath());
                } else if (deviceStorageManager.hasExternalStorage()) {
                    startDir = new File(deviceStorageManager.getExternalStoragePath());
                } else {
                    Logger.warn("Logic", "No storage, should never be here!");
                }
                execute(new File[] {
                    startDir
                });
            } else {
                // With two roots, the root list itself is the result and nothing is scanned.
                sendResult();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // browse always passes a one-element File array, and only the first element is scanned.
        return scanDirectory((File[]) params);
    }

    /**
     * Scans the first of the given directories.
     * 
     * @return 0 when done, 1 when cancelled, 2 when the target is not a valid
     *         directory.
     */
    protected Integer scanDirectory(File... aTargetDirs) {
        long start = System.currentTimeMillis();
        Integer result;
        if (isCancelled()) {
            Logger.debug("Logic", "cancelled");
            result = 1;
        } else if (aTargetDirs == null || aTargetDirs.length == 0 || aTargetDirs[0].isFile()) {
            Logger.debug("Logic", "aTargetDirs is not valid");
            result = 2;
        } else {
            // The reset means a cancelled scan leaves fileItems empty rather than holding an
            // earlier list.
            fileItems = new ArrayList<FileItem>();
            ArrayList<FileItem> folderItems = new ArrayList<FileItem>(10);
            ArrayList<FileItem> otherItems = new ArrayList<FileItem>(10);
            File[] containedFiles = aTargetDirs[0].listFiles();
            if (containedFiles != null) {
                for (File cFile : containedFiles) {
                    if (isCancelled()) {
                        Logger.debug("Logic", "cancelled");
                        result = 1;
                        // Returning here skips sorting and the final assignment to fileItems.
                        return result;
                    }
                    // Ignoring hidden files filter.
                    if (!cFile.isHidden()) {
                        classifyFile(cFile, folderItems, otherItems);
                    }
                }
            }
            sortItems(folderItems);
            sortItems(otherItems);
            // Each group is sorted on its own, so all folders come before any other item in the
            // result.
            folderItems.ensureCapacity(folderItems.size() + otherItems.size());
            folderItems.addAll(otherItems);
            fileItems = folderItems;
            Logger.debug("Logic", "doInBackground timecost = "
                    + (System.currentTimeMillis() - start));
            result = 0;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Integer) result);
    }

    /**
     * Sends the message matching the scan result.
     */
    protected void handleResult(Integer result) {
        // Code 1 posts nothing here, because cancellation is reported by onCancelled.
        switch (result) {
            case 0:
                sendResult();
                break;
            case 2:
                sendError();
                break;
            case 1:
            default:
                break;
        }
    }

    @Override
    protected void onCancelled() {
        resultHandler.obtainMessage(1).sendToTarget();
    }

    protected void sendResult() {
        // The message object is the fileItems list itself, as built by the scan or by
        // listStorageRoots.
        resultHandler.obtainMessage(0, fileItems).sendToTarget();
    }

    protected void sendError() {
        resultHandler.obtainMessage(2).sendToTarget();
    }

    /**
     * classify file item to folderItems or otherItems according to filterType .
     * 
     * @param cFile file need to classify,it's maybe DIRECTORY or FILE
     * @param folderItems hold Directory
     * @param otherItems hold File
     */
    protected void classifyFile(File cFile, ArrayList<FileItem> folderItems,
            ArrayList<FileItem> otherItems) {
        // EAllFiles keeps every entry; EDirectory keeps only directories, since a non-directory
        // falls through to default; any other filter type, EImage included, adds nothing, so such
        // a scan yields an empty list.
        if (cFile != null) {
            FileItem tItem = new FileItem(cFile);
            switch (filterType) {
                case EAllFiles:
                    // Directories get the folder icon, and other files get an icon chosen from
                    // their file name.
                    if (tItem.getFileType() == FileItem.FileType.EDirectory) {
                        tItem.setIconResId(R.drawable.icon_list_folder);
                        folderItems.add(tItem);
                        break;
                    } else {
                        tItem.setIconResId(FileTypeHelper.getFileIconResId(tItem.getFileName()));
                        otherItems.add(tItem);
                        break;
                    }
                case EDirectory:
                    // Only include directories
                    if (tItem.getFileType() == FileItem.FileType.EDirectory) {
                        tItem.setIconResId(R.drawable.icon_list_folder);
                        folderItems.add(tItem);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    protected void sendEmpty() {
        // Message 3 carries no payload and is sent only after an invalid browse path.
        resultHandler.obtainMessage(3).sendToTarget();
    }

}
