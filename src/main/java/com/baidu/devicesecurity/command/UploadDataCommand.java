/*
 * Answers the data command with the model, version, device id, SIM slot details and the number of
 * kept pictures. It also queues one upload task per picture on the file upload thread.
 */
package com.baidu.devicesecurity.command;

import com.baidu.devicesecurity.activity.DSApplication;
import com.baidu.devicesecurity.adapter.DeviceinfoHelper;
import com.baidu.devicesecurity.adapter.SimsinfoHelper;
import com.baidu.devicesecurity.adapter.SlotStatesToJson;
import com.baidu.devicesecurity.uploadtask.DMUploadFileTask;
import com.baidu.devicesecurity.util.DSLogger;
import com.baidu.devicesecurity.util.FileUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload the phone's data: answers with device and SIM details and queues the kept pictures for
 * upload to the cloud (each upload is reported on its own when done).
 */
public class UploadDataCommand extends BaseCommand {
    private static final String TAG = "UploadDataCommand";

    @Override
    public CommandData execute(DSApplication application) {
        String deviceId = DeviceinfoHelper.getInstance(application).getDeviceId();
        FileUtil fileUtil = FileUtil.getInstance(application);
        // Only files in the app's files folder that match the picture pattern are taken.
        ArrayList<String> pictures = fileUtil.getValidFileList(fileUtil.getAppFilesPath(),
                FileUtil.PICTURE_FILE_PATTERN);
        for (String picture : pictures) {
            // One task per file, each calling back to the WorkHandler, which reports the upload
            // and then removes the files.
            DMUploadFileTask task = new DMUploadFileTask(application, application.getWorkHandler());
            task.initData(deviceId, new String[] {picture});
            // getUploadFileThread starts the thread on first use, so the tasks begin without any
            // other setup.
            application.getUploadFileThread().insertTask2Queue(task);
        }
        JSONObject result = new JSONObject();
        try {
            result.put("model", DeviceinfoHelper.getDeviceModule());
            result.put("version", DeviceinfoHelper.getDeviceVersion());
            result.put("device_id", deviceId);
            // The SIM JSON is stamped with the current time in milliseconds. If it cannot be
            // parsed, the exception also leaves out the pictures key.
            result.put("sim", new JSONObject(SlotStatesToJson.slotStatesToJson(
                    SimsinfoHelper.getInstance(application).getSlotInfo(),
                    String.valueOf(System.currentTimeMillis()))));
            // This is how many pictures were queued, not how many were uploaded.
            result.put("pictures", pictures.size());
        } catch (JSONException e) {
            DSLogger.e(TAG, e.toString());
        }
        return reply(result);
    }
}
