// Stand-in for the DLNA SDK's control point error callback (com.baidu.cyberplayer.dlna).
package com.baidu.cyberplayer.dlna;

public interface DLNAErrorListener {
    void OnError(int errCode, String errMsg);
}
