/*
 * Finds a removable storage volume that is mounted, readable and writable and has more free bytes
 * than requested, by calling methods of the storage system service through reflection. Each public
 * lookup gets the volumes from getVolumeList, skips those that are not removable, reads each path,
 * checks its mount state, and returns the first volume in list order that passes. A reflective
 * call that fails yields null, and the private helpers turn that into null, false or an empty
 * string, so the scan skips a failing volume instead of throwing. The application context comes
 * from the IConfig module on every call.
 */
package com.baidu.commoncontact.tool;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;

import java.io.File;

public class SecondaryStorageReflect {
    private static final String sTAG = "SecondaryStorageReflect";

    private static final int MIN_STORAGE_VERSION = 8;
    private static final String STORAGE_SERVICE = "storage";

    private static void initCompatibility() {

    }

    static {
        initCompatibility();
    }

    public static long getAvailableBytes(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        // Four blocks are held back, and the count is widened to long before multiplying so large
        // volumes do not overflow int, e.g. 1000 free blocks of 4096 bytes give 996 * 4096 =
        // 4079616.
        return ((long) stat.getAvailableBlocks() - 4) * stat.getBlockSize();
    }

    public static File getSecondaryExternalStorageDirectory() {
        return getSecondaryExternalStorageDirectory(0);
    }

    /**
     * requestSize is compared with a long byte count; the default of 0 accepts any volume with at
     * least one free byte.
     */
    public static File getSecondaryExternalStorageDirectory(int requestSize) {
        Context context = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext();
        Object[] volumeArray = getVolumeList(context);
        if (volumeArray != null) {
            int volumeCount = volumeArray.length;
            BaiduLogUtil.i(sTAG, "TotalvolumeCount=" + volumeCount);
            for (int i = 0; i < volumeCount; i++) {
                boolean isRemovable = isVolumeRemovable(volumeArray[i]);
                if (!isRemovable) {
                    continue;
                }
                String path = getVolumePath(volumeArray[i]);
                BaiduLogUtil.i(sTAG, "volume path[" + i + "]===========" + path);
                String state = getVolumeState(context, path);
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    File tmpPath = new File(path);
                    if (tmpPath.canRead() && tmpPath.canWrite()
                        && getAvailableBytes(tmpPath) > requestSize) {
                        return tmpPath;
                    }
                }
            }
        }
        return null;
    }

    public static String getSecondaryExternalStorageState() {
        return getSecondaryExternalStorageState(0);
    }

    /**
     * Runs the same scan as getSecondaryExternalStorageDirectory but returns the state, so a
     * non-null result is always Environment.MEDIA_MOUNTED.
     */
    public static String getSecondaryExternalStorageState(int requestSize) {
        Context context = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext();
        Object[] volumeArray = getVolumeList(context);
        if (volumeArray != null) {
            int volumeCount = volumeArray.length;
            BaiduLogUtil.e(sTAG, "TotalvolumeCount=" + volumeCount);
            for (int i = 0; i < volumeCount; i++) {
                boolean isRemovable = isVolumeRemovable(volumeArray[i]);
                if (!isRemovable) {
                    continue;
                }
                String path = getVolumePath(volumeArray[i]);
                BaiduLogUtil.e(sTAG, "volume path[" + i + "]===========" + path);

                String state = getVolumeState(context, path);
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    File tmpPath = new File(path);
                    if (tmpPath.canRead() && tmpPath.canWrite()
                        && getAvailableBytes(tmpPath) > requestSize) {
                        return state;
                    }
                }
            }
        }
        return null;
    }

    private static Object[] getVolumeList(Context context) {
        Object retval = null;
        // Below this SDK level the list is never requested, so both public lookups return null.
        if (Build.VERSION.SDK_INT >= MIN_STORAGE_VERSION) {
            Object storage = context.getSystemService(STORAGE_SERVICE);
            retval = invokeHideMethodForObject(storage, "getVolumeList", null, null);
            if (retval != null) {
                return (Object[]) retval;
            }
        }
        return null;
    }

    private static boolean isVolumeRemovable(Object storageVolumeElement) {
        Boolean retval = false;
        // A failed call gives null, which counts as not removable.
        retval =
                (Boolean) invokeHideMethodForObject(storageVolumeElement, "isRemovable", null, null);
        if (retval != null) {
            return retval;
        }
        return false;
    }

    private static String getVolumePath(Object storageVolumeElement) {
        Object retval = null;
        retval = invokeHideMethodForObject(storageVolumeElement, "getPath", null, null);
        if (retval != null) {
            return (String) retval;
        }
        return "";
    }

    private static String getVolumeState(Context context, String mountPoint) {
        String retval = null;
        if (Build.VERSION.SDK_INT >= MIN_STORAGE_VERSION) {
            Object storage = context.getSystemService(STORAGE_SERVICE);
            // An empty string stands in for null here, so the callers' state.equals check never
            // receives null.
            retval = (String) invokeHideMethodForObject(storage, "getVolumeState",
                            new Class[] {String.class}, new Object[] {mountPoint});
            if (retval != null) {
                return retval;
            }
        }
        return "";
    }

    private static Object invokeHideMethodForObject(Object target, String methodName,
                    Class<?>[] parameterTypes, Object[] args) {
        Object retval = null;

        try {
            // getMethod finds only public methods, inherited ones included; null parameterTypes
            // and args mean a call with no arguments, and any exception, including one thrown by
            // the invoked method, becomes a null result.
            retval =
                    target.getClass().getMethod(methodName, parameterTypes)
                                .invoke(target, args);
        } catch (Exception ex) {

        }

        return retval;
    }
}
