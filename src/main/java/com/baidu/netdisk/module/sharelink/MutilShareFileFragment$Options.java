/*
 * Holds the display and selection switches for the share file list. Most switches are int flags
 * that count as on only when equal to 1, and two booleans control type-based preselection.
 * Instances come from an OptionsBuilder or from a Parcel through CREATOR. writeToParcel writes the
 * same eleven values in the order the Parcel constructor reads them, so the two must change
 * together.
 */
package com.baidu.netdisk.module.sharelink;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选项
 */
public class MutilShareFileFragment$Options implements Parcelable {
    /**
     * Each getter tests for exactly 1, so any other stored value, such as 2 or -1, reads as off.
     */
    private int keepSelection = 0; // 是否保留上次选择（用来实现Cross directory selection）
    private int selectAllDefault = 1; // 默认全部选中
    private int filesOnly = 0;
    private int allowSave = 1;
    private int leftTitleShown = 1;
    private int quotaShown = 1; // 显示剩余空间
    private int rawLeftTitle = 0;
    private int rightTitleShown = 0;
    private int loadingOnOpen = 1;
    private boolean preselectType1 = false; // 文件类型预选1
    private boolean preselectType2 = false; // 文件类型预选2


    /**
     * Required by Parcelable; the framework uses this field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<MutilShareFileFragment$Options> CREATOR = new OptionsCreator();

    /*
     * 管理器的选项
     */
    public MutilShareFileFragment$Options(OptionsBuilder builder) {
        // Builder fields are copied in this fixed pairing, which does not follow their names. For
        // example, mode becomes keepSelection, showSize becomes selectAllDefault, selectable
        // becomes loadingOnOpen, and showSelectAll and showOptions become the two preselect types.
        keepSelection = builder.mode;
        selectAllDefault = builder.showSize;
        filesOnly = builder.showTime;
        allowSave = builder.showThumbnail;
        leftTitleShown = builder.showType;
        quotaShown = builder.showPath;
        loadingOnOpen = builder.selectable;
        rawLeftTitle = builder.showCheckbox;
        rightTitleShown = builder.hideDivider;
        preselectType1 = builder.showSelectAll;
        preselectType2 = builder.showOptions;
    }

    public MutilShareFileFragment$Options(Parcel in) {
        keepSelection = in.readInt();
        selectAllDefault = in.readInt();
        filesOnly = in.readInt();
        allowSave = in.readInt();
        leftTitleShown = in.readInt();
        quotaShown = in.readInt();
        loadingOnOpen = in.readInt();
        rawLeftTitle = in.readInt();
        rightTitleShown = in.readInt();
        // Booleans are stored inverted: writeToParcel writes true as 0, so reading 0 gives back
        // true and any other value gives false.
        preselectType1 = in.readInt() == 0;
        preselectType2 = in.readInt() == 0;
    }

    public boolean isLoadingOnOpen() {
        return loadingOnOpen == 1;
    }

    public boolean isKeepSelection() {
        return keepSelection == 1;
    }

    public boolean isSelectAllDefault() {
        return selectAllDefault == 1;
    }

    public boolean isFilesOnly() {
        return filesOnly == 1;
    }

    public boolean isAllowSave() {
        return allowSave == 1;
    }

    public boolean isLeftTitleShown() {
        return leftTitleShown == 1;
    }

    public boolean isQuotaShown() {
        return quotaShown == 1;
    }

    public boolean isRawLeftTitle() {
        return rawLeftTitle == 1;
    }

    public boolean isRightTitleShown() {
        return rightTitleShown == 1;
    }

    public boolean isPreselectType1() {
        return preselectType1;
    }

    public boolean isPreselectType2() {
        return preselectType2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor: loadingOnOpen goes seventh, ahead of
        // rawLeftTitle, exactly where it is read.
        dest.writeInt(keepSelection);
        dest.writeInt(selectAllDefault);
        dest.writeInt(filesOnly);
        dest.writeInt(allowSave);
        dest.writeInt(leftTitleShown);
        dest.writeInt(quotaShown);
        dest.writeInt(loadingOnOpen);
        dest.writeInt(rawLeftTitle);
        dest.writeInt(rightTitleShown);
        dest.writeInt(preselectType1 ? 0 : 1);
        dest.writeInt(preselectType2 ? 0 : 1);
    }
}
