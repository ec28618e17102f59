/*
 * Maps the application config section but declares no data fields.
 */
package com.baidu.netdisk.io.model.filesystem;

public class CfgConfigApplication {

    private static final String TAG = "CfgConfigApplication";

}
