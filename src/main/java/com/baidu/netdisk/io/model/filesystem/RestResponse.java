/*
 * Response variant whose error fields use REST key names; Gson maps request_id, error_code and
 * error_msg onto the camel-case fields.
 */
package com.baidu.netdisk.io.model.filesystem;

import com.google.gson.annotations.SerializedName;

public class RestResponse extends Response {
    
    private static final String TAG = "Rest";
    
    @SerializedName("request_id")
    public long requestId;
    
    @SerializedName("error_code")
    public int errorCode;
    
    @SerializedName("error_msg")
    public String errorMsg;

    @Override
    public String toString() {
        // Prints only the three fields declared here, e.g.
        // "request_id:5,error_code:0,error_msg:null"; the inherited errno and action are left out.
        StringBuilder builder = new StringBuilder();

        builder.append("request_id");
        builder.append(":");
        builder.append(requestId);
        builder.append(",");
        builder.append("error_code");
        builder.append(":");
        builder.append(errorCode);
        builder.append(",");
        builder.append("error_msg");
        builder.append(":");
        builder.append(errorMsg);

        return builder.toString();
    }
}
