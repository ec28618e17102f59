// Stand-in for the DLNA SDK's renderer event callback (com.baidu.cyberplayer.dlna).
package com.baidu.cyberplayer.dlna;

public interface DLNADeviceEventListener {
    void onEventReceived(DLNAEventType type, String message);
}
