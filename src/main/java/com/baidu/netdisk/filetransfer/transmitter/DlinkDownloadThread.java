/*
 * Wraps one call to DownloadTransmitter.download so it runs on its own named thread. The boolean
 * result of the download is discarded.
 */
package com.baidu.netdisk.filetransfer.transmitter;

/**
 * Runs the download of one bean of a transmitter.
 */
class DlinkDownloadThread extends Thread {

    private final DownloadTransmitter transmitter;

    private final TransmitBean bean;

    DlinkDownloadThread(DownloadTransmitter transmitter, TransmitBean bean) {
        super("DlinkDownloadThread");
        this.transmitter = transmitter;
        this.bean = bean;
    }

    @Override
    public void run() {
        transmitter.download(bean);
    }
}
