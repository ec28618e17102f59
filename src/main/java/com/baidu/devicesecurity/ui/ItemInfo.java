package com.baidu.devicesecurity.ui;

/**
 * Row data read by ListViewItem.updateItem: main text and subtext.
 */
public class ItemInfo {
    /**
     * m_text item text
     */
    public String mString;
    /**
     * m_subText item subText
     */
    public String mSubString;
}
