package com.baidu.netdisk.io.model.filesystem;

/**
 * Get directory property
 */
public class DirectoryPropertyResponse extends Response {

    /**
     * Directory property.
     */
    public int property;

}
