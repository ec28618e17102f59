package com.baidu.netdisk.filetransfer.transmitter.progresscallback;

/**
 * 进度回调接口。
 */
public interface IProgressCallback {
    /**
     * 进行回调。
     * 
     * @param progress
     *            当前传输进度。
     * @param downloadedSize
     *            已传输的文件大小。
     */
    public void onProgress(int progress, long downloadedSize);
}
