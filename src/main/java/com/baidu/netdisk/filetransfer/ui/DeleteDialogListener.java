/*
 * Carries out a confirmed delete: a task still downloading is cancelled through the presenter, and
 * any other task is removed through deleteRestTasks.
 */
package com.baidu.netdisk.filetransfer.ui;

import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

import java.util.ArrayList;

class DeleteDialogListener implements DialogCtrListener {
    final String taskId;

    final DeleteClickListener parent;

    DeleteDialogListener(DeleteClickListener parent, String taskId) {
        this.parent = parent;
        this.taskId = taskId;
    }

    @Override
    public void onConfirm() {

        // parent.position holds the row status, so this compares two status values.
        if (OfflineResourceEnum.DOWNLOADING.getValue() == parent.position) {
            parent.owner.fragment.mPresenter.cancelRestTask(parent.owner.fragment.getContext(),
                    taskId);
        } else {
            // deleteRestTasks takes a list, so the single id is wrapped in a one-element list.
            ArrayList<String> list = new ArrayList<String>(1);
            list.add(taskId);
            parent.owner.fragment.mPresenter.deleteRestTasks(list);
        }
    }

    @Override
    public void onCancel() {
    }
}
