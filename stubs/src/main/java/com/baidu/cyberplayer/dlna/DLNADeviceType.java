// Stand-in for the DLNA SDK's device kinds (com.baidu.cyberplayer.dlna.DLNADeviceType).
package com.baidu.cyberplayer.dlna;

public enum DLNADeviceType {
    MEDIA_SERVER, MEDIA_RENDERER
}
