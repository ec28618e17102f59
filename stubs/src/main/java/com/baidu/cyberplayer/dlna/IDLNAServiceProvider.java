// Stand-in for the DLNA SDK's service interface (com.baidu.cyberplayer.dlna.IDLNAServiceProvider),
// implemented by the app's DLNAPlayerImpl.
package com.baidu.cyberplayer.dlna;

import java.util.Map;

public interface IDLNAServiceProvider {
    void initialize(String ak, String sk);

    void enableDLNA();

    void disableDLNA();

    void selectRenderDevice(String name);

    void setMediaURI(String uri);

    void play();

    void pause();

    void stop();

    void seek(String position);

    void getVolume();

    void setVolume(int vol);

    void getMuteStat();

    void setMuteStat(boolean mute);

    void getSupportedProtocols();

    String getMediaDuration();

    String getMediaPosition();

    String getRenderState();

    boolean addEventListener(DLNADeviceEventListener listener);

    boolean addActionCallBack(DLNAActionListener listener);

    boolean addDeviceChangeListener(DLNADeviceChangeListener listener);

    Map<String, String> getRenderMap();

    void selectServerDevice(String name, String path);

    void browser(String objectID, String filter, int startIndex, int requestCount, String sortCriteria);

    void browserFileItems(String objectID, String filter, int startIndex, int requestCount,
            String sortCriteria);

    void setMediaMetaData(AVMetaData metadata);

    Map<String, String> getServerMap();

    String getTrackName();

    String getSelectedRenderId();

    String getSelectedServerId();

    String getSelectedRenderName();

    String getSelectedServerName();
}
