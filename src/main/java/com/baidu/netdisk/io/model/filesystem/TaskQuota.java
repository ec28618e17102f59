/*
 * Holds task quota figures from the server, two long counters plus two string-to-count maps, and
 * can pass through a Parcel. The counters travel as longs, and both maps travel inside one Bundle
 * under the keys taskDetail and taskTimes. The writer and reader must use the same keys and keep
 * the Bundle after the two longs.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class TaskQuota extends Response implements Parcelable {
    private static final String TAG = "TaskQuota";
    /**
     * Bundle keys shared by the Parcel constructor and writeToParcel; changing one side without
     * the other makes that map read back as null.
     */
    private static final String KEY_DETAL = "taskDetail";
    private static final String KEY_TIMES = "taskTimes";
    
    @SerializedName("task_quota")
    public long taskQuota;
    
    @SerializedName("total_quota")
    public long totalQuota;
    
    @SerializedName("task_detail")
    public HashMap<String, Integer> taskDetail;
    
    @SerializedName("task_times")
    public HashMap<String, Integer> taskTimes;

    public TaskQuota() {

    }

    /**
     * Reads the two longs, then the Bundle. Each map is cast back from its Serializable form, and
     * a key missing from the Bundle yields null.
     */
    public TaskQuota(android.os.Parcel in) {
        taskQuota = in.readLong();
        totalQuota = in.readLong();
        Bundle mapBundle = in.readBundle();
        taskDetail = (HashMap<String, Integer>) mapBundle.getSerializable(KEY_DETAL);
        taskTimes = (HashMap<String, Integer>) mapBundle.getSerializable(KEY_TIMES);
    }

    /**
     * Prints taskQuota, totalQuota and taskDetail, e.g. "TaskQuota [taskQuota=3, totalQuota=10,
     * taskDetail={a=1}]"; taskTimes is not shown.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TaskQuota [taskQuota");
        builder.append("=");
        builder.append(taskQuota);
        builder.append(", ");

        builder.append("totalQuota");
        builder.append("=");
        builder.append(totalQuota);
        builder.append(", ");

        builder.append("taskDetail");
        builder.append("=");
        builder.append(taskDetail);
        builder.append("]");

        return builder.toString();
    }
    
    public static final Parcelable.Creator<TaskQuota> CREATOR = new Parcelable.Creator<TaskQuota>() {

        public TaskQuota[] newArray(int size) {
            return new TaskQuota[size];
        }

        public TaskQuota createFromParcel(android.os.Parcel in) {
            return new TaskQuota(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(taskQuota);
        dest.writeLong(totalQuota);

        // HashMap is Serializable, so putSerializable can store each map, including a null one.
        Bundle mapBundle = new Bundle();
        mapBundle.putSerializable(KEY_DETAL, taskDetail);
        mapBundle.putSerializable(KEY_TIMES, taskTimes);
        dest.writeBundle(mapBundle);
    }
}
