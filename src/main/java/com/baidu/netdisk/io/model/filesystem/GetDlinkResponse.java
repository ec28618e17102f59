/*
 * Response body carrying a dlink string and an error message, which Gson fills from the err_msg
 * key; toString prints both.
 */
package com.baidu.netdisk.io.model.filesystem;

import com.google.gson.annotations.SerializedName;

/**
 * 文件下载url相应实体。
 * 
 */
public class GetDlinkResponse extends Response {
    public String dlink;
    @SerializedName("err_msg")
    public String errmsg;

    @Override
    public String toString() {
        return "GetDlinkResponse [dlink=" + dlink + ", errmsg=" + errmsg + "]";
    }
}
