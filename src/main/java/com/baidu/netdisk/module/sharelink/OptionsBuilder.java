/*
 * Collects display flags for the multi-file share fragment through chained setters that each
 * return this, and build() passes the builder to the MutilShareFileFragment$Options constructor.
 * The setters store most flags as 1 or 0 ints, while showSelectAll and showOptions stay booleans.
 */
package com.baidu.netdisk.module.sharelink;

public class OptionsBuilder {
    /**
     * No setter writes mode, so it keeps 0 unless it is set directly from within the package.
     */
    int mode = 0;
    /**
     * By default size, thumbnail, type and path are shown, while time, checkbox, hidden divider
     * and selection start off.
     */
    int showSize = 1;
    int showTime = 0;
    int showThumbnail = 1;
    int showType = 1;
    int showPath = 1;
    int showCheckbox = 0;
    int hideDivider = 0;
    int selectable = 0;

    boolean showSelectAll;
    boolean showOptions;

    public OptionsBuilder setSelectable(boolean b) {
        selectable = b ? 1 : 0;
        return this;
    }

    public OptionsBuilder setShowSize(boolean b) {
        showSize = b ? 1 : 0;
        return this;
    }

    public OptionsBuilder setShowTime(boolean b) {
        showTime = b ? 1 : 0;
        return this;
    }

    public OptionsBuilder setShowThumbnail(boolean b) {
        showThumbnail = b ? 1 : 0;
        return this;
    }

    public OptionsBuilder setShowType(boolean b) {
        showType = b ? 1 : 0;
        return this;
    }

    public OptionsBuilder setShowPath(boolean b) {
        showPath = b ? 1 : 0;
        return this;
    }

    public OptionsBuilder setShowCheckbox(boolean b) {
        showCheckbox = b ? 1 : 0;
        return this;
    }

    public OptionsBuilder setHideDivider(boolean b) {
        hideDivider = b ? 1 : 0;
        return this;
    }

    public OptionsBuilder setShowSelectAll(boolean b) {
        showSelectAll = b;
        return this;
    }

    public OptionsBuilder setShowOptions(boolean b) {
        showOptions = b;
        return this;
    }

    public MutilShareFileFragment$Options build() {
        return new MutilShareFileFragment$Options(this);
    }
}
