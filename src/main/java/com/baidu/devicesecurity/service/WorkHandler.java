/*
 * Runs on the main looper, so pushed commands and device events are handled one at a time on the
 * main thread. Pushed commands arrive through onCommandNotify as messages, are turned into
 * commands by CommandFactory and are run. Their replies go to the command upload thread. Password
 * failures and SIM changes become report commands that take the same path. Picture uploads call
 * back into uploadNotify, which reports each success and removes the task's files.
 */
package com.baidu.devicesecurity.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.devicesecurity.activity.DSApplication;
import com.baidu.devicesecurity.adapter.SimsinfoHelper;
import com.baidu.devicesecurity.adapter.SlotStatesToJson;
import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.command.CommandFactory;
import com.baidu.devicesecurity.receiver.DsMainReceiver;
import com.baidu.devicesecurity.uploadtask.DMUploadDataBase;
import com.baidu.devicesecurity.uploadtask.DMUploadFileTask;
import com.baidu.devicesecurity.util.DSLogger;
import com.baidu.devicesecurity.util.SecurityConstData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs pushed commands and the device's own events on the main thread, and queues what they have
 * to tell the server.
 */
public class WorkHandler extends Handler implements DsMainReceiver.IHandleCommand,
        DMUploadDataBase.DMUploadListener {

    public interface UnBindServerCallback {
        void onFinish(boolean result);
    }

    private static final String TAG = "WorkHandler";
    public static final int MSG_COMMAND = 1;
    public static final int MSG_PASSWORD_FAILED = 3;
    public static final int MSG_BOOT_COMPLETED = 6;
    public static final int MSG_USER_PRESENT = 111;

    private final DSApplication mApplication;

    public WorkHandler(DSApplication application) {
        // Bound to the main looper whichever thread creates it, so handleMessage always runs
        // there.
        super(Looper.getMainLooper());
        mApplication = application;
    }

    @Override
    public void onCommandNotify(BaseCommand.CommandData commandData) {
        // Posting the command rather than running it here moves the work off the caller's thread
        // and handles commands one after another.
        obtainMessage(MSG_COMMAND, commandData).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        DSLogger.w(TAG, "handleMessage:" + msg.what);
        switch (msg.what) {
            case MSG_COMMAND:
                BaseCommand command = CommandFactory.getInstance()
                        .getCommand((BaseCommand.CommandData) msg.obj);
                // An unknown object gives no command and is dropped.
                if (command != null) {
                    // execute may return null, which upload ignores.
                    upload(command.execute(mApplication));
                }
                break;
            case MSG_PASSWORD_FAILED:
                report("password_failed", null, null);
                break;
            case MSG_BOOT_COMPLETED:
            // Both boot and unlock check the SIM slots, so a change is seen whichever of the two
            // comes first.
            case MSG_USER_PRESENT:
                SimsinfoHelper sims = SimsinfoHelper.getInstance(mApplication);
                // The current slot info is reported with the time in milliseconds. updateSlotInfo
                // runs only after a change has been queued.
                if (sims.isSlotChanged()) {
                    report("sim_changed", "sim", SlotStatesToJson.slotStatesToJson(sims.getSlotInfo(),
                            String.valueOf(System.currentTimeMillis())));
                    sims.updateSlotInfo();
                }
                break;
            default:
                break;
        }
    }

    /** A finished picture upload is reported with where it went; its files are then removed. */
    @Override
    public void uploadNotify(int msg, DMUploadDataBase task) {
        DSLogger.w(TAG, "uploadNotify:" + msg);
        if (task instanceof DMUploadFileTask) {
            DMUploadFileTask fileTask = (DMUploadFileTask) task;
            // Only a successful upload is reported; other results just clean up.
            if (msg == DMUploadDataBase.TASK_UPLOAD_RESULT_SUCCESSFUL) {
                JSONObject file = new JSONObject();
                try {
                    file.put("path", fileTask.mPath).put("fs_id", fileTask.mFsId).put("md5", fileTask.mD5);
                } catch (JSONException e) {
                    DSLogger.e(TAG, e.toString());
                }
                report("picture", "file", file.toString());
            }
            // Files are kept only for a cancelled task. Success and failure both clear them.
            if (msg != DMUploadDataBase.TASK_UPLOAD_RESULT_CANCEL) {
                fileTask.clear();
            }
        }
    }

    private void report(String type, String key, String json) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            if (key != null) {
                // json must be the text of a JSON object. Otherwise the exception skips the key,
                // and the report carries only its type.
                params.put(key, new JSONObject(json));
            }
        } catch (JSONException e) {
            DSLogger.e(TAG, e.toString());
        }
        // Reports use operation 1 and a newly generated id, since they answer no pushed command.
        upload(new BaseCommand.CommandData(CommandFactory.OBJECT_REPORT, (short) 1, params.toString(),
                SecurityConstData.generateCmdId()));
    }

    private void upload(BaseCommand.CommandData data) {
        // Null means there is nothing to tell the server.
        if (data != null) {
            mApplication.getUploadCmdThread().insertTask2Queue(data);
        }
    }
}
