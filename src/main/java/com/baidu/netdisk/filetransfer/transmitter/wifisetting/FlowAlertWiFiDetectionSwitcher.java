/*
 * A switcher whose answer follows the wifi-only setting held by the FlowAlertDialogManager
 * singleton, read again on every call.
 */
package com.baidu.netdisk.filetransfer.transmitter.wifisetting;

import com.baidu.netdisk.ui.manager.FlowAlertDialogManager;

/**
 * <p>
 * Wifi检测状态是根据流量警告情况的状态描述.
 * </p>
 */
public class FlowAlertWiFiDetectionSwitcher implements IWiFiDetectionSwitcher {

    @Override
    public boolean isEnabled() {
        return FlowAlertDialogManager.getInstance().isWifiOnlyEnabled();
    }
}
