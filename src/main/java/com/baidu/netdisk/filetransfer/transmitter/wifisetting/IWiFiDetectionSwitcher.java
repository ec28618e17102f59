package com.baidu.netdisk.filetransfer.transmitter.wifisetting;

/**
 * <p>
 * 描述Wifi检测状态的接口
 * </p>
 */
public interface IWiFiDetectionSwitcher {
    /**
     * 状态描述
     * 
     * @return
     */
    boolean isEnabled();
}
