/*
 * Wraps a file record with display data: an icon resource chosen from the directory path or file
 * name, an image flag from the name, and a path with any prefix up to the first colon removed. A
 * wrapper is built either directly through the full constructor or from a database Cursor row.
 * fromCursor copies fixed cursor columns into a FileNode, builds a new wrapper from that node and
 * attaches it. Methods that read fileData, such as getLocalPath and isLocalFileComplete, therefore
 * need a wrapper made that way or given data through setFileData. Equality and hashing rest on the
 * file ID.
 */
package com.baidu.netdisk.file;

import android.database.Cursor;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.provider.ICursorCreator;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.FileTypeHelper;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.SettingsHelper;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.util.regex.Matcher;

/**
 * <pre>
 * 文件数据的包装类。给获取到的文件数据赋予显示用的图标、类型等信息。
 * </pre>
 */
public class FileWrapper implements ICursorCreator {
    
    /**
     * fromCursor reads no instance state, so this empty instance is enough to serve as the cursor
     * factory through createFormCursor.
     */
    public static final FileWrapper DEFAULT = new FileWrapper();

    /**
     * Drawable resource ID assigned by setIconByPath; it stays 0 on instances made with the
     * no-argument constructor.
     */
    protected int icon;

    public FileWrapper() {
    }
    
    protected String name = "";

    protected boolean isDir;

    protected boolean loaded;

    protected long size;

    protected String url;

    protected String filePath = "";

    protected boolean isDeleting;

    // 该文件对应的fileID
    protected String fileId = "0";

    // 该文件服务器最后修改时间
    protected long serverMtime;
    protected boolean isDirectoryNameChanged = false;
    protected FileNode fileData;
    protected String md5;

    // 云端属性，默认为 -1
    protected int property = -1;

    // 文件的类别，默认为-1，0 表示图片
    protected int type = -1;

    public FileWrapper(String name, boolean isDir, long size, String url, String filePath,
            String md5, String fileId, boolean isDeleting) {
        this.name = name;
        this.isDir = isDir;
        this.url = url;
        // parseFilePath falls back to name for an empty path, so name must already be assigned on
        // the line above.
        this.filePath = parseFilePath(filePath);
        this.size = size;
        this.md5 = md5;
        // The image type is judged from the name. setIconByPath on the next line receives the
        // unparsed filePath argument, so its folder checks compare against the path before any
        // colon prefix is removed.
        checkAndSetType(name);
        setIconByPath(name, isDir, filePath);
        this.fileId = fileId;
        this.isDeleting = isDeleting;
    }

    public String getLocalPath() {
        // fileData is only set by setFileData or fromCursor; on a wrapper built directly it is
        // still null here.
        return getFileData().getLocalPath();
    }

    public FileNode getFileData() {
        return fileData;
    }

    public final void setFileData(FileNode fileData) {
        this.fileData = fileData;
    }

    public final void setServerMtime(long serverMtime) {
        this.serverMtime = serverMtime;
    }

    public final String getFileId() {
        return fileId;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public final String getPath() {
        // For a directory the name is appended to the path, e.g. filePath "/a/" and name "b" give
        // "/a/b"; for a file the stored path is returned unchanged.
        return isDir() ? getFilePath() + getName() : getFilePath();
    }

    public final String getMd5() {
        return md5;
    }

    public final boolean isValidType() {
        return type == 0;
    }

    protected void setIconByPath(String filename, boolean isDir, String filePath) {
        // A directory whose path is null falls through to the file-name branch below and gets a
        // file-type icon.
        if (isDir && filePath != null) {
            // Both forms of this folder path are accepted, unlike the others, which must match
            // exactly.
            if (filePath.equals("/apps") || filePath.equals("/apps/")) {
                icon = R.drawable.icon_list_folder_special;
            } else if ("/\u6211\u7684\u7167\u7247".equals(filePath)) { // /我的照片
                icon = R.drawable.icon_list_pic;
            } else if ("/\u6211\u7684\u89c6\u9891".equals(filePath)) { // /我的视频
                icon = R.drawable.icon_list_video;
            } else if ("/\u6211\u7684\u6587\u6863".equals(filePath)) { // /我的文档
                icon = R.drawable.icon_list_folder_doc;
            } else if ("/\u6211\u7684\u97f3\u4e50".equals(filePath)) { // /我的音乐
                icon = R.drawable.icon_list_music;
            } else if (filePath.startsWith("/\u6765\u81ea\uff1a")) { // /来自：
                icon = R.drawable.album_backup_list;
            } else {
                icon = R.drawable.icon_list_folder;
            }
        } else {
            icon = FileTypeHelper.getFileIconResId(filename);
            // 0 means FileTypeHelper had no icon for the name, so the generic unknown-file icon is
            // used.
            if (icon == 0) {
                icon = R.drawable.icon_list_unknown;
            }
        }
    }

    protected String parseFilePath(String filePath) {
        if (!NetDiskUtils.isNullOrEmpty(filePath)) {
            // Only the first colon counts: "x:/docs/a:b.txt" becomes "/docs/a:b.txt".
            int index = filePath.indexOf(':');
            if (index != -1) {
                filePath = filePath.substring(index + 1);
            }
        } else {
            // With no path, the name becomes the path, e.g. name "a.txt" gives filePath "a.txt".
            filePath = name;
        }
        return filePath;
    }

    /**
     * 检查该文件是否为图片并给type赋值
     *
     * @param filepath 文件的路径
     * @return 若是图片，则将type设为0并返回true，否则返回false.
     */
    protected boolean checkAndSetType(String filepath) {
        boolean result = false;
        if(!NetDiskUtils.isNullOrEmpty(filepath)){
            Matcher matcher = NetDiskUtils.IMAGE_PATTERN.matcher(filepath);
            // find() succeeds on a match anywhere in the string, not only on the whole name.
            if(matcher.find()){
                type = 0;
                result = true;
            }
        }
        return result;
    }

    public final String getName() {
        return name;
    }

    public final long getSize() {
        return size;
    }

    public final String getUrl() {
        return url;
    }

    public final boolean isDir() {
        return isDir;
    }

    public final String getFilePath() {
        return filePath;
    }

    /**
     * 判断该文件是否有本地文件与之对应
     * <p>
     * 依据是默认文件夹下是否有与远程路径相同的文件
     * </p>
     *
     * @return 若存在则为true
     */
    public boolean isLocalFileExists() {
        String defaultSavePath = SettingsHelper.getDefaultDirectory(NetDiskApplication.getAppContext());
        // The parts are joined without a separator, e.g. "/sdcard/save" and "/docs/a.txt" give
        // "/sdcard/save/docs/a.txt".
        return new File(defaultSavePath + getFilePath()).exists();
    }

    /**
     * 通过本地文件的修改时间检查本地文件
     *
     * @return 本地文件不存在时为false，否则为 FileHelper.isFileModified 的结果
     */
    public boolean isLocalFileComplete() {
        boolean result = false;
        if (isLocalFileExists()) {
            // Needs fileData, so this only works on wrappers that have a FileNode attached.
            long lastModifyTime = fileData.getLastModifyTime();
            result = FileHelper.isFileModified(
                    SettingsHelper.getDefaultDirectory(NetDiskApplication.getAppContext()) + getFilePath(),
                    lastModifyTime);
        }
        return result;
    }

    /**
     * 将Cursor中的数据转换为FileNode对象或是FileWrapper
     *
     * @param cursor 查询后得到的cursor
     */
    public FileWrapper fromCursor(Cursor cursor) {
        // Every value is read by a fixed column index, so the cursor's projection must keep this
        // column order.
        FileNode fileData = new FileNode();

        // 还原名称
        String name = cursor.getString(11);
        fileData.setFileName(name);

        // 还原路径
        String path = cursor.getString(9);
        fileData.setPath(path);

        // 还原文件标识
        boolean isDirectory = FileHelper.isDirectory(cursor
                .getInt(3));
        fileData.setDirectory(isDirectory);

        // 还原文件 ID
        String fileID = cursor.getString(1);
        fileData.setFileId(fileID);

        // 文件大小
        long size = cursor.getLong(4);
        fileData.setFileSize(size);

        // 文件类型
        int category = cursor.getInt(17);
        fileData.setCategory(category);

        // 云端属性
        int property = cursor.getInt(13);

        // 文件的 s3Handle
        String s3Handle = cursor.getString(10);
        fileData.setS3Handle(s3Handle);

        // 服务器真实的 MD5
        String trueMd5 = cursor.getString(14);
        fileData.setTrueMd5(trueMd5);

        // 本地文件路径
        String localPath = cursor.getString(15);
        fileData.setLocalPath(localPath);

        long lastModifyTime = cursor.getLong(18);
        fileData.setLastModifyTime(lastModifyTime);

        String fullMd5 = cursor.getString(12);
        fileData.setFullMd5(fullMd5);

        long serverCtime = cursor.getLong(5);
        fileData.setServerCtime(serverCtime);

        long serverMtime = cursor.getLong(6);
        fileData.setServerMtime(serverMtime);

        long localCtime = cursor.getLong(7);
        fileData.setLocalCtime(localCtime);
        
        long localMtime = cursor.getLong(8);
        fileData.setLocalMtime(localMtime);
        
        String parentPath = cursor.getString(16);
        fileData.setParentPath(parentPath);
        
        // property was read from column 13 above and is stored on the node only here.
        fileData.setProperty(property);
        
        // The s3Handle becomes the url and the full MD5 becomes md5, while the true MD5 stays only
        // on the node; the constructor re-parses the path and derives type and icon again, and
        // isDeleting is always false.
        FileWrapper fileWrapper = new FileWrapper(fileData.getFileName(), fileData.isDirectory(), 
                fileData.getFileSize(), fileData.getS3Handle(), fileData.getPath(), 
                fileData.getFullMd5(), fileData.getFileId(), false);

        // The constructor takes none of these three values, so they are copied onto the new
        // wrapper afterwards.
        fileWrapper.setProperty(fileData.getProperty());
        fileWrapper.setServerMtime(fileData.getServerMtime());
        fileWrapper.setFileData(fileData);

        return fileWrapper;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (!(o instanceof FileWrapper)) {
            result = super.equals(o);
        } else {
            // Two wrappers with the same file ID are equal; with a null ID this falls back to
            // identity.
            if (fileId != null) {
                result = fileId.equals(((FileWrapper) o).fileId);
            } else {
                result = super.equals(o);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Appending "" turns a null ID into the text "null", so this cannot throw, and all
        // wrappers with a null ID share one hash code, which stays consistent with the identity
        // fallback in equals.
        return (fileId + "").hashCode();
    }

    @Override
    public String toString() {
        return "FileWrapper [" +
                "icon=" + icon +
                ", name=" + name +
                ", isDir=" + isDir +
                ", loaded=" + loaded +
                ", size=" + size +
                ", url=" + url +
                ", filePath=" + filePath +
                ", isDeleting=" + isDeleting +
                ", fileID=" + fileId +
                ", server_mTime=" + serverMtime +
                ", isDirectoryNameChanged=" + isDirectoryNameChanged +
                ", fileData=" + fileData +
                ", md5=" + md5 +
                ", property=" + property +
                ", type=" + type +
                "]";
    }

    @Override
    public Object createFormCursor(Cursor cursor) {
        // Delegates to fromCursor, which returns a new wrapper and leaves this instance unchanged.
        return fromCursor(cursor);
    }
}
