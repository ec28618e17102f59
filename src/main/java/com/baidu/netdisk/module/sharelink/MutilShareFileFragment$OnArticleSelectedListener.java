/*
 * Callback that reports how many paths are chosen and each change of the select-all box.
 */
package com.baidu.netdisk.module.sharelink;

/**
 * 点击了选择框Interface 
 */
public interface MutilShareFileFragment$OnArticleSelectedListener {
    void onSelectedChange(int currentSize);
    void onSelectedAllChange(boolean ischecked);
}
