/*
 * Deletes cached files, either a list of names under the app's cache directory or a whole path
 * tree. Neither method reports whether a deletion succeeded.
 */
package com.baidu.netdisk.util;

import android.content.Context;

import java.io.File;
import java.util.List;

public class CacheFileUtils {

    public static void deleteCacheFiles(List<String> deleteFiles, Context context) {
        for (String deleteFile : deleteFiles) {
            String pathBase = SettingsHelper.getCacheDirectory(context);
            // Names are joined to the cache directory without a separator, so each must start with
            // one; files that do not exist are skipped.
            File toDeleteFile = new File(pathBase + deleteFile);
            if (toDeleteFile.exists()) {
                toDeleteFile.delete();
                Logger.info("DelCacheFile", "delete cache file with netdisk: " + toDeleteFile);
            }
        }
    }

    public static void deleteRecursively(String deletePath) {
        try {
            File deleteFile = new File(deletePath);
            if (deleteFile.exists()) {
                if (!deleteFile.isDirectory()) {
                    deleteFile.delete();
                } else if (deleteFile.isDirectory()) {
                    String[] childList = deleteFile.list();
                    for (int i = 0; i < childList.length; i++) {
                        File afterDelFile = new File(deletePath + "/" + childList[i]);
                        if (!afterDelFile.isDirectory()) {
                            afterDelFile.delete();
                        } else if (afterDelFile.isDirectory()) {
                            deleteRecursively(deletePath + "/" + childList[i]);
                        }
                    }
                    // The directory is deleted last because File.delete fails on a non-empty
                    // directory.
                    deleteFile.delete();
                }
            }
        } catch (Exception e) {
            // Exceptions are logged, not thrown; each recursive call catches its own, so a failing
            // subdirectory does not stop its parent's loop.
            Logger.info("DelCacheFile", "deletefile() Exception: " + e.getMessage());
        }
    }
}
