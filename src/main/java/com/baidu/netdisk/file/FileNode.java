/*
 * Mutable record of one file or folder's metadata: ids, paths, size, hashes, server and local
 * timestamps, and property and category codes. setPath splits a raw path into path and parentPath,
 * dropping any prefix up to the first colon. equals and hashCode treat two nodes as the same when
 * path and fileName match, whatever the other fields hold.
 */
package com.baidu.netdisk.file;

/**
 * <pre>
 * 文件节点数据
 * </pre>
 */
public class FileNode {

    protected String accountId;

    /**
     * Defaults to the string "0" until a real id is set; property and category likewise start at
     * -1 and serverMtime at 0.
     */
    protected String fileId = "0";

    protected String path;

    protected String parentPath;

    protected String fileName;

    protected long fileSize;

    protected String s3Handle;

    protected String fullMd5;

    protected String blockList;

    protected boolean directory;

    protected boolean empty;

    protected boolean deleted;

    protected long serverCtime;

    protected long serverMtime = 0;

    protected long localCtime;

    protected long localMtime;

    protected int property = -1;

    protected int category = -1;

    protected String trueMd5;

    protected String localPath;

    protected long lastModifyTime;

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public void setTrueMd5(String trueMd5) {
        this.trueMd5 = trueMd5;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public final long getServerMtime() {
        return serverMtime;
    }

    public final void setServerMtime(long value) {
        serverMtime = value;
    }

    /**
     * The raw path is stored first and replaced only in the colon-and-slash case, so a path
     * without a colon keeps its exact text apart from deriving parentPath.
     */
    public void setPath(String path) {
        this.path = path;
        int startIndex = 0, endIndex = 0;
        startIndex = path.lastIndexOf("/");
        endIndex = path.indexOf(":");
        // With a colon, "x:/dir/a.txt" (colon at 1, last slash at 6) gives parentPath "/dir/" and
        // path "/dir/a.txt", both trimmed; without one, "/dir/a.txt" gives parentPath "/dir/";
        // with no slash at all parentPath keeps its previous value.
        if (startIndex != -1 && endIndex != -1) {
            this.parentPath = path.substring(endIndex + 1, startIndex + 1).trim();
            this.path = path.substring(endIndex + 1).trim();
        }else if (startIndex > -1){
            this.parentPath = path.substring(0, startIndex + 1).trim();
        }
        
    }

    public String getPath() {
        return path;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setServerCtime(long serverCtime) {
        this.serverCtime = serverCtime;
    }

    public int getProperty() {
        return property;
    }

    /**
     * Writes the same fileName field as setFileName.
     */
    public void setDisplayName(String displayName) {
        this.fileName = displayName;
    }

    public void setLocalCtime(long localCtime) {
        this.localCtime = localCtime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setS3Handle(String s3Handle) {
        this.s3Handle = s3Handle;
    }

    public void setLocalMtime(long localMtime) {
        this.localMtime = localMtime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public final void setFullMd5(String fullMd5) {
        this.fullMd5 = fullMd5;
    }

    public String getS3Handle() {
        return s3Handle;
    }

    public final void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public boolean isDirectory() {
        return directory;
    }

    public final void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public final String getFullMd5() {
        return fullMd5;
    }

    public final String getFileId() {
        return fileId;
    }

    public final String getParentPath() {
        return parentPath;
    }

    @Override
    public String toString() {
        return "Node [" +
                "account_id=" + accountId +
                ", file_id=" + fileId +
                ", path=" + path +
                ", parentPath=" + parentPath +
                ", filename=" + fileName +
                ", file_size=" + fileSize +
                ", s3_handle=" + s3Handle +
                ", fullMd5=" + fullMd5 +
                ", block_list=" + blockList +
                ", is_directory=" + directory +
                ", empty=" + empty +
                ", deleted=" + deleted +
                ", server_ctime=" + serverCtime +
                ", server_mtime=" + serverMtime +
                ", local_ctime=" + localCtime +
                ", local_mtime=" + localMtime +
                ", property=" + property +
                ", category=" + category +
                ", trueMd5=" + trueMd5 +
                ", localPath=" + localPath +
                ", lastModifyTime=" + lastModifyTime +
                "]";
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (!(o instanceof FileNode)) {
            result = super.equals(o);
        } else {
            result = path.compareTo(((FileNode) o).path) == 0 && fileName.compareTo(((FileNode) o).fileName) == 0;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return (path + fileName).hashCode();
    }

}
