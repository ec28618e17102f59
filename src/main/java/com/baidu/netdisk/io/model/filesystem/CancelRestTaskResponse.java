/*
 * Holds the task id, read from JSON key task_id, that comes back when a task is cancelled. Only
 * that id is carried across an Android Parcel.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CancelRestTaskResponse extends RestResponse implements Parcelable {
    private static final String TAG = "CancelTaskRestResponse";
    @SerializedName("task_id")
    public String taskId;

    /**
     * default constructor.
     */
    public CancelRestTaskResponse() {
        
    }
    
    /**
     * constructor.
     * @param in source parcel.
     */
    public CancelRestTaskResponse(Parcel in) {
        // Reads only taskId, matching writeToParcel. Inherited RestResponse fields stay at their
        // defaults after unparcelling.
        taskId = in.readString();
    }
    
    @Override
    public String toString() {
        return "TAG:"+TAG+"," + super.toString() + ",task_id:" + taskId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
    }
    
    /**
     * Android rebuilds instances from a Parcel through CREATOR. It hands the Parcel to the
     * constructor above, so both sides must keep the single-string layout.
     */
    public static final Parcelable.Creator<CancelRestTaskResponse> CREATOR = new Creator<CancelRestTaskResponse>() {
        
        @Override
        public CancelRestTaskResponse[] newArray(int size) {
            return new CancelRestTaskResponse[size];
        }
        
        @Override
        public CancelRestTaskResponse createFromParcel(Parcel source) {
            return new CancelRestTaskResponse(source);
        }
    };

}
