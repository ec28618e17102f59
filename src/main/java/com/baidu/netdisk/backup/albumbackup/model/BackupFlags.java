package com.baidu.netdisk.backup.albumbackup.model;

/**
 * Contains a series of flags that specified album backup status.
 *
 */
public class BackupFlags {
    
    // whether backup is enabled
    private static boolean backupEnabled = false;
    
    // whether the photo query is done
    private static boolean photoQueryDone = false;
    
    // whether the video query is done
    private static boolean videoQueryDone = false;
    
    /**
     * Process-wide static state; this clears only the two query flags and leaves backupEnabled as
     * it was.
     */
    public static void resetQueryState() {
        photoQueryDone = false;
        videoQueryDone = false;
    }
    
    public static void setBackupEnabled(boolean enabled) {
        backupEnabled = enabled;
    }
    
    public static boolean isPhotoQueryDone() {
        return photoQueryDone;
    }
    
    public static void setPhotoQueryDone(boolean queryDone) {
        photoQueryDone = queryDone;
    }
    
    public static boolean isVideoQueryDone() {
        return videoQueryDone;
    }
    
    public static void setVideoQueryDone(boolean queryDone) {
        videoQueryDone = queryDone;
    }
}
