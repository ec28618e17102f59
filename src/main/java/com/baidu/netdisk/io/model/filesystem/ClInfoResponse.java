/*
 * Reply carrying an errno, built on the device security response base type.
 */
package com.baidu.netdisk.io.model.filesystem;

public class ClInfoResponse extends com.baidu.devicesecurity.responser.Response{
    
    private static final String TAG = "ClInfoResponse";
    
    public int errno;
    
}
