/*
 * RestResponse whose task_info map links task keys to RestTaskProgressInfo entries. It is
 * parcelled as one Serializable inside a Bundle under the rest_task_progress_list key, which the
 * Parcel constructor unpacks and casts back. getFinishTaskSize compares each status from the
 * response with the local offline resource records. It counts entries the response marks
 * DOWNLOAD_COMPLETE whose local record exists but is not yet complete, using the current account's
 * BDUSS and the application context.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.util.Logger;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QueryRestTaskProgressResponse extends RestResponse implements Parcelable {

    private static final String TAG = "QueryTaskRestInfoResponse";

    private static final String REST_TASK_PROGRESS_LIST = "rest_task_progress_list";

    @SerializedName("task_info")
    public HashMap<String, RestTaskProgressInfo> restTaskProgressList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle();
        b.putSerializable(REST_TASK_PROGRESS_LIST, restTaskProgressList);

        dest.writeBundle(b);
    }

    public static final Parcelable.Creator<QueryRestTaskProgressResponse> CREATOR = new Parcelable.Creator<QueryRestTaskProgressResponse>() {
        @Override
        public QueryRestTaskProgressResponse createFromParcel(Parcel in) {
            return new QueryRestTaskProgressResponse(in);
        }

        @Override
        public QueryRestTaskProgressResponse[] newArray(int size) {
            return new QueryRestTaskProgressResponse[size];
        }
    };

    public QueryRestTaskProgressResponse(Parcel in) {
        @SuppressWarnings("unchecked")
        HashMap<String, RestTaskProgressInfo> list = ((HashMap<String, RestTaskProgressInfo>) in.readBundle()
                .getSerializable(REST_TASK_PROGRESS_LIST));

        restTaskProgressList = list;
    }

    public QueryRestTaskProgressResponse() {
    }

    /**
     * Counts entries that are complete in the response but not complete locally. Example: three
     * entries with statuses complete, complete and another value; the first has a local row with a
     * different status, and the second has no row; the result is 1.
     */
    public int getFinishTaskSize() {

        int finish = 0;
        // A null or empty map gives 0 without querying the provider.
        if (restTaskProgressList == null || restTaskProgressList.size() == 0) {
            return finish;
        }

        Set<Map.Entry<String, RestTaskProgressInfo>> entires= restTaskProgressList.entrySet();
        for (Map.Entry<String, RestTaskProgressInfo> entry : entires) {
            RestTaskProgressInfo result = entry.getValue();

            Logger.debug(TAG, "RESULT=" + result + " status=" + result.status);

            // A new helper is built for each entry with the current account's BDUSS, even for
            // entries the status check below skips.
            ResourcesProviderHelper helper = new ResourcesProviderHelper(AccountUtils.getInstance().getBduss());
            if (result.status == OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue()) {
                // The local record is queried with the map key.
                Cursor cursor = helper.queryOfflineResource(NetDiskApplication.getAppContext(), entry.getKey());
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex("status"));
                        // Only the first row's status column is checked; an empty cursor, meaning
                        // no local record, is not counted.
                        if (OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue() != status) {
                            finish = finish + 1;
                        }
                    }
                    // Closed whether or not a row was found, so each query releases its cursor.
                    cursor.close();
                }
            }
        }

        return finish;
    }
}
