// Stand-in for the DLNA SDK's UPnP event callback (com.baidu.cyberplayer.utils.LoadingDialog2).
package com.baidu.cyberplayer.utils;

public interface LoadingDialog2 {
    void onEventNotify(String sid, long seq, String variable, String value);
}
