/*
 * Maps each FileHelper.FileType ordinal to a case number: VIDEO gets 1, IMAGE 2, FOLDER 3 and ZIP
 * 4. Every other type gets 0, because a new int array starts zeroed.
 */
package com.baidu.netdisk.personalpage.ui;

import com.baidu.netdisk.util.FileHelper;

// Ordinal lookup table used by switches over FileHelper.FileType
class FileTypeSwitchMap {
    /**
     * The array is sized from values().length, so every ordinal has a slot.
     */
    static final int[] $SwitchMap$com$baidu$netdisk$util$FileHelper$FileType = new int[FileHelper.FileType.values().length];

    static {
        // Each assignment has its own try, so a constant missing from the enum at runtime throws
        // NoSuchFieldError, leaves its slot at 0 and does not stop the others.
        try {
            $SwitchMap$com$baidu$netdisk$util$FileHelper$FileType[FileHelper.FileType.VIDEO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$baidu$netdisk$util$FileHelper$FileType[FileHelper.FileType.IMAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$baidu$netdisk$util$FileHelper$FileType[FileHelper.FileType.FOLDER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$baidu$netdisk$util$FileHelper$FileType[FileHelper.FileType.ZIP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
