// Stand-in for the DLNA SDK's device discovery callback (com.baidu.cyberplayer.utils.DeviceListener).
package com.baidu.cyberplayer.utils;

public interface DeviceListener {
    void onDeviceAdded(UpnpDevice device);

    void onDeviceRemoved(UpnpDevice device);
}
