/*
 * Turns image rows from a cursor into entries shaped like FileWrapper. fromCursor reads name, url,
 * size, category and a flag from fixed columns, fills the remaining FileNode fields with empty
 * strings and zeros, and builds a wrapper forced to type 0. It also keeps an fs id, a share path
 * decoded twice and a uk value from the row. Icon choice, path parsing and the type check repeat
 * FileWrapper's logic, and hashing goes by fileId.
 */
package com.baidu.netdisk.file;

import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.provider.ICursorCreator;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.FileTypeHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.regex.Matcher;

/**
 * <pre>
 * 图片文件数据的包装类。给获取到的文件数据赋予显示用的图标、类型等信息。
 * </pre>
 */
public final class ImageFileWrapper implements ICursorCreator {

    /**
     * fromCursor uses no instance state, so this empty instance can act as the cursor creator.
     */
    public static final ImageFileWrapper DEFAULT = new ImageFileWrapper();

    protected int icon;

    public ImageFileWrapper() {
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

    /**
     * Set only in fromCursor, from column 6.
     */
    protected String sharePath;

    /**
     * Raw string from column 10, set only in fromCursor.
     */
    protected String uk;

    /**
     * Same order constraint as FileWrapper: name is assigned before parseFilePath so an empty path
     * can fall back to it.
     */
    public ImageFileWrapper(String name, boolean isDir, long size, String url, String filePath, String md5, String fileId, boolean isDeleting) {
        this.name = name;
        this.isDir = isDir;
        this.url = url;
        this.filePath = parseFilePath(filePath);
        this.size = size;
        this.md5 = md5;
        checkAndSetType(name);
        setIconByPath(name, isDir, filePath);
        this.fileId = fileId;
        this.isDeleting = isDeleting;
    }

    public final void setFileData(FileNode fileData) {
        this.fileData = fileData;
    }

    public final void setServerMtime(long serverMtime) {
        this.serverMtime = serverMtime;
    }

    public void setProperty(int property) {
        this.property = property;
    }
    
    public final void setType(int type) {
        this.type = type;
    }

    protected void setIconByPath(String filename, boolean isDir, String filePath) {
        if (isDir && filePath != null) {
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
            } else if(filePath.startsWith("/\u6765\u81ea\uff1a")) { // /来自：
                icon = R.drawable.album_backup_list;
            } else {
                icon = R.drawable.icon_list_folder;
            }
        } else {
            icon = FileTypeHelper.getFileIconResId(filename);
            if (icon == 0) {
                icon = R.drawable.icon_list_unknown;
            }
        }
    }

    protected String parseFilePath(String filePath) {
        if (!NetDiskUtils.isNullOrEmpty(filePath)) {
            int index = filePath.indexOf(':');
            if (index != -1) {
                filePath = filePath.substring(index + 1);
            }
        } else {
            filePath = name;
        }
        return filePath;
    }

    /**
     * Matches the name against NetDiskUtils.IMAGE_PATTERN; fromCursor later sets type 0 whatever
     * the result.
     */
    protected boolean checkAndSetType(String filepath) {
        boolean result = false;
        if(!NetDiskUtils.isNullOrEmpty(filepath)){
            Matcher matcher = NetDiskUtils.IMAGE_PATTERN.matcher(filepath);
            if(matcher.find()){
                type = 0;
                result = true;
            }
        }
        return result;
    }

    /**
     * 将Cursor中的数据转换为FileNode对象或是ImageFileWrapper
     *
     * @param cursor 查询后得到的cursor
     */
    public ImageFileWrapper fromCursor(Cursor cursor) {
        final FileNode fileData = new FileNode();

        // 还原名称
        final String name = cursor.getString(3);
        fileData.setFileName(name);

        // 还原路径
        final String tumUrl = cursor.getString(2);
        // Prefixing "http:" and then calling setPath, which drops everything up to the first colon
        // when a slash is also present, leaves the node path equal to the trimmed column value;
        // the parentPath it derives is cleared again below.
        final String httpSrcUrl = "http:" + tumUrl;
        fileData.setPath(httpSrcUrl);

        // 还原文件标识
        boolean isDirectory = FileHelper.isVideoType(cursor.getInt(5));
        // The directory flag comes from FileHelper.isVideoType applied to column 5.
        fileData.setDirectory(isDirectory);

        // 还原文件 ID
        final String fileID = "";
        // An empty string replaces the FileNode default "0", so every wrapper built here hashes to
        // the same value.
        fileData.setFileId(fileID);

        // 文件大小
        final long size =  cursor.getLong(8);
        fileData.setFileSize(size);

        // 文件类型
        final int category = cursor.getInt(1);
        fileData.setCategory(category);

        // 云端属性
        final int property = 0;

        // 文件的 s3Handle
        final String s3Handle = "";
        fileData.setS3Handle(s3Handle);

        // 服务器真实的 MD5
        final String trueMd5 = "";
        fileData.setTrueMd5(trueMd5);

        // 本地文件路径
        final String localPath = "";
        fileData.setLocalPath(localPath);
        final long lastModifyTime = 0;
        fileData.setLastModifyTime(lastModifyTime);
        final String fullMd5 = "";
        fileData.setFullMd5(fullMd5);

        final long serverCtime = 0;
        fileData.setServerCtime(serverCtime);

        final long serverMtime = 0;
        fileData.setServerMtime(serverMtime);

        final long localCtime = 0;
        fileData.setLocalCtime(localCtime);
        final long localMtime = 0;
        fileData.setLocalMtime(localMtime);
        final String parentPath = "";
        // Clears the parentPath that setPath derived, so nodes built here always end with an empty
        // parentPath.
        fileData.setParentPath(parentPath);

        fileData.setProperty(property);
        // Receives httpSrcUrl with its prefix, so parseFilePath strips it back to the raw column
        // value, while setIconByPath sees the prefixed string, so a directory here can only get
        // the plain folder icon.
        final ImageFileWrapper fileWrapper = new ImageFileWrapper(fileData.getFileName(), fileData.isDirectory(),
                fileData.getFileSize(), fileData.getS3Handle(), httpSrcUrl, fileData.getFullMd5(), fileData.getFileId(),
                false);
        fileWrapper.setProperty(fileData.getProperty());
        fileWrapper.setServerMtime(fileData.getServerMtime());
        fileWrapper.setFileData(fileData);
        // Forces the image type even when the name did not match IMAGE_PATTERN in the constructor.
        fileWrapper.setType(0);
        // Writes the private field directly, which is allowed because this code is inside the same
        // class.
        fileWrapper.mFsid = cursor.getString(4);

        // 分享路径需两次 URI 解码
        fileWrapper.sharePath = Uri.decode(Uri.decode(cursor.getString(6)));
        fileWrapper.uk = cursor.getString(10);
        // Logs the whole wrapper, nested FileNode included, at debug level for every row read.
        Logger.d("FileWrapper", "wrapper::" + fileWrapper.toString());
        return fileWrapper;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (!(o instanceof FileWrapper)) {
            result = super.equals(o);
        } else {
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
        // A null fileId becomes "null" before hashing.
        return (fileId + "").hashCode();
    }

    @Override
    public String toString() {
        // Lists the extra fields mFsid, sharePath and uk alongside those shared with FileWrapper.
        return "ImageFileWrapper [mFsid=" + mFsid + ", icon=" + icon + ", name=" + name + ", isDir=" + isDir + ", loaded=" + loaded + ", size="
                + size + ", url=" + url + ", filePath=" + filePath + ", isDeleting=" + isDeleting + ", fileID=" + fileId + ", server_mTime="
                + serverMtime + ", isDirectoryNameChanged=" + isDirectoryNameChanged + ", fileData=" + fileData + ", md5=" + md5 + ", property="
                + property + ", type=" + type + ", sharePath=" + sharePath + ", uk=" + uk + "]";
    }

    @Override
    public Object createFormCursor(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Set only from column 4 in fromCursor and read only by toString.
     */
    private String mFsid;
}
