/*
 * Carries a list of ResourceInfo entries with a total count, on top of Response's errno and
 * action.
 */
package com.baidu.netdisk.io.model.filesystem;

import java.util.List;

public class ResourceResponse extends Response {
    private static final String TAG = "ResourceResponse";

    public int total;
    
    public List<ResourceInfo> list;
}
