/*
 * Parcelable record with a from string and a task id read from the task_id key. It does not extend
 * the Response base, so it has no errno. writeToParcel writes from and then taskId, and the Parcel
 * constructor reads them back in the same order.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PushRestTaskResponse implements Parcelable {

    private static final String TAG = "PushRestTaskResponse";

    private static final String PUSH_REST_TASK_PROGRESS_INFO = "push_rest_task_progress_info";

    public String from;

    @SerializedName(value = "task_id")
    public String taskId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(taskId);

        Bundle b = new Bundle();
    }

    public static final Parcelable.Creator<PushRestTaskResponse> CREATOR = new Parcelable.Creator<PushRestTaskResponse>() {
        @Override
        public PushRestTaskResponse createFromParcel(Parcel in) {
            return new PushRestTaskResponse(in);
        }

        @Override
        public PushRestTaskResponse[] newArray(int size) {
            return new PushRestTaskResponse[size];
        }
    };

    /**
     * Parcel values are read by position, so these reads must follow the write order; swapping
     * them would put the task id into from.
     */
    public PushRestTaskResponse(Parcel in) {
        from = in.readString();
        taskId = in.readString();
    }

    public PushRestTaskResponse() {
    }
}
