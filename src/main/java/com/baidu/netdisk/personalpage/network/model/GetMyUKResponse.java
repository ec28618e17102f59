/*
 * Holds a uk string and an int type, mapped by field name; toString prints only these two.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;

public class GetMyUKResponse extends Response {

    private static final String TAG = "GetMyUKResponse";

    public int type;

    public String uk;

    @Override
    public String toString() {
        return "GetMyUKResponse [type=" + type + ", uk=" + uk + "]";
    }
}
