/*
 * Stores one fixed ImagePreviewBean in a caller-owned SparseArray under each index passed to
 * onLoadIndexed. The processors pass a task id as that index.
 */
package com.baidu.netdisk.task.loadProcess.listener;

import android.util.SparseArray;

import com.baidu.netdisk.util.openfile.ImagePreviewBean;

public class SparseArrayLoadFileListener extends BaseLoadFileListener {

    private SparseArray<ImagePreviewBean> positions;

    private ImagePreviewBean file;

    public SparseArrayLoadFileListener (SparseArray<ImagePreviewBean> positions, ImagePreviewBean file) {
        this.positions = positions;
        this.file = file;
    }

    @Override
    public void onLoadIndexed(int position) {
        // SparseArray.put replaces any earlier entry under the same key, so a repeated id keeps a
        // single mapping.
        positions.put(position, file);
    }
}
