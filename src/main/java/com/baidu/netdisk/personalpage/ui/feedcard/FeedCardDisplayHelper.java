/*
 * Picks a feed card's display style: 0 is no image, 1 is no ratio, and 2 to 4 are ratio styles.
 * The choice comes from the feed's file type and the menu position. For some types it also comes
 * from the first file's name and folder flag in the cursor row. A settings check then collapses
 * every style except 1 to style 0.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.database.Cursor;

import com.baidu.netdisk.util.FileHelper;

public class FeedCardDisplayHelper {

    /**
     * Starts at style 2 and overrides it per type. ZIP gives 0. IMAGE gives 1, 3 or 4 for menu
     * positions 1, 3 or other, and keeps 2 for 2 and 4. VIDEO, DOCS, APK, BT and MUSIC give 1 only
     * at position 1. Any other type gives 0, or at position 1 inspects the row. At return, "a || b
     * ? x : y" groups as "(a || b) ? x : y". So IMAGE at position 3 returns 3 only when
     * isNoImageEnabled() is true, and otherwise returns 0.
     */
    public static int getDisplayType(int menuPosition, int feedType, Cursor mItem) {
        FileHelper.FileType fileType = FileHelper.FileType.fromTypeCode(feedType);
        int noImagePos = 0;
        int noRatioPos = 1;
        int ratio2Pos = 2;
        int ratio3Pos = 3;
        int ratio4Pos = 4;
        // Left unchanged for IMAGE at positions 2 and 4, and for VIDEO and the other listed types
        // away from position 1.
        int displayType = ratio2Pos;
        switch (fileType) {
            case ZIP:
                displayType = noImagePos;
                break;
            case IMAGE:
                switch (menuPosition) {
                    case 1:
                        displayType = noRatioPos;
                        break;
                    case 2:
                    case 4:
                        break;
                    case 3:
                        displayType = ratio3Pos;
                        break;
                    default:
                        displayType = ratio4Pos;
                        break;
                }
                break;
            case VIDEO:
            case DOCS:
            case APK:
            case BT:
            case MUSIC:
                if (menuPosition == 1) {
                    displayType = noRatioPos;
                }
                break;
            default:
                if (menuPosition == 1) {
                    // The cursor is only read here, so mItem must sit on a row with the filename_0
                    // and is_dir_0 columns whenever the type is unlisted and the menu position is
                    // 1.
                    String filename = mItem.getString(mItem.getColumnIndex("filename_0"));
                    int threetype = mItem.getInt(mItem.getColumnIndex("is_dir_0"));
                    FileHelper.FileType filetype = FileHelper.FileType.fromNameOrFolder(filename,
                            FileHelper.isDirectory(threetype));
                    // A ZIP name or a folder flag gives style 0, and any other file gives style 1.
                    switch (filetype) {
                        case ZIP:
                            displayType = noImagePos;
                            break;
                        case FOLDER:
                            displayType = noImagePos;
                            break;
                        default:
                            displayType = noRatioPos;
                            break;
                    }
                } else {
                    displayType = noImagePos;
                }
                break;
        }
        // 未开启图片显示时，只保留无比例样式
        return FeedCardSettings.getInstance().isNoImageEnabled() || displayType == noRatioPos ? displayType : noImagePos;
    }

}
