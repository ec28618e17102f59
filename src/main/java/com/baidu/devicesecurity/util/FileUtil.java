package com.baidu.devicesecurity.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds one process-wide context and manages up to five rotating picture files, camera-1.jpg to
 * camera-5.jpg, in a directory.
 */
public class FileUtil {
    private static final String TAG = "FMFileUtil";
    private static FileUtil instance = null;
    private Context mApplication;
    private static final int PICUTRE_FILE_MAX_SIZE = 5;
    private static final String FILE_PREFIX = "camera-";
    private static final String FILE_TYPE = ".jpg";

    /**
     * file pattern like this:camera-x.jpg eg: camera-5.jpg
     */
    public static final String PICTURE_FILE_PATTERN = FILE_PREFIX + "[0-9]{1}" + "\\" + FILE_TYPE;

    /**
     * file patter like this:camera-x-y.jpg eg: camera-4-1234567890.jpg Note the
     * last var is about utc millisenconds format
     */
    public static final String PICTRUE_TEMP_UPLOAD_FILE_PATTERN = FILE_PREFIX + "[0-9]{1}" + "-"
            + "[0-9]+" + "\\" + FILE_TYPE;

    private FileUtil(Context application) {
        mApplication = application;
    }

    /**
     * use this function to get this class instance.
     * 
     * @param application
     *            application need this parama.
     * @return FileUtil's instance
     */
    public static FileUtil getInstance(Context application) {
        // The first caller's context is kept for the life of the process; contexts passed in later
        // calls are ignored.
        if (instance == null) {
            synchronized (FileUtil.class) {
                if (instance == null) {
                    instance = new FileUtil(application);
                }
            }
        }
        return instance;
    }

    public String getAppFilesPath() {
        // A null context passed to the first getInstance call makes this return null rather than
        // throw.
        if (mApplication == null)
            return null;

        File appFileDir = mApplication.getFilesDir();
        String appDir = appFileDir.toString();
        return appDir;
    }

    /**
     * check this fileName is valid file name by this pattern
     * @param path
     *            file's path
     * @param fileName
     *            file's name
     * @param pattern
     *            regex. pattern
     * @return true:is valid false:is invalid
     */
    boolean isValidFile(String path, String fileName, String pattern) {
        boolean result = false;
        String filePath = path + "/" + fileName;

        // firstly :return false if file is not exist
        File file = new File(filePath);
        if (!file.exists()) {
            DSLogger.d(TAG, "File is not existed: " + fileName);
        }
        // secondly ::return false if file is dir
        else if (!file.isFile()) {
            DSLogger.d(TAG, "File is dir:" + fileName);
        }
        // return false if the file name's format is not correct.
        else {
            final String regex = pattern;

            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(fileName);

            // matches() must cover the whole name, so "camera-5.jpg.bak" is rejected. The single
            // digit also admits camera-0.jpg to camera-9.jpg.
            if (m.matches()) {
                result = true;
                DSLogger.d(TAG, "File name's Format is correct:" + fileName);
            }
        }
        return result;
    }

    /**
     * get this sub files which is comply with this pattern
     * @param path
     *            file's path
     * @param pattern
     *            regex. pattern
     * @return the target files' path which placed in arrayList<String>
     */
    public ArrayList<String> getValidFileList(String path, String pattern) {
        DSLogger.w(TAG, "getValidFileList: path" + path);
        ArrayList<String> fileList = new ArrayList<String>();
        File fDir = new File(path);
        String[] fileArray = fDir.list();
        // list() gives null when the path is not a readable directory; the caller then gets an
        // empty list.
        if (null == fileArray) {
            DSLogger.d(TAG, "No one file in dir.");
        } else {
            for (String file : fileArray) {
                DSLogger.d(TAG, "File name is:" + file);
                if (!isValidFile(path, file, pattern)) {
                    DSLogger.d(TAG, "The file is not our target:" + file);
                    continue;
                } else {
                    fileList.add(file);
                }
            }
        }
        return fileList;
    }

    /**
     * get the oldest file in this dir, or the first free picture slot while
     * fewer than the maximum number of pictures exist
     */
    public File getOldestFile(String path) {
        DSLogger.w(TAG, "getOldestFile path:" + path);
        File olderFile = null;
        // Starting from now means files stamped in the future are never chosen.
        long olderTime = System.currentTimeMillis();
        ArrayList<String> filePathList = getValidFileList(path,
                PICTURE_FILE_PATTERN);
        // Below five valid files, the first missing slot from camera-1 to camera-5 is returned.
        // Names like camera-7.jpg still count toward the five.
        if (filePathList.size() < PICUTRE_FILE_MAX_SIZE) {
            int count = 1;
            while (count < PICUTRE_FILE_MAX_SIZE + 1) {
                olderFile = new File(path, consistPicFileName(count));
                if (!olderFile.exists())
                    return olderFile;
                count++;
            }
            // Reached only if all five slots exist although fewer were listed, e.g. files created
            // after the listing.
            olderFile = new File(path, consistPicFileName(1));
            return olderFile;
        }
        for (String filePath : filePathList) {
            File file = new File(path, filePath);
            if (file.exists()) {
                // Using <= means a tie goes to the later name in listing order.
                if (file.lastModified() <= olderTime) {
                    olderTime = file.lastModified();
                    olderFile = file;
                }
            }
        }
        // Null here if every listed file vanished or was future-dated; camera-1.jpg is then
        // reused.
        if (null == olderFile || !olderFile.exists()) {
            olderFile = new File(path, consistPicFileName(1));
        }
        return olderFile;
    }

    public String consistPicUploadingFileName(String picFileName) {
        String retVal = null;
        if (!TextUtils.isEmpty(picFileName)) {
            // The name must contain ".jpg", or substring(0, -1) throws. "camera-3.jpg" becomes
            // "camera-3-1234567890.jpg".
            int textEnd = picFileName.indexOf(FILE_TYPE);
            String subStr = picFileName.substring(0, textEnd);
            StringBuilder sbBuilder = new StringBuilder(subStr);
            sbBuilder.append("-").append(System.currentTimeMillis())
                    .append(FILE_TYPE);
            retVal = sbBuilder.toString();
        }
        return retVal;
    }

    /**
     * copy file to target path
     */
    public boolean copyFile(File fromFile, File toFile) {
        // The target is left untouched when the source is missing, a directory or unreadable.
        if (!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) {
            return false;
        }

        // toFile needs a parent path; a bare file name gives a null parent here.
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }

        if (toFile.exists()) {
            toFile.delete();
        }

        FileInputStream fosfrom;
        FileOutputStream fosto;
        try {
            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[2048];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
            return true;

        } catch (Exception e) {
            DSLogger.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * For count 3 this gives "camera-3.jpg".
     */
    private String consistPicFileName(int count) {
        StringBuilder sbBuilder = new StringBuilder(FILE_PREFIX);
        sbBuilder.append(count).append(FILE_TYPE);
        return sbBuilder.toString();
    }
}
