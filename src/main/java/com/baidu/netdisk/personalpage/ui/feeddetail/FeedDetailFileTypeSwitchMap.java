/*
 * Lookup table from FileHelper.FileType ordinals to case numbers 1 to 4 for folder, video, image
 * and zip; every other type keeps the array's default of 0.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import com.baidu.netdisk.util.FileHelper;

/**
 * 文件类型到 switch 分支序号的映射
 */
class FeedDetailFileTypeSwitchMap {

    static final int[] FILE_TYPE_SWITCH_MAP = new int[FileHelper.FileType.values().length];

    static {
        // Each entry has its own try, so a FileType constant missing at run time
        // (NoSuchFieldError) skips only that entry and leaves the rest of the table filled.
        try {
            FILE_TYPE_SWITCH_MAP[FileHelper.FileType.FOLDER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            FILE_TYPE_SWITCH_MAP[FileHelper.FileType.VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            FILE_TYPE_SWITCH_MAP[FileHelper.FileType.IMAGE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            FILE_TYPE_SWITCH_MAP[FileHelper.FileType.ZIP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
