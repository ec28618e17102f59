package com.baidu.netdisk.io.model.filesystem;

/**
 * Single-file variant: info holds one File, not an array as in GetMetaResponse.
 */
public class GetShareFileMetaResponse extends Response {

    /**
     * info property for GetShareFileMetaResponse
     */
    public File info;

}
