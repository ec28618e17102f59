package com.baidu.clientupdate.download;

import java.io.Serializable;

/**
 * Stand-in for the client-update SDK's download state, sent with its STATUS_CHANGE broadcast.
 */
public class Download implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_FAILED = 3;

    public String mUrl;
    public String mSavedPath;
    public int mStatus;
}
