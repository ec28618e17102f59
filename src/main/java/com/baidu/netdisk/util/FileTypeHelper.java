/*
 * Classifies a path by its name with the NetDiskUtils matchers: isFileOfType checks one browser
 * filter, getFileTypeCode maps the name to a numeric category, and getFileIconResId picks a list
 * icon through FileHelper.FileType. Only the directory filter looks at the file system.
 */
package com.baidu.netdisk.util;

import com.baidu.netdisk.pickfile.FileBrowser.FilterType;

import java.io.File;

/**
 * Tells a file's type from its name.
 */
public class FileTypeHelper {

    public static boolean isFileOfType(String path, FilterType type) {
        switch (type) {
            case EAllFiles:
                return true;
            case EDirectory:
                // A null path is not a directory, and neither is a path that does not exist.
                return path != null && new File(path).isDirectory();
            case EImage:
                return NetDiskUtils.isImageFile(path);
            case EVideo:
                return NetDiskUtils.isVideoFile(path);
            case EAudio:
                return NetDiskUtils.isAudioFile(path);
            case EDocument:
                return NetDiskUtils.isDocumentFile(path);
            case EApp:
                return NetDiskUtils.matchesPattern(path, NetDiskUtils.APK_PATTERN);
            case EBT:
                return NetDiskUtils.matchesPattern(path, NetDiskUtils.TORRENT_PATTERN);
            default:
                // Filters without a case above match only names that fit no known category, the
                // code 6 fallback.
                return getFileTypeCode(path) == 6;
        }
    }

    public static boolean isDocument(String path) {
        return NetDiskUtils.isDocumentFile(path);
    }

    /** The server's category codes: 1 video, 2 audio, 3 image, 4 document, 5 app, 6 other, 7 torrent. */
    public static int getFileTypeCode(String path) {
        // Checks run in this order and the first match wins, so a name both the video and audio
        // matchers accept counts as video (1), and the torrent check comes only after the apk one.
        if (NetDiskUtils.isVideoFile(path)) {
            return 1;
        } else if (NetDiskUtils.isAudioFile(path)) {
            return 2;
        } else if (NetDiskUtils.isImageFile(path)) {
            return 3;
        } else if (NetDiskUtils.isDocumentFile(path)) {
            return 4;
        } else if (NetDiskUtils.matchesPattern(path, NetDiskUtils.APK_PATTERN)) {
            return 5;
        } else if (NetDiskUtils.matchesPattern(path, NetDiskUtils.TORRENT_PATTERN)) {
            return 7;
        }
        return 6;
    }

    /** The list icon for the name, 0 when its type is not known. */
    public static int getFileIconResId(String fileName) {
        FileHelper.FileType type = FileHelper.FileType.fromNameOrFolder(fileName, false);
        return type == FileHelper.FileType.UNKONW ? 0 : type.listIconRes;
    }
}
