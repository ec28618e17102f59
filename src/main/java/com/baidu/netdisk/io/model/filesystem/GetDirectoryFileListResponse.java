package com.baidu.netdisk.io.model.filesystem;

import java.util.Arrays;

/**
 * Get responding information of get directory file list call.
 */
public class GetDirectoryFileListResponse  extends Response {

    /**
     * Responding file information.
     */
    public File[] list;

    @Override
    public String toString() {
        // Elements print through File, which does not override toString; a null list prints
        // "null".
        return "GetDirectoryFileListResponse [list=" + Arrays.toString(list) + "]";
    }

}
