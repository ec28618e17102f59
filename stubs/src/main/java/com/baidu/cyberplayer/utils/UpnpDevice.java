// Stand-in for a UPnP device of the DLNA SDK (com.baidu.cyberplayer.utils.UpnpDevice). No device is
// found on this machine; a caller makes one and adds it with DLNAControlPoint.addNetworkDevice().
// A renderer keeps its transport state, media, position, volume and mute; a server offers no
// content.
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

    String transportState = "NO_MEDIA_PRESENT";
    String mediaUri;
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
