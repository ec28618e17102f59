/*
 * Holds the reply to creating a file: an errno plus the new entry's fs_id, path, mtime and ctime,
 * isdir flag and status. toString prints every one of these fields for logging.
 */
package com.baidu.netdisk.io.model.filesystem;

public class CreateFileResponse {

    public int errno;

    /**
     * fs_id
     */
    public long fs_id;

    /**
     * path
     */
    public String path;

    /**
     * mtime
     */
    public long mtime;

    /**
     * ctime
     */
    public long ctime;

    /**
     * isdir
     */
    public int isdir;

    /**
     * status
     */
    public int status;

    @Override
    public String toString() {
        return "CreateFileResponse [errno=" + errno + ", fs_id=" + fs_id + ", path=" + path + ", mtime=" + mtime
                + ", ctime=" + ctime + ", isdir=" + isdir + ", status=" + status + "]";
    }

}
