/*
 * Listener with two no-argument callbacks, one for power being connected and one for it being
 * disconnected.
 */
package com.baidu.netdisk.util.battery;

public interface PowerListener {
    void onPowerDisconnected();

    void onPowerConnected();

}
