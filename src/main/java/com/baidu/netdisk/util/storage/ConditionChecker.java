/*
 * Answers whether the primary shared storage is mounted writable and has room, all through static
 * checks on Environment and StatFs; the no-argument hasEnoughSpace combines both, and isSatisfied
 * and isReady return its result.
 */
package com.baidu.netdisk.util.storage;

import android.os.Environment;
import android.os.StatFs;

/**
 * Whether the storage lets transfers and backups run: mounted and with free space.
 */
public class ConditionChecker {
    /** Below this much free space, no transfer or backup starts. */
    static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardExist() {
        return isExternalStorageAvailable();
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getStorageRootPath() {
        return getExternalStoragePath();
    }

    /** Whether the storage holding dir has more than size bytes free. */
    public static boolean hasEnoughSpace(long size, String dir) {
        // The test is strictly greater, so exactly size bytes free gives false, and a directory
        // that StatFs rejects with IllegalArgumentException also counts as not enough space.
        try {
            return new StatFs(dir).getAvailableBytes() > size;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean hasEnoughSpace() {
        // The && short-circuits, so StatFs is never queried while storage is unmounted; the floor
        // is 10 × 1024 × 1024 = 10,485,760 bytes.
        return isExternalStorageAvailable() && hasEnoughSpace(MIN_FREE_BYTES, getExternalStoragePath());
    }

    public static boolean isSatisfied() {
        return hasEnoughSpace();
    }

    public static boolean isReady() {
        return hasEnoughSpace();
    }
}
