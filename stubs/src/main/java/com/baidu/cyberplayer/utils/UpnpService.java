// Stand-in for a UPnP service of a device in the DLNA SDK (com.baidu.cyberplayer.utils).
package com.baidu.cyberplayer.utils;

public class UpnpService {
    String subscriptionId = "";

    public String getSubscriptionId() {
        return subscriptionId;
    }
}
