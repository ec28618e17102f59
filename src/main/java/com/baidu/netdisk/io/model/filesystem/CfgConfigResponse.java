/*
 * Reply that wraps a config object held in the cfg field.
 */
package com.baidu.netdisk.io.model.filesystem;

public class CfgConfigResponse extends Response {
    

    private static final String TAG = "CfgConfigResponse";

    public CfgConfig cfg;

}
