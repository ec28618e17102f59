/*
 * Holds the reply to adding a task: a task id and a rapid_download result, both filled by Gson
 * from the annotated JSON names, plus the inherited request id. It can be written to and rebuilt
 * from an Android Parcel.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddRestTaskResponse extends RestResponse implements Parcelable {
    private static final String TAG = "AddTaskRestResponse";
    @SerializedName("task_id")
    public String taskId;

    /**
     * rapid download task result.
     */
    @SerializedName("rapid_download")
    public int rapidDownload;

    /**
     * default constructor.
     */
    public AddRestTaskResponse() {

    }

    /**
     * constructor.
     * @param in source parcel.
     */
    public AddRestTaskResponse(final Parcel in) {
        // Reads taskId, requestId and rapidDownload in the order writeToParcel writes them. Only
        // these three values cross the Parcel; any other inherited state starts at its default.
        taskId = in.readString();
        requestId = in.readLong();
        rapidDownload = in.readInt();
    }

    @Override
    public String toString() {
        // Combines the TAG constant, whatever RestResponse.toString prints, and the two fields of
        // this class.
        return "TAG:" + TAG + "," + super.toString() + ",task_id:" + taskId + ",rapid_download:" + rapidDownload;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeLong(requestId);
        dest.writeInt(rapidDownload);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddRestTaskResponse> CREATOR = new Creator<AddRestTaskResponse>() {

        @Override
        public AddRestTaskResponse[] newArray(int size) {
            return new AddRestTaskResponse[size];
        }

        @Override
        public AddRestTaskResponse createFromParcel(Parcel source) {
            return new AddRestTaskResponse(source);
        }
    };
}
