package com.baidu.netdisk.filetransfer.transmitter.updatecallback;

/**
 * <p>
 * 更新回调接口
 * </p>
 * 
 */
public interface IUpdateCallback {
    /**
     * size更新时回调
     * 
     * @param size
     */
    public void onSizeUpdate(long size);

    /**
     * name更新时回调
     * 
     * @param name
     */
    public void onNameUpdate(String name);
}
