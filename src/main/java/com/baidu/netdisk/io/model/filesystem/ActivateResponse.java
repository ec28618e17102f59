/*
 * Holds only the errno of a reply whose whole body is a single errno field.
 */
package com.baidu.netdisk.io.model.filesystem;

public class ActivateResponse {
    private static final String TAG = "ActivateResponse";

    // {"errno":0}
    public int errno;

    @Override
    public String toString() {
        return "Response [errno=" + errno + "]";
    }
}
