/*
 * Static helpers for the app's local file handling. They split, join and normalize slash-separated
 * path strings, and they build the per-account cache and album locations. They also copy, rename,
 * back up, delete and hash whole files, and map file names, category codes and folder paths to
 * icon, color and label resources. The path builders lean on each other: joinPaths folds
 * concatPath over its parts, joinPath backs buildFilePath, and backupFile combines
 * getParentDirectory, getFileName and combineFile. Several helpers read the download suffix and
 * other strings through the context held by NetDiskApplication, so they rely on that context being
 * set.
 */
package com.baidu.netdisk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.storage.DeviceStorageManager;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileHelper {

    private static ArrayList<File> cachedFiles = new ArrayList<File>();

    /**
     * Returns the text from the last dot to the end, dot included: "photo.tar.gz" gives ".gz", a
     * name without a dot gives the empty string, and null gives null.
     */
    public static String getExtension(final String name) {
        if (name == null) {
            return null;
        } else {
            String rets = "";
            int indexLast = name.lastIndexOf(".");
            if (indexLast >= 0) {
                rets = name.substring(indexLast);
            }
            return rets;
        }
    }

    /**
     * Return the filename portion of a complete path.
     * 
     * @param path the full path
     * @return the filename portion
     */
    public static String getFileName(String path) {
        // Takes everything after the last '/': "/a/b.txt" gives "b.txt". With no slash,
        // lastIndexOf is -1, so the +1 makes it the whole string; a null path throws a
        // NullPointerException.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Return the directory portion of a complete path.
     *
     * @param path the full path
     * @return the directory portion
     */
    public static String getDirectoryPath(String path) {
        int idx = path.lastIndexOf('/');

        if (idx != -1) {
            // The trailing slash is kept, so "/a/b.txt" gives "/a/"; buildCachePath relies on this
            // to append the file name directly.
            return path.substring(0, idx + 1);
        }

        return "";
    }

    /**
     * Return the parent directory of a complete path or file.
     *
     * @param path the full path
     * @return return the parent directory of path
     */
    public static String getParentDirectory(String path) {
        int idx = path.lastIndexOf('/');

        if (idx != -1) {
            // Unlike getDirectoryPath, the slash is dropped: "/a/b.txt" gives "/a", and "/b.txt"
            // gives the empty string rather than "/".
            return path.substring(0, idx);
        }

        return "";
    }

    /**
     * Return the filename without extension of a complete path.
     *
     * @param path the full path
     * @return the filename without extension of a complete path
     */
    public static String stripExtension(String path) {
        // Cuts at the last dot anywhere in the string: "/a/b.txt" gives "/a/b", and a path with no
        // dot yields the empty string, not the path itself.
        int idx = path.lastIndexOf('.');

        if (idx != -1) {
            return path.substring(0, idx);
        }

        return "";
    }

    /**
     * 得到不带下载标记的文件名
     */
    public static String getFileNameWithoutSuffix(String path) {
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        String ext = NetDiskApplication.appContext.getString(R.string.download_suffix);
        int indexLast = fileName.lastIndexOf(".");

        // Only the last extension is compared, dot included, so this can match only when the
        // suffix resource starts with a dot. A partial file "/d/x.mp4" plus the suffix becomes
        // "x.mp4", while any other name comes back whole, without its directory.
        if ((indexLast >= 0) && (fileName.substring(indexLast).equals(ext))) {
            fileName = fileName.substring(0, indexLast);
        }
        return fileName;
    }

    /**
     * @param path the full path
     * @return the portion from '.' until the end of the filename
     */
    public static String getExtensionFromPath(String path) {
        int idx = path.lastIndexOf('/');
        String fileName = "";
        // Only the last path segment is searched, and a path with no '/' at all yields the empty
        // string even if it has a dot: "/dir/song.mp3" gives ".mp3", "song.mp3" gives "".
        if (idx != -1) {
            idx++;
            fileName = path.substring(idx);
            idx = fileName.lastIndexOf(".");
            if (idx < 0) {
                return "";
            }
            return fileName.substring(idx);
        }
        return "";
    }

    /**
     * 合并文件路径
     */
    public static File combineFile(String parent, String child) {
        // A separator is added only when the parent lacks one, so "/a/" with "b" and "/a" with "b"
        // both give the file "/a/b".
        String sp = "/";
        if (parent.endsWith("/")) {
            sp = "";
        }
        return new File(parent + sp + child);
    }

    /**
     * Same separator rule as combineFile, but returns a string; buildFilePath uses it.
     */
    public static String joinPath(String parent, String child) {
        StringBuilder sb = new StringBuilder();
        sb.append(parent);
        if (!parent.endsWith("/")) {
            sb.append("/");
        }
        sb.append(child);
        return sb.toString();
    }

    public static String toDisplayPath(Context context, String allpath) {
        String str = allpath;
        File file = new File(str);
        // Side effect: the directory named by allpath is created when missing. mkdirs reports
        // failure by returning false, so the catch only sees runtime errors such as a
        // SecurityException.
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                Logger.debug("FileHelper", allpath + " create failed");
            }
        }
        // Only a prefix match counts: the external storage root is anchored with "^" and swapped
        // for "/" plus the localized SD card label. With root "/storage/emulated/0",
        // "/storage/emulated/0/Download" turns into "/<label>/Download", and paths elsewhere come
        // back unchanged.
        Pattern ps = Pattern.compile("^" + Environment.getExternalStorageDirectory().getAbsolutePath());
        Matcher pm = ps.matcher(allpath);
        if (pm.find()) {
            str = allpath.replaceFirst("^" + Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "/" + context.getString(R.string.storege_sdcard));
        }
        return str;
    }

    /**
     * 根据给出的名字计算缓存路径
     */
    public static String buildCachePath(Context context, String filename, String path, String md5, long type,
            boolean isDownloading) {
        String cachepath = SettingsHelper.getCacheDirectory(context);

        // Layout is cache directory, account id, remote directory, file name. getDirectoryPath
        // keeps both slashes of the remote directory, so cache "/c", account 7, path "/docs/a.txt"
        // and name "a.txt" give "/c/7/docs/a.txt".
        String allpath = cachepath + "/" + AccountUtils.getInstance().getAccountId() + getDirectoryPath(path)
                + filename;

        if (isDownloading) {
            // While downloading, the download suffix is appended, so a partial file and the
            // finished file never share a name.
            allpath += context.getString(R.string.download_suffix);
        }
        return allpath;
    }

    /**
     * 找到文件的缓存文件。缓存路径为：缓存目录/账号id/要下载的文件所在目录/文件名，文件不存在时返回null
     */
    public synchronized static File findCachedFile(String filename, String path, String md5, String uuid, long type,
            Context context) {
        File dstFile = null;
        // Returns null when either name or path is null. Only the name without the download suffix
        // is built, so a partial download is never reported as a cached file. The synchronized
        // static method locks FileHelper.class.
        if (filename != null && path != null) {
            String cachepath = SettingsHelper.getCacheDirectory(context);
            Logger.debug("FileHelper", "cachepath: -------" + cachepath);
            String allpath = buildCachePath(context, filename, path, uuid, type, false);
            Logger.debug("FileHelper", "allpath: -------" + allpath);
            File file = new File(allpath);
            if (file.exists()) {
                dstFile = file;
            }
        }
        return dstFile;
    }

    /**
     * 获取云端图片文件夹
     * @param autoCreate 是否自动产生加上账号id的子目录
     */
    public static String getAlbumPath(boolean autoCreate) {
        // ".album" is the folder name under the default directory; autoCreate decides whether the
        // account id adds a further level.
        return getAlbumDirectoryPath(".album", autoCreate);
    }

    public static String getAlbumDirectoryPath(String albumPath, boolean autoCreate) {
        String albumDirectoryPath = "";
        String defaultDirPath = SettingsHelper.getDefaultDirectory(NetDiskApplication.getAppContext());
        concatPath(defaultDirPath, albumPath);
        if (autoCreate) {
            // joinPaths("/sd/app", ".album", "7", "/") gives "/sd/app/.album/7/", and the final
            // "/" part makes concatPath add a trailing slash; without autoCreate the result is
            // "/sd/app/.album/".
            albumDirectoryPath = joinPaths(defaultDirPath, albumPath, "" + AccountUtils.getInstance().getAccountId(),
                    "/");
        } else {
            albumDirectoryPath = joinPaths(defaultDirPath, albumPath, "/");
        }
        // The directory is created whether or not autoCreate is set; the flag only decides the
        // account level.
        File file = new File(albumDirectoryPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return albumDirectoryPath;
    }

    /**
     * 组合两个路径，解决 '/' 符合过多的情况
     */
    public static String concatPath(String basePath, String appendPath) {
        // The four branches leave exactly one slash at the joint: "a" + "b", "a/" + "b", "a" +
        // "/b" and "a/" + "/b" all give "a/b".
        if (!basePath.endsWith("/")) {
            if (appendPath.startsWith("/")) {
                return basePath.concat(appendPath);
            } else {
                return basePath.concat("/").concat(appendPath);
            }
        } else {
            if (appendPath.startsWith("/")) {
                return basePath.concat(appendPath.substring(1));
            } else {
                return basePath.concat(appendPath);
            }
        }
    }

    /**
     * Folds concatPath left to right; with no parts, the base path comes back as is.
     */
    public static String joinPaths(String basePath, String... appendPaths) {
        String path = basePath;
        for (String appendPath : appendPaths) {
            path = concatPath(path, appendPath);
        }
        return path;
    }

    /**
     * 将文件转化成md5
     * @param path 文件的路劲
     * @return 文件的md5，转化不成功时返回null
     */
    public static String getFileMd5(String path) {
        MessageDigest digest = null;
        FileInputStream fis = null;
        byte[] buffer;
        // The file is read in 32 KB chunks, so large files are hashed without being loaded whole.
        buffer = new byte[32768];
        int len;
        try {
            fis = new FileInputStream(path);
            digest = MessageDigest.getInstance("MD5");
            while ((len = fis.read(buffer)) > 0)
                digest.update(buffer, 0, len);
        } catch (FileNotFoundException e) {
            Logger.error("FileHelper", e.getMessage(), e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            Logger.error("FileHelper", e.getMessage(), e);
            return null;
        } catch (IOException e) {
            Logger.error("FileHelper", e.getMessage(), e);
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger.error("FileHelper", "", e);
                }
            }
        }
        // Reached only after the loop finished, so digest is set; an empty file gives the MD5 of
        // zero bytes.
        return bytesToHex(digest.digest());
    }

    /**
     * 将字节数组转换成16进制字串
     */
    public static String bytesToHex(byte[] b) {
        StringBuffer buf = new StringBuffer();
        String hex = null;
        for (int anB : b) {
            // Masking with 0xFF maps a negative byte into 0 to 255, so -1 becomes "ff" rather than
            // "ffffffff". A one-digit result is padded, e.g. 0x0a gives "0a", so each byte adds
            // exactly two hex digits.
            int suf = anB & 0xFF;
            hex = Integer.toHexString(suf);
            if (hex.length() == 0) {
                buf.append("00");
            } else if (hex.length() == 1) {
                buf.append("0").append(hex);
            } else {
                buf.append(hex);
            }
        }
        return buf.toString();
    }

    /**
     * 扫描系统媒体库
     * @param context
     * @param fileName 类型为绝对路径
     */
    public static void scanMediaFile(Context context, String fileName) {
        String filepath = "file://" + fileName;
        Uri uri = Uri.parse(filepath);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Logger.debug("FileHelper", "scan file = " + fileName);
    }

    /**
     * 文件重命名。
     * 
     * @param oldName
     *            已存在的文件名。
     * @param newName
     *            新文件名。
     * @return 成功返回true, 否则返回false
     */
    public static boolean renameFile(String oldName, String newName) {
        File oldFile = new File(oldName);
        File newFile = new File(newName);
        // File.renameTo signals failure by returning false instead of throwing; how it treats an
        // existing target depends on the platform.
        return oldFile.renameTo(newFile);
    }

    public static String removeDownloadSuffix(String fileNamePath) {
        String appendSuffix = NetDiskApplication.appContext.getString(R.string.download_suffix);
        // Only a trailing suffix is removed, and since endsWith holds, lastIndexOf finds that
        // trailing copy. Unlike getFileNameWithoutSuffix, the directory part is kept: "/d/a.mp4"
        // plus the suffix gives "/d/a.mp4".
        if (fileNamePath.endsWith(appendSuffix)) {
            return fileNamePath.substring(0, fileNamePath.lastIndexOf(appendSuffix));
        }
        return fileNamePath;
    }

    public static void deleteFile(String filePath) {
        // Null, empty and missing paths are ignored, and the result of delete is dropped.
        // File.delete removes a directory only when it is empty.
        if (filePath != null && !filePath.equalsIgnoreCase("")) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 将文件内容拷贝到目标文件，目标文件夹不存在时先创建
     * 
     * @return 成功返回true,失败返回false
     */
    public static boolean copyFile(Context context, String sourcefilepath, String targetfilepath) {
        boolean succ = false;
        Logger.debug("FileHelper", "movie file to " + sourcefilepath + " " + targetfilepath);
        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            // Parent directories of the target are created first; FileOutputStream truncates an
            // existing target, so it is overwritten.
            File targetfile = new File(getParentDirectory(targetfilepath));
            if (!targetfile.exists()) {
                targetfile.mkdirs();
            }

            in = new FileInputStream(new File(sourcefilepath));
            out = new FileOutputStream(new File(targetfilepath));
            // Copies in 10 KB chunks until read returns -1. succ turns true only after the last
            // chunk is written, so any exception leaves false.
            byte[] buffer = new byte[10 * 1024];
            int n = in.read(buffer);
            while (n != -1) {
                out.write(buffer, 0, n);
                n = in.read(buffer);
            }
            succ = true;
        } catch (FileNotFoundException e) {
            Logger.error("FileHelper", e.getMessage(), e);
        } catch (IOException e) {
            Logger.error("FileHelper", e.getMessage(), e);
        } finally {
            // Closing happens after succ is decided, so a close error is logged but does not
            // change the returned result.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.error("FileHelper", e.getMessage(), e);
            }
        }
        return succ;
    }

    /**
     * 将文件内容拷贝到APP内部存储目录，targetfilepath是APP内部存储目录中的文件名
     * 
     * @return 成功返回true,失败返回false
     */
    public static boolean copyFileToInternal(Context context, String sourcefilepath, String targetfilepath) {
        boolean succ = false;
        Logger.debug("FileHelper", "movie file to " + sourcefilepath + " " + targetfilepath);
        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(new File(sourcefilepath));
            // openFileOutput takes a bare name inside the app's private files directory, and the
            // platform rejects a name containing a path separator. MODE_PRIVATE replaces any
            // existing file of that name.
            out = context.openFileOutput(targetfilepath, Context.MODE_PRIVATE);
            byte[] buffer = new byte[10 * 1024];
            int n = in.read(buffer);
            while (n != -1) {
                out.write(buffer, 0, n);
                n = in.read(buffer);
            }
            succ = true;
        } catch (FileNotFoundException e) {
            Logger.error("FileHelper", e.getMessage(), e);
        } catch (IOException e) {
            Logger.error("FileHelper", e.getMessage(), e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.error("FileHelper", e.getMessage(), e);
            }
        }
        return succ;
    }

    /** The path of name in folder path; a path that already ends with name is returned as it is. */
    public static String buildFilePath(String path, String name) {
        // The check includes the slash: "/a/b" with "b" stays "/a/b", while "/a/xb" with "b" gives
        // "/a/xb/b".
        return path.endsWith("/" + name) ? path : joinPath(path, name);
    }

    /** The name shown for a storage root: the SD card or the phone storage. */
    public static String getStorageDisplayName(String rootPath) {
        Context context = NetDiskApplication.getAppContext();
        // Any root that DeviceStorageManager does not report as an SD card path gets the phone
        // storage label.
        return context.getString(DeviceStorageManager.getInstance().isSdCardPath(rootPath)
                ? R.string.storege_sdcard : R.string.storage_phone);
    }

    public static String getCacheDirectory(final String defaultDirectory) {
        // Plain concatenation with no separator check: "/sd/app" gives "/sd/app/.cache".
        return defaultDirectory + "/.cache";
    }

    /**
     * Each constant bundles the resource ids used to draw and name one kind of file.
     */
    public static enum FileType {
        /**
         * DOCS and DOC share icons and colors and differ only in their label. UNKONW is the
         * fallback of both factory methods below, and FOLDER reuses the list folder icon as its
         * thumbnail.
         */
        IMAGE(R.drawable.icon_small_image, R.drawable.icon_list_image, R.drawable.icon_thumb_image,
                R.color.thumb_image, R.string.type_pic), VIDEO(R.drawable.icon_small_video, R.drawable.icon_list_video,
                R.color.transparent, R.color.thumb_video, R.string.type_video), MUSIC(R.drawable.icon_small_music,
                R.drawable.icon_list_audiofile, R.drawable.icon_thumb_music, R.color.thumb_music, R.string.type_audio), DOCS(
                R.drawable.icon_small_doc, R.drawable.icon_list_doc, R.drawable.icon_thumb_doc, R.color.thumb_doc,
                R.string.type_document), DOC(R.drawable.icon_small_doc, R.drawable.icon_list_doc,
                R.drawable.icon_thumb_doc, R.color.thumb_doc, R.string.feed_type_doc), EXCEL(R.drawable.icon_small_xls,
                R.drawable.icon_list_excel, R.drawable.icon_thumb_xls, R.color.thumb_xls, R.string.feed_type_xls), TXT(
                R.drawable.icon_small_txt, R.drawable.icon_list_txtfile, R.drawable.icon_thumb_txt, R.color.thumb_txt,
                R.string.feed_type_txt), PPT(R.drawable.icon_small_ppt, R.drawable.icon_list_ppt,
                R.drawable.icon_thumb_ppt, R.color.thumb_ppt, R.string.feed_type_ppt), PDF(R.drawable.icon_small_pdf,
                R.drawable.icon_list_pdf, R.drawable.icon_thumb_pdf, R.color.thumb_pdf, R.string.feed_type_pdf), HTML(
                R.drawable.icon_small_html, R.drawable.icon_list_html, R.drawable.icon_thumb_html, R.color.thumb_html,
                R.string.feed_type_html), VSD(R.drawable.icon_small_vsd, R.drawable.icon_list_visio,
                R.drawable.icon_thumb_vsd, R.color.thumb_vsd, R.string.feed_type_vsd), VCF(R.drawable.icon_small_vcf,
                R.drawable.icon_list_vcard, R.drawable.icon_thumb_vcf, R.color.thumb_vcf, R.string.feed_type_vcf), BT(
                R.drawable.icon_small_bt, R.drawable.icon_list_unknown, R.drawable.icon_thumb_bt, R.color.thumb_bt,
                R.string.feed_type_bt), APK(R.drawable.icon_small_apk, R.drawable.icon_list_apk,
                R.drawable.icon_thumb_apk, R.color.thumb_apk, R.string.type_app), ZIP(R.drawable.icon_small_zip,
                R.drawable.icon_list_compressfile, R.drawable.icon_thumb_zip, R.color.thumb_zip, R.string.feed_type_zip), UNKONW(
                R.drawable.icon_small_unknow, R.drawable.icon_list_unknown, R.drawable.icon_thumb_unknow,
                R.color.thumb_unknow, R.string.feed_type_file), FOLDER(R.drawable.icon_small_folder,
                R.drawable.icon_list_folder, R.drawable.icon_list_folder, R.color.thumb_unknow, R.string.type_folder);

        /**
         * Filled in constructor order: small icon, list icon, thumbnail icon, thumbnail color,
         * type label.
         */
        public int smallIconRes, listIconRes, thumbIconRes, thumbColorRes, typeNameRes;

        FileType(int iconId1, int iconId2, int iconId3, int colorId, int nameId) {
            smallIconRes = iconId1;
            listIconRes = iconId2;
            thumbIconRes = iconId3;
            thumbColorRes = colorId;
            typeNameRes = nameId;
        }

        /**
         * 分类代码转换为文件类型
         */
        public static FileType fromTypeCode(int code) {
            // Codes other than 1 to 5 and 7, including 6, fall back to UNKONW; code 1 is the same
            // video code isVideoType tests.
            FileType ret = UNKONW;
            switch (code) {
                case 1:
                    ret = VIDEO;
                    break;
                case 2:
                    ret = MUSIC;
                    break;
                case 3:
                    ret = IMAGE;
                    break;
                case 4:
                    ret = DOCS;
                    break;
                case 5:
                    ret = APK;
                    break;
                case 7:
                    ret = BT;
                    break;
                default:
                    break;
            }
            return ret;
        }

        public static FileType fromNameOrFolder(String fileName, boolean isFolder) {
            // Folders skip all name tests. The checks then run in a fixed order and the first
            // match wins, so a name that would pass both an earlier and a later test gets the
            // earlier type.
            if (isFolder) {
                return FOLDER;
            }

            if (NetDiskUtils.isImageFile(fileName)) {
                return IMAGE;
            }

            if (NetDiskUtils.isAudioFile(fileName)) {
                return MUSIC;
            }

            if (NetDiskUtils.isVideoFile(fileName)) {
                return VIDEO;
            }

            if (NetDiskUtils.isArchiveFile(fileName)) {
                return ZIP;
            }

            if (NetDiskUtils.matchesPattern(fileName, NetDiskUtils.WORD_PATTERN)) {
                return DOC;
            }

            if (NetDiskUtils.matchesPattern(fileName, NetDiskUtils.EXCEL_PATTERN)) {
                return EXCEL;
            }

            if (NetDiskUtils.matchesPattern(fileName, NetDiskUtils.PPT_PATTERN)) {
                return PPT;
            }

            if (NetDiskUtils.matchesPattern(fileName, NetDiskUtils.HTML_PATTERN)) {
                return HTML;
            }

            if (NetDiskUtils.matchesPattern(fileName, NetDiskUtils.PDF_PATTERN)) {
                return PDF;
            }

            if (NetDiskUtils.matchesPattern(fileName, NetDiskUtils.TXT_PATTERN)) {
                return TXT;

            }

            if (NetDiskUtils.matchesPattern(fileName, NetDiskUtils.VCF_PATTERN)) {
                return VCF;
            }

            if (NetDiskUtils.matchesPattern(fileName, NetDiskUtils.VSD_PATTERN)) {
                return VSD;
            }

            if (NetDiskUtils.matchesPattern(fileName, NetDiskUtils.TORRENT_PATTERN)) {
                return BT;
            }

            if (NetDiskUtils.matchesPattern(fileName, NetDiskUtils.APK_PATTERN)) {
                return APK;
            }

            // Names that pass none of the tests are UNKONW.
            return UNKONW;
        }
    }

    /**
     * 获得文件的小图标
     */
    public static int getFileIconResId(String fileName, boolean isDir, String path, int direction) {
        int ret;
        // Folder icons come from the path, not the name. The apps folder (with or without a
        // trailing slash) and four fixed top-level paths get special icons, a path beginning with
        // one fixed prefix gets the backup album icon, and other folders get the plain folder
        // icon. A folder with a null path falls through to the name-based lookup.
        if (isDir && path != null) {
            if (path.equals("/apps") || path.equals("/apps/")) {
                ret = R.drawable.icon_list_folder_special;
            } else if ("/\u6211\u7684\u7167\u7247".equals(path)) {
                ret = R.drawable.icon_list_pic;
            } else if ("/\u6211\u7684\u89c6\u9891".equals(path)) {
                ret = R.drawable.icon_list_video;
            } else if ("/\u6211\u7684\u6587\u6863".equals(path)) {
                ret = R.drawable.icon_list_folder_doc;
            } else if ("/\u6211\u7684\u97f3\u4e50".equals(path)) {
                ret = R.drawable.icon_list_music;
            } else if (path.startsWith("/\u6765\u81ea\uff1a")) {
                ret = R.drawable.album_backup_list;
            } else {
                ret = R.drawable.icon_list_folder;
            }
        } else {
            ret = FileTypeHelper.getFileIconResId(fileName);
            // FileTypeHelper signals no match with 0, which is replaced by the unknown list icon,
            // so a file never gets resource id 0.
            if (0 == ret) {
                ret = R.drawable.icon_list_unknown;
            }
        }
        return ret;
    }

    /**
     * 根据文件路径返回文件名字，路径为null或不含'/'时返回默认文件名
     */
    public static final String getFileNameOrDefault(final String path, final String defaultFileName) {
        // Unlike getFileName, a path without '/' yields the default rather than itself, and "/a/"
        // yields the empty string, not the default.
        String filename = defaultFileName;
        if (null != path) {
            int dash1 = path.lastIndexOf("/");
            if (-1 != dash1) {
                filename = path.substring(dash1 + 1);
            }
        }
        return filename;
    }

    /**
     * 根据冒号拆分，取得后面字串
     * 
     * @param defaultPath 若@path为null或者空串，返回的默认字串
     */
    public static String getPathAfterColon(final String path, final String defaultPath) {
        String defPath = defaultPath;
        if (!NetDiskUtils.isNullOrEmpty(path)) {
            // Splits at the first colon, so "disk:/a:b" gives "/a:b"; a non-empty path with no
            // colon comes back whole.
            int dash1 = path.indexOf(':');
            if (-1 != dash1) {
                defPath = path.substring(dash1 + 1);
            } else {
                defPath = path;
            }
        }
        return defPath;
    }

    /**
     * 判断文件类别是否为video
     */
    public static boolean isVideoType(int categroy) {
        // Code 1 is the value that FileType.fromTypeCode maps to VIDEO.
        return 1 == categroy;
    }

    /**
     * 判断本地文件与当前修改时间是否一致
     */
    public static boolean isFileModified(String localPath, long currentModifyTime) {
        // Starts as true, so a null path or a missing file counts as modified. Only an exact match
        // with File.lastModified, which is in milliseconds, reports the file as unchanged.
        boolean isChanged = true;
        if (localPath == null) {
            Logger.debug("FileHelper", "isFileChanged path == null  return true");
        } else {
            File file = new File(localPath);
            if (!file.exists()) {
                Logger.debug("FileHelper", "isFileChanged !file.exists()  return true");
            } else {
                long lastModified = file.lastModified();
                Logger.debug("FileHelper", "isFileChanged modifyTime = " + currentModifyTime);
                Logger.debug("FileHelper", "isFileChanged lastModified = " + lastModified);
                if (lastModified == currentModifyTime) {
                    Logger.debug("FileHelper", "isFileChanged lastModified == modifyTime return false");
                    isChanged = false;
                } else {
                    Logger.debug("FileHelper", "isFileChanged  return true");
                }
            }
        }
        return isChanged;
    }

    /**
     * 返回相对目录，去掉冒号及其之前的前缀
     */
    public static String getRelativeDirectory(String path) {
        String result = null;
        if (path != null) {
            // Drops everything up to and including the first colon and the name after the last
            // slash, keeping that slash: "disk:/a/b/c.txt" gives "/a/b/" and "/a/c.txt" gives
            // "/a/". A path with no slash returns null.
            int dashIndex = path.indexOf(":");
            int slashIndex = path.lastIndexOf("/");
            if (slashIndex != -1 && dashIndex != -1) {
                result = path.substring(dashIndex + 1, slashIndex + 1).trim();
            } else if (slashIndex > -1) {
                result = path.substring(0, slashIndex + 1).trim();
            }
        }
        return result;
    }

    /**
     * 将文件重命名为备份文件名，备份文件已存在时依次尝试带序号的备份文件名，序号最大为499
     * 
     * @param fullPath
     *            要处理的文件源路径
     * @return 重命名是否成功
     */
    public static boolean backupFile(String fullPath) {
        // Starts as true, so a missing source returns true with nothing renamed.
        boolean renameResult = true;

        File sourceFile = new File(fullPath);
        if (sourceFile.exists()) {
            Context context = NetDiskApplication.getAppContext();
            String parentPath = getParentDirectory(fullPath);
            String sourceName = getFileName(fullPath);
            // The first choice is the name from the backup_file_name resource, built in the same
            // directory as the source.
            File backupFile = combineFile(parentPath, context.getString(R.string.backup_file_name, sourceName));
            if (backupFile.exists()) {
                // When that name is taken, numbered names 1 to 499 from backup_index_file_name are
                // tried and the source is renamed to the first free one.
                for (int i = 1; i < 500; ++i) {
                    File iIndexFile = combineFile(parentPath,
                            context.getString(R.string.backup_index_file_name, i, sourceName));
                    if (!iIndexFile.exists()) {
                        renameResult = sourceFile.renameTo(iIndexFile);
                        break;
                    } else {
                        // Holds false while slots are occupied, so if all 499 are taken the loop
                        // ends with false and the source stays in place.
                        renameResult = false;
                    }
                }
            } else {
                renameResult = sourceFile.renameTo(backupFile);
            }
        }

        return renameResult;
    }

    public static String formatFileSize(long value) {
        // Above 1 MiB the size is shown in M, otherwise in K, both with two decimals: 1572864
        // gives "1.50M", exactly 1048576 gives "1024.00K", and 512 gives "0.50K". String.format
        // uses the default locale, so the decimal mark may be a comma.
        return value > 1024 * 1024 ? String.format("%.2fM", (float) value / (1024 * 1024)) : String.format("%.2fK",
                (float) value / 1024);
    }

    public static long getTotalFileSize(ArrayList<com.baidu.netdisk.io.model.filesystem.File> list) {
        // A null list counts as zero bytes; each entry's size is added into a long.
        long filesize = 0;
        if (list != null) {
            for (com.baidu.netdisk.io.model.filesystem.File file : list) {
                filesize += file.size;
            }
        }
        return filesize;
    }
    

    public static String buildDownloadUrl(String rootPath, String groupPath){
        // Removes the root plus a slash from the group path and puts back a leading slash: root
        // "/x.zip" and group "/x.zip/d/f" give "/d/f". replace acts on every occurrence, not only
        // the first.
        String relativePath = "/" + groupPath.replace(rootPath + "/", "");
        // Uri.encode also escapes '/', so each path goes into the server URL template as a single
        // encoded value.
        String downloadURL = String.format(ServerUrls.getUnzipDownloadUrl(), Uri.encode(rootPath),
                Uri.encode(relativePath));
        return downloadURL;
    }
    

    /**
     * The server's isdir flag: 1 marks a directory.
     */
    public static boolean isDirectory(int isDir) {
        // Any other value, including 0 and negatives, means a file.
        return isDir == 1;
    }

    /**
     * Uses '/' as separator and drops trailing ones, so "/a/b/" gives "/a/b" (the root stays "/").
     */
    public static String formatPath(String path) {
        // Backslashes become '/' first, so trailing backslashes are trimmed as well. The length
        // guard keeps a lone "/" and the empty string intact, so "///" shrinks one slash at a time
        // to "/".
        String result = path.replace('\\', '/');
        while (result.length() > 1 && result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
