// Stand-in for the DLNA SDK's UPnP control point (com.baidu.cyberplayer.utils.DLNAControlPoint).
// There is no UPnP network here: searches find the devices that callers put on the "network" with
// addNetworkDevice(), and each command is passed on to the selected device object, which keeps
// its state and announces transport changes through the event listener. Servers offer no content.
package com.baidu.cyberplayer.utils;

import com.baidu.cyberplayer.dlna.AVMetaData;
import com.baidu.cyberplayer.dlna.DLNAErrorListener;
import com.baidu.cyberplayer.dlna.DLNAException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DLNAControlPoint {
    private static final List<UpnpDevice> NETWORK = new ArrayList<UpnpDevice>();

    private final UpnpDeviceList renders = new UpnpDeviceList();
    private final UpnpDeviceList servers = new UpnpDeviceList();
    private final List<DeviceListener> deviceListeners = new ArrayList<DeviceListener>();
    private final List<LoadingDialog2> eventListeners = new ArrayList<LoadingDialog2>();
    private DLNAErrorListener errorListener;
    private boolean started;
    private String mediaId;

    public static void addNetworkDevice(UpnpDevice device) {
        synchronized (NETWORK) {
            NETWORK.add(device);
        }
    }

    public void setErrorListener(DLNAErrorListener l) {
        errorListener = l;
    }

    public void addListener(LoadingDialog2 l) {
        eventListeners.add(l);
    }

    public void addDeviceListener(DeviceListener l) {
        deviceListeners.add(l);
    }

    public boolean start() {
        started = true;
        searchRenderDevices();
        searchServerDevices();
        return true;
    }

    public boolean stop() {
        clearRenderDevices();
        clearServerDevices();
        started = false;
        return true;
    }

    public void searchRenderDevices() {
        search(UpnpDevice.MEDIA_RENDERER, renders);
    }

    public void searchServerDevices() {
        search(UpnpDevice.MEDIA_SERVER, servers);
    }

    private void search(String type, UpnpDeviceList list) {
        if (!started) {
            return;
        }
        List<UpnpDevice> found = new ArrayList<UpnpDevice>();
        synchronized (NETWORK) {
            for (UpnpDevice d : NETWORK) {
                if (type.equals(d.getDeviceType()) && !list.contains(d)) {
                    found.add(d);
                }
            }
        }
        for (UpnpDevice d : found) {
            list.add(d);
            for (DeviceListener l : deviceListeners) {
                l.onDeviceAdded(d);
            }
        }
    }

    public void clearRenderDevices() {
        clear(renders);
    }

    public void clearServerDevices() {
        clear(servers);
    }

    private void clear(UpnpDeviceList list) {
        List<UpnpDevice> old = new ArrayList<UpnpDevice>(list);
        list.clear();
        for (UpnpDevice d : old) {
            for (DeviceListener l : deviceListeners) {
                l.onDeviceRemoved(d);
            }
        }
    }

    public UpnpDeviceList getRenderDeviceList() {
        return renders;
    }

    public UpnpDeviceList getServerDeviceList() {
        return servers;
    }

    public UpnpDevice findRenderDevice(String name) {
        return find(renders, name);
    }

    public UpnpDevice findServerDevice(String name) {
        return find(servers, name);
    }

    private static UpnpDevice find(UpnpDeviceList list, String name) {
        for (UpnpDevice d : list) {
            if (d.matches(name)) {
                return d;
            }
        }
        return null;
    }

    /**
     * The subscription id is made here from a random UUID, and no SUBSCRIBE request is sent. Under
     * UPnP eventing, a control point instead gets the SID from the device's answer.
     */
    public boolean subscribe(UpnpDevice d) {
        String sid = "uuid:" + UUID.randomUUID();
        d.getService("urn:schemas-upnp-org:service:AVTransport:1").subscriptionId = sid;
        d.getService("urn:schemas-upnp-org:service:ContentDirectory:1").subscriptionId = sid + "-cd";
        return true;
    }

    public void unsubscribe(UpnpDevice d) {
        d.getService("urn:schemas-upnp-org:service:AVTransport:1").subscriptionId = "";
        d.getService("urn:schemas-upnp-org:service:ContentDirectory:1").subscriptionId = "";
    }

    private boolean fail(int code, String msg) {
        if (errorListener != null) {
            errorListener.OnError(code, msg);
        }
        return false;
    }

    private boolean ready(UpnpDevice d) {
        return d != null || fail(-3, "Underlying resource hasn't been ready");
    }

    public boolean setMediaURI(UpnpDevice d, String uri) {
        if (!ready(d)) {
            return false;
        }
        return load(d, uri);
    }

    public boolean setMediaMetaData(UpnpDevice d, AVMetaData meta) {
        if (!ready(d)) {
            return false;
        }
        if (!d.supports(meta.getMimeType())) {
            return fail(714, "Illegal MIME-type");
        }
        return load(d, meta.getVideoURL());
    }

    private boolean load(UpnpDevice d, String uri) {
        if (uri == null || uri.length() == 0) {
            return fail(716, "Resource not found");
        }
        d.mediaUri = uri;
        d.position = "00:00:00";
        mediaId = DeviceInfo.md5(uri);
        setState(d, "STOPPED");
        return true;
    }

    private boolean transport(UpnpDevice d, String state) {
        if (!ready(d)) {
            return false;
        }
        if (d.mediaUri == null) {
            return fail(701, "Transition not available");
        }
        setState(d, state);
        return true;
    }

    public boolean play(UpnpDevice d) {
        return transport(d, "PLAYING");
    }

    public boolean pause(UpnpDevice d) {
        return transport(d, "PAUSED_PLAYBACK");
    }

    public boolean stopPlayback(UpnpDevice d) {
        if (!transport(d, "STOPPED")) {
            return false;
        }
        d.position = "00:00:00";
        return true;
    }

    public boolean seek(UpnpDevice d, String target) {
        if (!ready(d)) {
            return false;
        }
        if (d.mediaUri == null) {
            return fail(701, "Transition not available");
        }
        d.position = target;
        return true;
    }

    private void setState(UpnpDevice d, String state) {
        d.transportState = state;
        String xml = "<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/AVT/\"><InstanceID val=\"0\">"
                + "<TransportState val=\"" + state + "\"/></InstanceID></Event>";
        String sid = d.getService("urn:schemas-upnp-org:service:AVTransport:1").getSubscriptionId();
        // Every event goes at once to all listeners with sequence number 0, even when subscribe()
        // was never called and the id is empty. Under UPnP eventing, only subscribers are
        // notified, and the sequence number rises by one with each event of a subscription.
        for (LoadingDialog2 l : eventListeners) {
            l.onEventNotify(sid, 0, "LastChange", xml);
        }
    }

    public String getTransportState(UpnpDevice d) {
        return d.transportState;
    }

    public String getMediaDuration(UpnpDevice d) {
        return d.duration;
    }

    public String getPositionInfo(UpnpDevice d) {
        return d.position;
    }

    public String getMediaId() {
        return mediaId;
    }

    public boolean setVolume(UpnpDevice d, int vol) {
        if (!ready(d)) {
            return false;
        }
        if (vol < 0 || vol > 100) {
            return fail(402, "Invalid Args");
        }
        d.volume = vol;
        return true;
    }

    /**
     * Volume and mute are read from the device object, and DLNAException is declared but never
     * raised. A UPnP control point would send a GetVolume or GetMute action to the renderer
     * instead.
     */
    public int getVolume(UpnpDevice d) throws DLNAException {
        return d.volume;
    }

    public boolean setMute(UpnpDevice d, boolean mute) {
        if (!ready(d)) {
            return false;
        }
        d.mute = mute;
        return true;
    }

    public boolean getMute(UpnpDevice d) throws DLNAException {
        return d.mute;
    }

    public String getProtocolInfo(UpnpDevice d) throws DLNAException {
        return d.getProtocolInfo();
    }

    public ContentNode loadContainer(UpnpDevice server, String id) {
        return browse(server, id, "*", 0, 0, "", false, false);
    }

    /** A server has no content: browsing reports no such object and gives an empty container. */
    public ContentContainer browse(UpnpDevice server, String id, String filter, int start,
            int count, String sort, boolean a, boolean b) {
        fail(701, "No such object");
        return new ContentContainer(id, "-1", "");
    }

    /** An empty title names the parent itself; no other title is found. */
    public String resolveIdFromParent(UpnpDevice server, String parentId, String title) {
        return title == null || title.length() == 0 ? parentId : "";
    }
}
