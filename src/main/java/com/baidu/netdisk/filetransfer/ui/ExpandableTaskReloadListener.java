package com.baidu.netdisk.filetransfer.ui;

import android.view.View;

/**
 * 重新加载按钮点击处理类
 * 
 */
class ExpandableTaskReloadListener implements View.OnClickListener {

    /** 任务列表适配器 */
    final ExpandableTaskAdapter adapter;

    /**
     * Reads adapter.reloadListener at click time, so a listener set after construction is used.
     */
    ExpandableTaskReloadListener(ExpandableTaskAdapter taskAdapter) {
        adapter = taskAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.reloadListener.onReloadBtnClick();
    }
}
