/*
 * Response subtype for the relation between a sharer and a visitor; it adds a single int type
 * field to Response.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;

/**
 * 分享者与访问者关系
 * 
 */
public class CheckRelationResponse extends Response {

    private static final String TAG = "CheckRelationResponse";
    
    public int type;
}
