/*
 * Walks one directory tree on a pool thread and collects the paths of files that
 * FileTypeHelper.isDocument accepts. It then hands them to the shared helper list and decrements
 * the scanner's running count. LocalFileScanner raises runningCount before executing each task and
 * waits on runningLock until the count reaches zero.
 */
package com.baidu.netdisk.provider.localfile;

import com.baidu.netdisk.util.FileTypeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

class DirectoryScanTask implements Runnable {
    final LocalFileScanner scanner;
    private String rootPath;
    private ArrayList<String> foundFiles;

    DirectoryScanTask(LocalFileScanner parent, String path) {
        scanner = parent;
        this.rootPath = path;
        foundFiles = new ArrayList<String>();
    }

    /**
     * Uses a FIFO queue of directories, so the tree is visited breadth-first, level by level.
     * Hidden entries are skipped, and hidden directories are never descended. A null listFiles
     * result, such as an unreadable directory, adds nothing.
     */
    private void collectFiles(String dirPath) {
        File dir = new File(dirPath);
        LinkedList<File> dirs = new LinkedList<File>();
        dirs.add(dir);

        while (!dirs.isEmpty()) {
            File dir1 = dirs.remove();
            File[] files = dir1.listFiles();

            if (files != null) {
                for (File file : files) {
                    if (file.isHidden()) {
                        continue;
                    }

                    if (file.isDirectory()) {
                        dirs.add(file);
                    } else {
                        if (FileTypeHelper.isDocument(file.getPath())) {
                            foundFiles.add(file.getPath());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        collectFiles(rootPath);

        // Results go to the helper in one batch under the scanner's helperLock, after the whole
        // walk has finished.
        synchronized (scanner.helperLock) {
            LocalFileScannerHelper.getInstance().addPaths(foundFiles);
        }

        synchronized (scanner.runningLock) {
            scanner.runningCount--;

            // Only the task that brings the count to zero or below wakes the thread waiting in
            // runScan.
            if (scanner.runningCount <= 0) {
                scanner.runningLock.notify();
            }
        }
    }
}
