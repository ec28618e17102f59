/*
 * Supplies the single url given at construction as the whole url list, building a new one-item
 * list on every call.
 */
package com.baidu.netdisk.filetransfer.transmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads from a direct download url.
 */
public class DownloadTransmitterMode0 extends BaseDownloadTransmitter {

    private final String url;

    public DownloadTransmitterMode0(String url, String savePath, long fileSize, TransmitOptions options) {
        super(savePath, fileSize, options);
        this.url = url;
    }

    @Override
    protected List<String> getUrlList() {
        List<String> urls = new ArrayList<String>(1);
        urls.add(url);
        return urls;
    }
}
