/*
 * Common fields for an item to save: file name, size and target path, plus a type code that each
 * subclass supplies.
 */
package com.baidu.netdisk.task.loadProcess;

public abstract class LoadProcessItem {
    public String fileName;
    public long fileSize;
    public String savePath;
    public abstract int getType();
}
