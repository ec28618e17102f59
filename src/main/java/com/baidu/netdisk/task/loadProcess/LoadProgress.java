/*
 * Holds the bytes downloaded so far, the total bytes and a path; it has no behaviour of its own.
 */
package com.baidu.netdisk.task.loadProcess;

public class LoadProgress {
    public long downloadedBytes;
    public long totalBytes;
    public String path;
}
