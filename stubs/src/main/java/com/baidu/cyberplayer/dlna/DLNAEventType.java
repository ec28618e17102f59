// Stand-in for the DLNA SDK's event kinds (com.baidu.cyberplayer.dlna.DLNAEventType).
package com.baidu.cyberplayer.dlna;

public enum DLNAEventType {
    DURATION_UPDATE, POSITION_UPDATE, RENDER_STATE_UPDATE, CONTENT_DIRECTORY_UPDATE
}
