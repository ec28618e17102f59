package com.baidu.netdisk.filetransfer.transmitter.statuscallback;

/**
 * <p>
 * 传输状态回调接口
 * </p>
 * 
 */
public interface IStatusCallback {
    /**
     * 任务开始时回调
     */
    public void onStart();

    /**
     * 任务发生错误时回调
     */
    public void onError(int errorCode);

    /**
     * 任务传输过程中回调
     * 
     * @param progress 传输的百分比
     * @param position 传输的translate
     */
    public void onProgress(int progress, long position);

    /**
     * 任务暂停时回调
     */
    public void onPause();

    /**
     * 任务完成时回调
     */
    public void onFinish();
}
