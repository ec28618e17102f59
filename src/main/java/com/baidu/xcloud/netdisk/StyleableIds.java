/*
 * Holds constant tables for styled attributes: each int array lists the attribute ids of one
 * group, and each constant named Group_attribute is the position of one attribute within the array
 * of that group. The two work as a pair, so ProgressBar_android_max, which is 2, selects the third
 * id in ProgressBar. In every group the indices run from zero to the array length minus one with
 * no gaps, and each array is in ascending order.
 */
package com.baidu.xcloud.netdisk;

/**
 * Styleable attribute indices and attribute id arrays.
 */
public final class StyleableIds
{
    /**
     * These constants are listed alphabetically, not by index, so buttonNumber (0) comes after
     * buttonLength (1). As static final ints with literal values, they are copied into each class
     * that reads them when that class is compiled, so changing one means recompiling its users.
     */
    public static final int ButtonGroup_buttonLength = 1;
    public static final int ButtonGroup_buttonNumber = 0;
    /**
     * Indices 0 to 4 into the five-entry CircleProgressBar array; max is first and Inside_Interval
     * is last.
     */
    public static final int CircleProgressBar_Inside_Interval = 4;
    public static final int CircleProgressBar_Paint_Color = 3;
    public static final int CircleProgressBar_Paint_Width = 2;
    public static final int CircleProgressBar_fill = 1;
    public static final int CircleProgressBar_max = 0;
    public static final int FeedItem_thumbHeight = 1;
    public static final int FeedItem_thumbWidth = 0;
    public static final int FolderPathLayout_firstItemText = 0;
    /**
     * Indices 0 to 6 into PluginsItemView; itemBackground is 0 and tagOfActive is 6. Reordering
     * the array would silently change which attribute each name reads.
     */
    public static final int PluginsItemView_entryClass = 5;
    public static final int PluginsItemView_iconImage = 1;
    public static final int PluginsItemView_itemBackground = 0;
    public static final int PluginsItemView_itemName = 4;
    public static final int PluginsItemView_tagOfActive = 6;
    public static final int PluginsItemView_tagOfNew = 2;
    public static final int PluginsItemView_tagOfRunning = 3;
    public static final int PopupMenu_itemMargin = 4;
    public static final int PopupMenu_paddingBottom = 3;
    public static final int PopupMenu_paddingLeft = 0;
    public static final int PopupMenu_paddingRight = 1;
    public static final int PopupMenu_paddingTop = 2;
    /**
     * Indices 0 to 7 into the eight-entry ProgressBar array; maxWidth is 0 and minHeight is 7.
     */
    public static final int ProgressBar_android_max = 2;
    public static final int ProgressBar_android_maxHeight = 1;
    public static final int ProgressBar_android_maxWidth = 0;
    public static final int ProgressBar_android_minHeight = 7;
    public static final int ProgressBar_android_minWidth = 6;
    public static final int ProgressBar_android_progress = 3;
    public static final int ProgressBar_android_progressDrawable = 5;
    public static final int ProgressBar_android_secondaryProgress = 4;
    public static final int PullToRefresh_adapterViewBackground = 0;
    public static final int PullToRefresh_headerBackground = 1;
    public static final int PullToRefresh_headerTextColor = 2;
    public static final int PullToRefresh_mode = 3;
    public static final int RotateProgress_height = 1;
    public static final int RotateProgress_progress_width = 2;
    public static final int RotateProgress_width = 0;
    public static final int SeekBar_android_thumb = 0;
    public static final int SeekBar_android_thumbOffset = 1;
    public static final int StrengthenItemView_emptyIconSrc = 0;
    public static final int StrengthenItemView_entryType = 2;
    public static final int StrengthenItemView_typeName = 1;
    public static final int Theme_android_disabledAlpha = 0;
    /**
     * Indices 0 to 16 into the seventeen-entry Yi_Theme array; windowTitleBackground is 0 and
     * indicatorStylePlay is 16.
     */
    public static final int Yi_Theme_buttonStyleGreen = 6;
    public static final int Yi_Theme_buttonStyleRed = 12;
    public static final int Yi_Theme_buttonStyleSub = 13;
    public static final int Yi_Theme_clearButtonStyle = 8;
    public static final int Yi_Theme_contentAreaTopImage = 9;
    public static final int Yi_Theme_editTextStyle = 14;
    public static final int Yi_Theme_functionBarItemBlueStyle = 5;
    public static final int Yi_Theme_functionBarItemGreenStyle = 4;
    public static final int Yi_Theme_functionBarItemRedStyle = 3;
    public static final int Yi_Theme_functionBarItemStyle = 2;
    public static final int Yi_Theme_functionBarStyle = 1;
    public static final int Yi_Theme_indicatorStylePlay = 16;
    public static final int Yi_Theme_listButtonStyle = 7;
    public static final int Yi_Theme_popupMenuStyle = 11;
    public static final int Yi_Theme_searchEditTextStyle = 15;
    public static final int Yi_Theme_windowTitleBackground = 0;
    public static final int Yi_Theme_windowTitleButton = 10;
    /**
     * Attribute id arrays, one per group. Adding or removing an entry shifts the positions that
     * the index constants above depend on, so the two must change together.
     */
    public static final int[] ButtonGroup = {2130771990, 2130771991};
    public static final int[] CircleProgressBar = {2130772009, 2130772010, 2130772011, 2130772012, 2130772013};
    public static final int[] FeedItem = {2130772007, 2130772008};
    public static final int[] FolderPathLayout = {2130771992};
    public static final int[] PluginsItemView = {2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998,
            2130771999};
    public static final int[] PopupMenu = {2130771985, 2130771986, 2130771987, 2130771988, 2130771989};
    public static final int[] ProgressBar = {16843039, 16843040, 16843062, 16843063, 16843064, 16843068, 16843071,
            16843072};
    public static final int[] PullToRefresh = {2130772003, 2130772004, 2130772005, 2130772006};
    public static final int[] RotateProgress = {2130772014, 2130772015, 2130772016};
    public static final int[] SeekBar = {16843074, 16843075};
    public static final int[] StrengthenItemView = {2130772000, 2130772001, 2130772002};
    /**
     * Theme holds a single id, which Theme_android_disabledAlpha reads at index 0.
     */
    public static final int[] Theme = {16842803};
    public static final int[] Yi_Theme = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
            2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982,
            2130771983, 2130771984};
}
