/*
 * A switcher that always reports WiFi detection as on, whatever any setting says.
 */
package com.baidu.netdisk.filetransfer.transmitter.wifisetting;

/**
 * <p>
 * Wifi检测状态开启的状态描述.
 * </p>
 */
public class EnabledWiFiDetectionSwitcher implements IWiFiDetectionSwitcher {

    @Override
    public boolean isEnabled() {
        return true;
    }

}
