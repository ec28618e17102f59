/*
 * A switcher that always reports WiFi detection as off, whatever any setting says.
 */
package com.baidu.netdisk.filetransfer.transmitter.wifisetting;

/**
 * <p>
 * Wifi检测状态未开启的状态描述
 * </p>
 */
public class DisabledWiFiDetectionSwitcher implements IWiFiDetectionSwitcher {

    @Override
    public boolean isEnabled() {
        return false;
    }

}
