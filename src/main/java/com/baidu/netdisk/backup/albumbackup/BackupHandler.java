/*
 * Turns transfer messages into progress events. Messages 104 and 105 wrap msg.obj as a
 * TransferTask in a BackupResult of type 2 and pass it to the controller's listener through
 * onProcess. The controller is held weakly, so once it has been collected, messages are only
 * logged.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;

/**
 * 相册备份HANDLER
 *
 */

class BackupHandler extends Handler {

    /**
     * 备份控制器的弱引用
     */
    private WeakReference<AlbumBackupController> mControllerRef;

    /**
     * 构造函数
     */
    public BackupHandler(AlbumBackupController controller) {
        mControllerRef = new WeakReference<AlbumBackupController>(controller);
    }

    /**
     * 消息处理
     *
     * @param msg 消息
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        Logger.info("AlbumBackupController", "msg.what::" + msg.what);
        AlbumBackupController entity = mControllerRef.get();
        if (entity != null) {
            switch (msg.what) {
                case 104:
                case 105:
                    // arg1 is used only for logging.
                    int id = msg.arg1;
                    Logger.info("AlbumBackupController", "TransferListAcitivity taskid =" + id);
                    TransferTask task = (TransferTask) msg.obj;
                    BackupResult ret = new BackupResult(2);
                    ret.setTask(task);
                    entity.mListener.onProcess(ret);
                    break;
            }
        }
    }
}
