/*
 * Receives DLNA action results for the slide-bar presenter, but acts only on the enable result:
 * success posts 0 and failure posts 1 to the presenter's handler. The other callbacks are empty,
 * so playback, volume and media results that reach this listener are ignored.
 */
package com.baidu.netdisk.plugin.videoplayer.presenter;

import com.baidu.cyberplayer.dlna.ContentItem;
import com.baidu.cyberplayer.dlna.DLNAActionListener;
import com.baidu.cyberplayer.dlna.FileItem;

import java.util.List;

/**
 * DlnaActionListener forwards playback, seek, volume and media results to the controller; this
 * listener handles only enabling DLNA.
 */
class SlideBarDlnaListener implements DLNAActionListener {

    final VideoSlideBarPresenter presenter;

    /**
     * 构造函数
     *
     * @param aPresenter VideoSlideBarPresenter
     */
    SlideBarDlnaListener(VideoSlideBarPresenter aPresenter) {
        presenter = aPresenter;
    }

    @Override
    public void onSelectServerDevice(boolean b, int i, String s) {

    }

    @Override
    public void onSelectRenderDevice(boolean b, int i, String s) {

    }

    @Override
    public void onStop(boolean b, int i, String s) {

    }

    @Override
    public void onPlay(boolean b, int i, String s) {

    }

    @Override
    public void onSeek(boolean b, int i, String s) {

    }

    @Override
    public void onPause(boolean b, int i, String s) {

    }

    @Override
    public void onGetVolume(boolean b, int i, int i1, String s) {

    }

    @Override
    public void onSetVolume(boolean b, int i, String s) {

    }

    @Override
    public void onGetSupportedProtocols(boolean b, String s, int i, String s1) {

    }

    @Override
    public void onGetMute(boolean b, boolean b1, int i, String s) {

    }

    @Override
    public void onSetMute(boolean b, int i, String s) {

    }

    @Override
    public void onSetMediaURI(boolean b, int i, String s) {

    }

    @Override
    public void onSetMediaMetaData(boolean b, int i, String s) {

    }

    @Override
    public void onBrowse(boolean b, List<ContentItem> list, int i, String s) {

    }

    @Override
    public void onBrowseFileItems(boolean b, List<FileItem> list, int i, String s) {

    }

    @Override
    public void onEnableDLNA(boolean isSucess, int errCode, String errDesc) {
        if (isSucess) {
            // If the receiving handler is a SlideBarMessageHandler, codes 0 and 1 fall to its
            // default case, and the only effect is that the loading prompt is dismissed.
            presenter.handler.sendEmptyMessage(0);
        } else {
            presenter.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDisableDLNA(boolean b, int i, String s) {

    }
}
