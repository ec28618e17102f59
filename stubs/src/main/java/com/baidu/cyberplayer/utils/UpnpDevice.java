// Stand-in for a UPnP device of the DLNA SDK (com.baidu.cyberplayer.utils.UpnpDevice). No device is
// found on this machine; a caller makes one and adds it with DLNAControlPoint.addNetworkDevice().
// A renderer keeps its transport state, media, position, volume and mute; a server serves the
// content tree it is given.
package com.baidu.cyberplayer.utils;

import java.util.HashMap;
import java.util.Map;

public class UpnpDevice {
    public static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    public static final String MEDIA_SERVER = "urn:schemas-upnp-org:device:MediaServer:1";

    private final String id;
    private final String friendlyName;
    private final String deviceType;
    /** e.g. "http-get:*:video/mp4:*,http-get:*:application/vnd.apple.mpegurl:*" */
    private final String protocolInfo;
    private final Map<String, UpnpService> services = new HashMap<String, UpnpService>();
    private ContentContainer root;

    String transportState = "NO_MEDIA_PRESENT";
    String mediaUri;
    String mediaMimeType;
    String position = "00:00:00";
    String duration = "00:00:00";
    int volume = 50;
    boolean mute;

    public UpnpDevice(String id, String friendlyName, String deviceType, String protocolInfo) {
        this.id = id;
        this.friendlyName = friendlyName;
        this.deviceType = deviceType;
        this.protocolInfo = protocolInfo == null ? "" : protocolInfo;
        services.put("urn:schemas-upnp-org:service:AVTransport:1", new UpnpService());
        services.put("urn:schemas-upnp-org:service:ContentDirectory:1", new UpnpService());
    }

    /** The content a media server offers; its root container has id "0". */
    public void setContentRoot(ContentContainer root) {
        this.root = root;
    }

    ContentContainer getContentRoot() {
        return root;
    }

    /** Sets what the renderer reports as media length, "HH:mm:ss". */
    public void setMediaDuration(String duration) {
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getProtocolInfo() {
        return protocolInfo;
    }

    public String getTransportState() {
        return transportState;
    }

    public String getMediaUri() {
        return mediaUri;
    }

    /** A name matches the device's id or its friendly name. */
    public boolean matches(String name) {
        return name != null && (name.equals(id) || name.equals(friendlyName));
    }

    public UpnpService getService(String type) {
        return services.get(type);
    }

    boolean supports(String mimeType) {
        return mimeType != null && protocolInfo.contains(":" + mimeType + ":");
    }
}
