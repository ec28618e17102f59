/*
 * Response with an array of InfoResponse results; toString prints errno and, only when info is
 * non-null, the array contents.
 */
package com.baidu.netdisk.io.model.filesystem;

import java.util.Arrays;

public class ManageResponse extends Response {

    /**
     * info property for ManageResponse
     */
    public InfoResponse[] info;

    @Override
    public String toString() {
        return "{" + "'errno':" + errno + (info == null ? "" : ", 'info':" + Arrays.toString(info)) + "}";
    }
}
