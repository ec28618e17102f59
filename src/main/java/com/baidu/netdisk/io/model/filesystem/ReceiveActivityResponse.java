/*
 * Response carrying a top string plus total and used long values.
 */
package com.baidu.netdisk.io.model.filesystem;

/**
 * 领取空间response
 * 
 */
public class ReceiveActivityResponse extends Response {

    private static final String TAG = "ActivityResponse";

    public String top;

    public long total;

    public long used;
}
