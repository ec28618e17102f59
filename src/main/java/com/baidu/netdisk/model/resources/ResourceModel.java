/*
 * Builds offline_resource rows from several server replies: a newly added task, task list entries,
 * progress entries and plain file listings. Each factory starts from a fresh model and copies only
 * what its reply carries, so the other fields keep their unset markers. For BT tasks the stored
 * server path is rebuilt by buildBtSavePath, because the reply gives the folder the task saved
 * into. Task list replies decide BT by the task's own isBT flag, while progress replies decide it
 * with isBtSavePath.
 */
package com.baidu.netdisk.model.resources;

import android.text.TextUtils;

import com.baidu.netdisk.io.model.filesystem.AddRestTaskResponse;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.QueryRestTaskListResponse;
import com.baidu.netdisk.io.model.filesystem.QueryRestTaskProgressResponse;
import com.baidu.netdisk.io.model.filesystem.RestTaskFileListInfo;
import com.baidu.netdisk.io.model.filesystem.RestTaskInfo;
import com.baidu.netdisk.io.model.filesystem.RestTaskProgressInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One row of the offline_resource table. Unset numbers (0, or -1 for status, type and category)
 * and empty texts are left out when the row is written.
 */
public class ResourceModel {

    public String taskId;
    public String taskName;
    public int taskType = -1;
    public int taskCategory = -1;
    public String sourceUrl;
    public String serverUrl;
    public String fsid;
    public long fileSize;
    public long finishSize;
    public int status = -1;
    public long createTime;
    public long startTime;
    public long finishTime;

    /**
     * A task just added on the server: its id and the time it was added, in seconds.
     */
    public static ResourceModel create(AddRestTaskResponse response) {
        ResourceModel model = new ResourceModel();
        model.taskId = response.taskId;
        // Milliseconds divided by 1000 give whole seconds; for example 1700000000123 ms gives
        // 1700000000.
        model.createTime = System.currentTimeMillis() / 1000;
        return model;
    }

    public static ResourceModel fromRestTaskInfo(String taskId, RestTaskInfo info) {
        ResourceModel model = new ResourceModel();
        // The map key wins over the id inside the info; the info's own id is used only when the
        // key is null or empty.
        model.taskId = TextUtils.isEmpty(taskId) ? info.taskId : taskId;
        model.taskName = info.taskName;
        model.taskType = info.type;
        model.sourceUrl = info.sourceUrl;
        // BT is decided here by the info's own flag, unlike fromProgressInfo, which looks at a
        // trailing slash on the path.
        model.serverUrl = info.isBT() ? buildBtSavePath(info.savePath, info.taskName, info.fileList) : info.savePath;
        model.status = info.status;
        model.createTime = info.createTime;
        // An fsid of 0 means the server gave none, so fsid stays null.
        if (info.fsid != 0) {
            model.fsid = String.valueOf(info.fsid);
        }
        return model;
    }

    public static ResourceModel fromProgressInfo(String taskId, RestTaskProgressInfo info) {
        ResourceModel model = new ResourceModel();
        model.taskId = taskId;
        model.taskName = info.taskName;
        model.sourceUrl = info.sourceUrl;
        // A save path ending in a slash counts as BT; for example "/dl/" with the single file
        // "a.mkv" becomes "/dl/a.mkv".
        model.serverUrl = isBtSavePath(info.savePath)
                ? buildBtSavePath(info.savePath, info.taskName, info.fileList) : info.savePath;
        model.status = info.status;
        model.fileSize = info.fileSize;
        model.finishSize = info.finishedSize;
        model.createTime = info.createTime;
        model.startTime = info.startTime;
        model.finishTime = info.finishTime;
        if (info.fsid != 0) {
            model.fsid = String.valueOf(info.fsid);
        }
        return model;
    }

    public static ArrayList<ResourceModel> fromRestTaskListResponse(QueryRestTaskListResponse response) {
        ArrayList<ResourceModel> models = new ArrayList<ResourceModel>();
        // A null reply or null map gives an empty list, null entries are skipped, and the order
        // follows the map's iteration order.
        if (response != null && response.restTaskList != null) {
            for (Map.Entry<String, RestTaskInfo> entry : response.restTaskList.entrySet()) {
                if (entry.getValue() != null) {
                    models.add(fromRestTaskInfo(entry.getKey(), entry.getValue()));
                }
            }
        }
        return models;
    }

    public static ArrayList<ResourceModel> fromProgressResponse(QueryRestTaskProgressResponse response) {
        ArrayList<ResourceModel> models = new ArrayList<ResourceModel>();
        // A null progress map gives an empty list; entries with a null value are skipped.
        if (response.restTaskProgressList != null) {
            for (Map.Entry<String, RestTaskProgressInfo> entry : response.restTaskProgressList.entrySet()) {
                if (entry.getValue() != null) {
                    models.add(fromProgressInfo(entry.getKey(), entry.getValue()));
                }
            }
        }
        return models;
    }

    /**
     * Rows for files saved to the cloud, keyed by their server path. When complete is set they are
     * marked DOWNLOAD_COMPLETE.
     */
    public static ArrayList<ResourceModel> fromFiles(List<File> files, boolean complete) {
        // The list is presized to the input, so files must not be null.
        ArrayList<ResourceModel> models = new ArrayList<ResourceModel>(files.size());
        for (File file : files) {
            ResourceModel model = new ResourceModel();
            model.serverUrl = file.path;
            // Without a filename, the name is the text after the last slash: "/a/b/c.txt" gives
            // "c.txt", and a path with no slash gives the whole path because lastIndexOf returns
            // -1.
            model.taskName = TextUtils.isEmpty(file.filename) && file.path != null
                    ? file.path.substring(file.path.lastIndexOf('/') + 1) : file.filename;
            // The category is copied only with a real id, so a file with id 0 keeps both fsid and
            // category unset.
            if (file.id != 0) {
                model.fsid = String.valueOf(file.id);
                model.taskCategory = file.category;
            }
            model.fileSize = file.size;
            // Without complete, finishSize stays 0 and status stays -1, so only the path, name, id
            // and size are set.
            if (complete) {
                model.finishSize = file.size;
                model.status = OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue();
            }
            models.add(model);
        }
        return models;
    }

    /**
     * A BT task is saved into a folder: its save path ends with "/".
     */
    public static boolean isBtSavePath(String savePath) {
        return !TextUtils.isEmpty(savePath) && savePath.endsWith("/");
    }

    /**
     * The path of what a BT task saved: its only file, or else the folder named after the task.
     */
    public static String buildBtSavePath(String savePath, String taskName, List<RestTaskFileListInfo> fileList) {
        if (savePath == null) {
            return null;
        }
        // Ensures exactly one separator: "/dl" and "/dl/" both give "/dl/".
        String dir = savePath.endsWith("/") ? savePath : savePath + "/";
        // A single named file means the task saved that file itself, so its own path is returned,
        // e.g. "/dl/" plus "a.mkv".
        if (fileList != null && fileList.size() == 1 && !TextUtils.isEmpty(fileList.get(0).fileName)) {
            return dir + fileList.get(0).fileName;
        }
        // Otherwise the folder named after the task is returned; with no task name the save path
        // comes back exactly as given, without an added slash.
        return TextUtils.isEmpty(taskName) ? savePath : dir + taskName;
    }
}
