/*
 * Locates the primary shared storage through Environment, and at most one second card through the
 * SECONDARY_STORAGE variable. It answers whether each is present, writable or contains a given
 * path. A lazily created singleton holds the card path found at construction, and getExternal
 * repeats the lookup on that same instance, so every holder of the manager sees the new path.
 * Answers about primary storage are read fresh from Environment on every call.
 */
package com.baidu.netdisk.util.storage;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * The device's storages: the primary shared storage (called internal storage, or "sdcard" in its
 * classic path) and an optional second, removable card (called external, secondary or SD card),
 * found through the SECONDARY_STORAGE environment variable.
 */
public class DeviceStorageManager {
    private static DeviceStorageManager sInstance;
    /**
     * Null when no entry of SECONDARY_STORAGE was a directory at the last lookup; only the
     * constructor and getExternal set it.
     */
    private String secondPath;

    private DeviceStorageManager() {
        secondPath = findSecondStorage();
    }

    public static synchronized DeviceStorageManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceStorageManager();
        }
        return sInstance;
    }

    public static DeviceStorageManager getDefault() {
        return getInstance();
    }

    /** The manager with the second card looked up again, after a card was mounted. */
    public static DeviceStorageManager getExternal() {
        DeviceStorageManager manager = getInstance();
        manager.secondPath = findSecondStorage();
        return manager;
    }

    private static String findSecondStorage() {
        // Takes the first colon-separated entry that is an existing directory: with
        // "/mnt/a:/mnt/b" and only /mnt/b present, the result is /mnt/b, while an unset or empty
        // variable, or no match, gives null.
        String env = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(env)) {
            for (String path : env.split(":")) {
                if (new File(path).isDirectory()) {
                    return path;
                }
            }
        }
        return null;
    }

    private static boolean isUnder(String path, String root) {
        // Matching on root plus a slash keeps a sibling such as /sdcard2/x from counting as under
        // /sdcard. The root itself counts, and a null path or root gives false, so the second-card
        // checks fail while no card was found.
        return path != null && root != null && (path.equals(root) || path.startsWith(root + "/"));
    }

    // primary storage
    public String getInternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public File getInternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    public boolean hasInternalStorage() {
        String state = Environment.getExternalStorageState();
        // Unlike isInternalStorageUsable, a read-only mount counts as present here.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public boolean isInternalStorageUsable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean isInternalStoragePath(String path) {
        return isUnder(path, getInternalStoragePath());
    }

    public String getInternalStorageRootPath() { return getInternalStoragePath(); }
    public String getInternalPath() { return getInternalStoragePath(); }
    /**
     * getSdcardPath, with a lowercase c, names the primary storage, while getSdCardPath below
     * names the second card.
     */
    public String getSdcardPath() { return getInternalStoragePath(); }

    public boolean existsInPrimaryStorage(String path) {
        return isInternalStoragePath(path) && new File(path).exists();
    }

    // second card
    public String getExternalStoragePath() {
        return secondPath;
    }

    public File getExternalStorageDir() {
        return secondPath == null ? null : new File(secondPath);
    }

    public boolean hasExternalStorage() {
        // The directory is checked again on each call, because the card can be removed after its
        // path was found.
        return secondPath != null && new File(secondPath).isDirectory();
    }

    public boolean isExternalStorageUsable() {
        return hasExternalStorage() && new File(secondPath).canWrite();
    }

    public String getExternalPath() { return getExternalStoragePath(); }
    public String getSdCardPath() { return getExternalStoragePath(); }
    public String getSdCardRootPath() { return getExternalStoragePath(); }
    public String getSecondStoragePath() { return getExternalStoragePath(); }

    public boolean isSdCardPath(String path) {
        return isUnder(path, secondPath);
    }

    public boolean existsInSecondaryStorage(String path) {
        return isSdCardPath(path) && new File(path).exists();
    }

    /** No default-storage switch or data migration is ever started in this app. */
    public boolean isSwitching() {
        return false;
    }

    public boolean isMigrating() {
        return false;
    }
}
