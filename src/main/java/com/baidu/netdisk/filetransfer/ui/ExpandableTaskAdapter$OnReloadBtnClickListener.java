package com.baidu.netdisk.filetransfer.ui;

/**
 * 全部重传/重下载 监听
 */
public interface ExpandableTaskAdapter$OnReloadBtnClickListener {
    /**
     * 点击事件
     */
    public void onReloadBtnClick();
}
