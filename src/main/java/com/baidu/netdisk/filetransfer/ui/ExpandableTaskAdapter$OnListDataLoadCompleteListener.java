package com.baidu.netdisk.filetransfer.ui;

/**
 * list数据加载完成监听
 */
public interface ExpandableTaskAdapter$OnListDataLoadCompleteListener {
    /**
     * list数据加载完成
     */
    public void onListDataLoadComplete(boolean isUpload);
}
