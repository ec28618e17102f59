// Stand-in for the DLNA SDK's device list (com.baidu.cyberplayer.utils.UpnpDeviceList).
package com.baidu.cyberplayer.utils;

import java.util.ArrayList;

public class UpnpDeviceList extends ArrayList<UpnpDevice> {
    public UpnpDevice getDevice(int i) {
        return get(i);
    }
}
