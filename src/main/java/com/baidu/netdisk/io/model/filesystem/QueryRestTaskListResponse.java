/*
 * RestResponse whose task_info map links task keys to RestTaskInfo entries and can be passed as a
 * Parcelable. The whole map is stored as one Serializable under the rest_task_list key inside a
 * Bundle. The Parcel constructor unpacks that Bundle and casts the value back. Base-class fields
 * are not written to the parcel.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class QueryRestTaskListResponse extends RestResponse implements Parcelable {

    private static final String TAG = "QueryTaskRestInfoResponse";

    private static final String REST_TASK_LIST = "rest_task_list";

    @SerializedName("task_info")
    public HashMap<String, RestTaskInfo> restTaskList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle();
        // HashMap is Serializable, so the map fits in a single Bundle entry; a null map is stored
        // as null.
        b.putSerializable(REST_TASK_LIST, restTaskList);

        dest.writeBundle(b);
    }

    public static final Parcelable.Creator<QueryRestTaskListResponse> CREATOR = new Parcelable.Creator<QueryRestTaskListResponse>() {
        @Override
        public QueryRestTaskListResponse createFromParcel(Parcel in) {
            return new QueryRestTaskListResponse(in);
        }

        @Override
        public QueryRestTaskListResponse[] newArray(int size) {
            return new QueryRestTaskListResponse[size];
        }
    };

    public QueryRestTaskListResponse(Parcel in) {
        // The cast is unchecked because getSerializable returns Serializable; the value is the
        // HashMap that writeToParcel stored.
        @SuppressWarnings("unchecked")
        HashMap<String, RestTaskInfo> list = ((HashMap<String, RestTaskInfo>) in.readBundle().getSerializable(
                REST_TASK_LIST));

        restTaskList = list;
    }

    public QueryRestTaskListResponse() {
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        // Prints only the map size, or null when the map is unset, never its entries.
        sb.append(" restTaskList.size() " + (restTaskList == null ? "null" : String.valueOf(restTaskList.size())));

        return sb.toString();
    }
}
