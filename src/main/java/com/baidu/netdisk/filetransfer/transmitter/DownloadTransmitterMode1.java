/*
 * Builds one file-service download url from ServerUrls.getPcsFileUrl and the remote path, each
 * time the url list is requested.
 */
package com.baidu.netdisk.filetransfer.transmitter;

import android.net.Uri;

import com.baidu.netdisk.util.ServerUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a file of the user's cloud by its path, through the file service.
 */
public class DownloadTransmitterMode1 extends BaseDownloadTransmitter {

    private final String remotePath;

    public DownloadTransmitterMode1(String remotePath, String savePath, long fileSize, TransmitOptions options) {
        super(savePath, fileSize, options);
        this.remotePath = remotePath;
    }

    @Override
    protected List<String> getUrlList() {
        List<String> urls = new ArrayList<String>(1);
        // Uri.encode escapes the path, including its slashes, so it fits as one query value; for
        // example, /a b becomes %2Fa%20b.
        urls.add(ServerUrls.getPcsFileUrl() + "?method=download&app_id=YOUR_APP_ID&path=" + Uri.encode(remotePath));
        return urls;
    }
}
