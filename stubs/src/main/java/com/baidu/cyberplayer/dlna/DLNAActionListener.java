// Stand-in for the DLNA SDK's command result callback (com.baidu.cyberplayer.dlna.DLNAActionListener).
package com.baidu.cyberplayer.dlna;

import java.util.List;

public interface DLNAActionListener {
    void onEnableDLNA(boolean ok, int errCode, String errDesc);

    void onDisableDLNA(boolean ok, int errCode, String errDesc);

    void onSelectRenderDevice(boolean ok, int errCode, String errDesc);

    void onSelectServerDevice(boolean ok, int errCode, String errDesc);

    void onSetMediaURI(boolean ok, int errCode, String errDesc);

    void onSetMediaMetaData(boolean ok, int errCode, String errDesc);

    void onPlay(boolean ok, int errCode, String errDesc);

    void onPause(boolean ok, int errCode, String errDesc);

    void onStop(boolean ok, int errCode, String errDesc);

    void onSeek(boolean ok, int errCode, String errDesc);

    void onSetVolume(boolean ok, int errCode, String errDesc);

    void onGetVolume(boolean ok, int volume, int errCode, String errDesc);

    void onSetMute(boolean ok, int errCode, String errDesc);

    void onGetMute(boolean ok, boolean mute, int errCode, String errDesc);

    void onGetSupportedProtocols(boolean ok, String protocols, int errCode, String errDesc);

    void onBrowse(boolean ok, List<ContentItem> items, int errCode, String errDesc);

    void onBrowseFileItems(boolean ok, List<FileItem> items, int errCode, String errDesc);
}
