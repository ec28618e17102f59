package com.baidu.netdisk.filetransfer.transmitter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.netdisk.service.FileSystemServiceHelper;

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
        expireAt = SystemClock.elapsedRealtime() + expire * 1000;
    }

    boolean isExpired() {
        return serverList == null || SystemClock.elapsedRealtime() >= expireAt;
    }

    /**
     * Asks the file system service for the servers; the reply fills this helper.
     */
    void locate(Context context) {
        FileSystemServiceHelper.getLocateUpload2(context, new LocateUploadHelper$1(this, new Handler(Looper.getMainLooper())));
    }
}
