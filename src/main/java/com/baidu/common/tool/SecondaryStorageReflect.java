/*
 * Finds a removable storage volume that is mounted, readable, writable and has more than a given
 * number of free bytes, and returns either its directory or its state. Volumes and their states
 * come from the system "storage" service through public methods called by reflection. A failed
 * lookup yields null or an empty string instead of throwing. The application context comes from
 * the IConfig module.
 */
package com.baidu.common.tool;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.baidu.common.ModuleManager;
import com.baidu.pim.smsmms.cfg.IConfig;

import java.io.File;

public class SecondaryStorageReflect {
    private static final String TAG = "SecondaryStorageReflect";
    /**
     * Volume lookups are attempted only at SDK level 8 or above. Below it, the list is null and
     * the state is empty.
     */
    private static final int MIN_STORAGE_VERSION = 8;
    private static final String STORAGE_SERVICE = "storage";

    static {
        initCompatibility();
    }

    private static void initCompatibility() {

    }

    public static long getAvailableBytes(File path) {
        StatFs stats = new StatFs(path.getPath());
        // Four blocks are held back from the free count: 1000 free blocks of 4096 bytes report 996
        // * 4096 = 4079616 bytes. Fewer than four free blocks give a negative value.
        return (stats.getAvailableBlocks() - 4L) * stats.getBlockSize();
    }

    public static File getSecondaryExternalStorageDirectory() {
        return getSecondaryExternalStorageDirectory(0);
    }

    /**
     * 第二存储路径的挂载要求为可读写、空间可用大小大于参数minBytes、可移除
     *
     * @param minBytes 最小空余存储空间
     * @return File 如果外置存储空间不满足条件，返回为 null
     */
    public static File getSecondaryExternalStorageDirectory(int minBytes) {
        Context context = ModuleManager.getInstance().newModule(IConfig.class)
                .getApplicationContext();
        Object[] volumeList = getVolumeList(context);
        if (volumeList != null) {
            int volumeCount = volumeList.length;
            BaiduLogUtil.i(TAG, "TotalvolumeCount=" + volumeCount);
            // Volumes are checked in list order, and the first one that passes every test is
            // returned. Non-removable volumes are skipped.
            for (int i = 0; i < volumeCount; i++) {
                if (isVolumeRemovable(volumeList[i])) {
                    final String mountPoint = getVolumePath(volumeList[i]);

                    BaiduLogUtil.i(TAG, "volume path[" + i + "]===========" + mountPoint);
                    String state = getVolumeState(context, mountPoint);
                    // getVolumeState returns an empty string on failure, so this comparison never
                    // sees null.
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        File path = new File(mountPoint);
                        if (path.canRead() && path.canWrite()) {
                            // The test is strictly greater, so with the default minBytes of 0, any
                            // volume with at least one byte free beyond the four-block reserve
                            // qualifies.
                            if (getAvailableBytes(path) > minBytes) {
                                return path;
                            }

                        }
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
     * 第二存储的自身挂载要求:可读写、空间可用大小大于参数minBytes、可移除
     *
     * @param minBytes 最小空余存储空间
     * @return String 外置存储的状态，如果没找到或不满基本要求则 null
     */
    public static String getSecondaryExternalStorageState(int minBytes) {
        Context context = ModuleManager.getInstance().newModule(IConfig.class)
                .getApplicationContext();
        Object[] volumeList = getVolumeList(context);
        if (volumeList != null) {
            int volumeCount = volumeList.length;
            BaiduLogUtil.e(TAG, "TotalvolumeCount=" + volumeCount);
            // These are the same checks as the directory lookup. A passing volume always returns
            // MEDIA_MOUNTED, and null means no volume passed.
            for (int i = 0; i < volumeCount; i++) {
                if (isVolumeRemovable(volumeList[i])) {
                    final String mountPoint = getVolumePath(volumeList[i]);
                    BaiduLogUtil.e(TAG, "volume path[" + i + "]===========" + mountPoint);
                    String state = getVolumeState(context, mountPoint);
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        File path = new File(mountPoint);
                        if (path.canRead() && path.canWrite()) {
                            if (getAvailableBytes(path) > minBytes) {
                                return state;
                            }
                        }
                    }
                }

            }
        }
        return null;
    }

    private static boolean isVolumeRemovable(Object storageVolumeElement) {
        Object result = invokeHideMethodForObject(storageVolumeElement, "isRemovable", null, null);
        if (result != null) {
            // A missing method, a failed call or a null volume all come back as null and count as
            // not removable.
            return (Boolean) result;
        } else {
            return false;
        }
    }

    private static String getVolumePath(Object storageVolumeElement) {
        Object result = invokeHideMethodForObject(storageVolumeElement, "getPath", null, null);
        if (result != null) {
            return (String) result;
        } else {
            return "";
        }
    }

    private static Object[] getVolumeList(Context context) {
        if (Build.VERSION.SDK_INT >= MIN_STORAGE_VERSION) {
            Object result = invokeHideMethodForObject(context.getSystemService(STORAGE_SERVICE),
                    "getVolumeList", null, null);
            if (result != null) {
                // Each element of the array is a volume object, which is queried only through
                // invokeHideMethodForObject.
                return (Object[]) result;
            }
        }
        return null;
    }

    private static String getVolumeState(Context context, String mountPoint) {
        if (Build.VERSION.SDK_INT >= MIN_STORAGE_VERSION) {
            Object result = invokeHideMethodForObject(context.getSystemService(STORAGE_SERVICE),
                    "getVolumeState", new Class[]{String.class}, new Object[]{mountPoint});
            if (result != null) {
                return (String) result;
            }
        }
        return "";
    }

    private static Object invokeHideMethodForObject(Object instance, String name,
                                                    Class<?>[] parameters, Object[] values) {
        Object realValues = null;
        try {
            // getMethod finds only public methods, including inherited ones. Null parameter types
            // and values mean a call with no arguments. Any exception, including one from a null
            // instance returned by getSystemService, is swallowed and gives null.
            realValues = instance.getClass().getMethod(name, parameters).invoke(instance, values);
        } catch (Exception localException) {
            // 隐藏方法不可用时返回 null
        }
        return realValues;
    }
}
