/*
 * Base for downloads whose subclasses supply only the url list. transmit builds a bean on first
 * use. Each start fills the bean's urls and hands it to a DlinkDownloadThread, which calls
 * DownloadTransmitter.download. Stopping sets the stopped flag, which download and fetch check
 * between reads.
 */
package com.baidu.netdisk.filetransfer.transmitter;

import java.util.List;

/**
 * A download whose urls come from getUrlList; startDownload hands the bean to a download thread.
 */
public abstract class BaseDownloadTransmitter extends DownloadTransmitter {

    protected BaseDownloadTransmitter(String savePath, long fileSize, TransmitOptions options) {
        super(savePath, fileSize, options);
    }

    @Override
    protected void transmit() {
        // A bean kept from an earlier run is reused, so its currentPos carries the resume point.
        if (transmitBean == null) {
            transmitBean = newTransmitBean();
        }
        startDownload();
    }

    protected void startDownload() {
        // getUrlList is called on every start, so the urls are rebuilt each time.
        transmitBean.setUrls(getUrlList());
        new DlinkDownloadThread(this, getTransmitBean()).start();
    }

    protected abstract List<String> getUrlList();

    @Override
    public void pause() {
        super.pause();
        onStop();
    }

    /**
     * Ends the transfer; no callback follows.
     */
    public void onStop() {
        stopped = true;
    }

    /**
     * Ends the transfer with the given error code.
     */
    protected void stopWithCode(int code) {
        notifyError(code);
        onStop();
    }

    @Override
    protected void onLinkFailed(int httpCode) {
        // Maps 404 to 31066 as the parent does, but also sets stopped.
        stopWithCode(httpCode == 404 ? 31066 : ERROR_NETWORK);
    }
}
