// Stand-in for a media resource of a content item in the DLNA SDK (com.baidu.cyberplayer.utils).
package com.baidu.cyberplayer.utils;

import java.util.HashMap;
import java.util.Map;

public class ContentResource {
    private final String url;
    private final String protocolInfo;
    private final Map<String, String> attributes = new HashMap<String, String>();

    /** protocolInfo such as "http-get:*:video/mp4:*" */
    public ContentResource(String url, String protocolInfo) {
        this.url = url;
        this.protocolInfo = protocolInfo == null ? "" : protocolInfo;
    }

    public String getAttribute(String name) {
        String v = attributes.get(name);
        return v == null ? "" : v;
    }

    public String getUrl() {
        return url;
    }

    public String getProtocolInfo() {
        return protocolInfo;
    }

    public String getProtocol() {
        return protocolInfo.split(":", -1)[0];
    }

    public String getMimeType() {
        String[] parts = protocolInfo.split(":", -1);
        return parts.length > 2 ? parts[2] : "";
    }

    public boolean isAvailable() {
        return url != null && url.length() > 0;
    }
}
