package com.baidu.netdisk.filetransfer.transmitter;

import com.baidu.netdisk.filetransfer.transmitter.throwable.StopRequestException;

/**
 * Supplies the current download link through fetchLink, which may stop the request with a
 * StopRequestException, and is told through onLinkExpired when a transfer using the link stops.
 */
public interface IDlinkExpireTimeProcesser {

    void onLinkExpired();

    /**
     * 获取最新的链接
     *
     * @return
     * @throws StopRequestException
     */
    String fetchLink() throws StopRequestException;
}
