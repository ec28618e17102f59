package com.baidu.clientupdate.appinfo;

import java.io.Serializable;

/**
 * Stand-in for the client-update SDK's answer to an update check. mStatus "1" means a newer
 * version exists, described by the other fields.
 */
public class ClientUpdateInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String mStatus;
    public String mVername;
    public String mChangelog;
    public String mDownurl;
    public String mIsForceUpdate = "0";
}
