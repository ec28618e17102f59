/*
 * Resolves the cache directory on the calling thread, then deletes it and everything under it on a
 * new named thread.
 */
package com.baidu.netdisk.util;

import android.content.Context;

import java.io.File;

/**
 * Empties the folder of cached file copies on a worker thread, e.g. after an update.
 */
public class CacheCleaner {

    public void startCacheCleanup(Context context) {
        final File cacheDir = new File(SettingsHelper.getCacheDirectory(context.getApplicationContext()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                delete(cacheDir);
            }
        }, "CacheCleaner").start();
    }

    /**
     * Depth first: children go before the file itself, because a non-empty directory cannot be
     * deleted; listFiles returns null for plain files and unreadable folders, which ends the
     * recursion, and failed deletes are ignored.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
