/*
 * Holds one row of the local file list, built either from a File or as a named storage-root entry.
 * The type and modification time are read once at construction, so later changes to the file are
 * not seen. Only the icon resource is set afterwards, and it stays 0 until setIconResId is called.
 */
package com.baidu.netdisk.pickfile;

import java.io.File;

/**
 * 本地文件列表中的一项
 */
public class FileItem {

    /**
     * 文件项类型
     */
    public enum FileType {
        EDirectory, EFile
    }

    protected String filePath;
    private String fileName;
    private FileType fileType;
    private long modifiedTime;
    private int iconResId;

    public FileItem(File file) {
        filePath = file.getAbsolutePath();
        fileName = file.getName();
        fileType = file.isDirectory() ? FileType.EDirectory : FileType.EFile;
        modifiedTime = file.lastModified();
    }

    /**
     * 存储根目录项, 以显示名代替文件名
     */
    public FileItem(String path, String name) {
        filePath = path;
        fileName = name;
        fileType = FileType.EDirectory;
        // File.lastModified returns 0 for a path that does not exist.
        modifiedTime = new File(path).lastModified();
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getName() {
        return fileName;
    }

    public FileType getFileType() {
        return fileType;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int resId) {
        iconResId = resId;
    }
}
