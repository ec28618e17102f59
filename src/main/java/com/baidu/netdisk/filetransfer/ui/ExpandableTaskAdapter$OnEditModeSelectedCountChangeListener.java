package com.baidu.netdisk.filetransfer.ui;

/**
 * 选中个数变化监听
 */
public interface ExpandableTaskAdapter$OnEditModeSelectedCountChangeListener {
    /**
     * 选中个数变化
     */
    public void onSelectCountChange(int selectCount);
}
