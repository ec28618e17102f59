/*
 * Holds the current upload server list, host and per-path url cache, which
 * LocateUploadResultReceiver replaces as one set, plus the deadline for them.
 */
package com.baidu.netdisk.filetransfer.transmitter;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the upload servers that locateupload gave, until they expire.
 */
class LocateUploadHelper {

    ArrayList<String> serverList;

    String host;

    /**
     * Upload urls built for the current servers, by path.
     */
    final HashMap<String, String> cachedUrls = new HashMap<String, String>();

    private long expireAt;

    /**
     * expire is the number of seconds the servers stay valid.
     */
    void setExpireTime(long expire) {
        // Deadline on the boot-based clock, so wall-clock changes do not move it; expire 600 gives
        // now plus 600,000 ms.
        expireAt = SystemClock.elapsedRealtime() + expire * 1000;
    }
}
