// Stand-in for the DLNA SDK's device list callback (com.baidu.cyberplayer.dlna).
package com.baidu.cyberplayer.dlna;

public interface DLNADeviceChangeListener {
    void deviceAdded(DLNADeviceType type, String name);

    void deviceRemoved(DLNADeviceType type, String name);
}
