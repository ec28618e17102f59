/*
 * Response wrapping an array of StrengthenAppInfo; toString prints each element through
 * Arrays.toString, which gives "null" for a null array.
 */
package com.baidu.netdisk.io.model.filesystem;

import java.util.Arrays;

public class StrengthenAppListResponse extends Response {
    private static final String TAG = "StrengthenAppListResponse";
    public StrengthenAppInfo[] list;
    
    @Override
    public String toString() {
        return "StrengthenAppListResponse [list=" + Arrays.toString(list)
                + "]";
    }
}
