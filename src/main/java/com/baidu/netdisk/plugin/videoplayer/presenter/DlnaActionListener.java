/*
 * Turns DLNA action callbacks into message codes posted to the controller's renderer handler, for
 * example 16/17 for device selection, 4/5 for play, 6/7 for pause, 18/19 for media setup and 11
 * with the volume in arg1. Most callbacks with no UI effect are left empty. The media callbacks
 * also drive one retry: when the renderer rejects the media with error 714 and the file's mime
 * type is not m3u8, the listener resends the media as an m3u8 playlist through
 * serviceProvider.setMediaMetaData. The m3u8Retried flag stops that retry from repeating.
 */
package com.baidu.netdisk.plugin.videoplayer.presenter;

import android.os.Message;

import com.baidu.cyberplayer.dlna.AVMetaData;
import com.baidu.cyberplayer.dlna.ContentItem;
import com.baidu.cyberplayer.dlna.DLNAActionListener;
import com.baidu.cyberplayer.dlna.FileItem;
import com.baidu.netdisk.util.Logger;

import java.util.List;

/**
 * 将DLNA操作结果转为消息发送给DlnaController的handler
 */
class DlnaActionListener implements DLNAActionListener {


    /**
     * Shared controller: its renderer receives every posted code, and its fileModel and
     * serviceProvider supply the data and the call for the m3u8 retry.
     */
    final DlnaController presenter;

    /**
     * Whether the m3u8 fallback has already been requested for the current media.
     */
    private boolean m3u8Retried;

    /**
     * 构造函数
     *
     * @param aPresenter DlnaController
     */
    DlnaActionListener(DlnaController aPresenter) {
        presenter = aPresenter;
    }

    @Override
    public void onSelectServerDevice(boolean b, int i, String s) {

    }

    @Override
    public void onSelectRenderDevice(boolean isSucess, int errCode, String errDesc) {

        // Code 16 starts the playback setup in DlnaMessageHandler: it reads the render state, asks
        // for the volume, stops the renderer and sends the media metadata.
        if (isSucess) {
            presenter.renderer.sendEmptyMessage(16);
        } else {
            presenter.renderer.sendEmptyMessage(17);
        }

    }


    @Override
    public void onBrowse(boolean b, List<ContentItem> list, int i, String s) {

    }


    @Override
    public void onStop(boolean b, int i, String s) {

    }

    @Override
    public void onPlay(boolean isSucess, int errCode, String errDesc) {
        // Codes 4 and 5 are the same ones DlnaMessageHandler maps to playSuccess and playFail; the
        // device event listener also posts 4 when the renderer reports playing.
        if (isSucess) {
            presenter.renderer.sendEmptyMessage(4);
        } else {
            presenter.renderer.sendEmptyMessage(5);
        }
    }

    @Override
    public void onSeek(boolean isSucess, int errCode, String errDesc) {
        Logger.info("VideoDlnaPresenter", "isSucess===============" + isSucess + "=============errCode===============" + errCode + "==========errDesc==========" + errDesc);
        if (isSucess) {
            presenter.renderer.sendEmptyMessage(20);
        } else {
            presenter.renderer.sendEmptyMessage(21);
        }
    }

    @Override
    public void onPause(boolean isSucess, int errCode, String errDesc) {
        if (isSucess) {
            presenter.renderer.sendEmptyMessage(6);
        } else {
            presenter.renderer.sendEmptyMessage(7);
        }
    }

    @Override
    public void onGetVolume(boolean isSucess, int arg1, int errCode, String errDesc) {
        // A failed query posts nothing, so the control bar keeps the volume it last showed.
        if (isSucess) {
            Message message = new Message();
            message.what = 11;
            message.arg1 = arg1;
            presenter.renderer.sendMessage(message);
        }
    }

    @Override
    public void onSetVolume(boolean b, int i, String s) {

    }

    @Override
    public void onGetSupportedProtocols(boolean isSucess, String result, int errCode, String errDesc) {
        Logger.info("VideoDlnaPresenter", "isSucess======" + isSucess + "====result=====" + result + "======errCode======" + errCode + "======errDesc=======" + errDesc);
    }

    @Override
    public void onGetMute(boolean isSucess, boolean isMute, int errCode, String errDesc) {
        if (isSucess == isMute) {
            presenter.renderer.sendEmptyMessage(13);
        } else {
            presenter.renderer.sendEmptyMessage(14);
        }
    }

    @Override
    public void onSetMute(boolean isSucess, int errCode, String errDesc) {
        if (isSucess == presenter.connected) {
            presenter.renderer.sendEmptyMessage(13);
        } else {
            presenter.renderer.sendEmptyMessage(14);
        }
    }

    /**
     * fileModel.getFirst() must not return null here, because equalsIgnoreCase is called on it.
     */
    @Override
    public void onSetMediaURI(boolean isSucess, int errCode, String errDesc) {
        Logger.info("VideoDlnaPresenter", "onSetMediaURI_______________isSucess___" + isSucess + "___errCode___" + errCode + "___errDesc___" + errDesc);
        if (isSucess) {
            // Code 18 makes the handler report success and then call play(), so playback is
            // requested only after the renderer has accepted the media.
            presenter.renderer.sendEmptyMessage(18);
        } else {
            // 设置失败(714)且当前不是m3u8格式时，改用m3u8地址重试
            if (errCode == 714 && !presenter.fileModel.getFirst().equalsIgnoreCase("application/vnd.apple.mpegurl")) {
                // Only onSetMediaMetaData checks this flag; the fallback request returns through
                // that callback, and if it fails with 714 again, the set flag sends it to the
                // failure branch.
                m3u8Retried = true;
                AVMetaData avMetaData = new AVMetaData();
                avMetaData.setMimeType("application/vnd.apple.mpegurl");
                // getFourth gives the playlist URL for the fallback, while the first attempt in
                // DlnaMessageHandler used getThird; getSecond stays the title in both.
                avMetaData.setVideoURL(presenter.fileModel.getFourth());
                avMetaData.setTitle(presenter.fileModel.getSecond());
                presenter.serviceProvider.setMediaMetaData(avMetaData);
            } else {
                presenter.renderer.sendEmptyMessage(19);
            }
        }
    }

    @Override
    public void onSetMediaMetaData(boolean isSucess, int errCode, String errDesc) {
        Logger.info("VideoDlnaPresenter", "onSetMediaMetaData_______________isSucess___" + isSucess + "___errCode___" + errCode + "___errDesc___" + errDesc);
        if (isSucess) {
            // Clearing the flag on success lets the next media get its own fallback attempt.
            m3u8Retried = false;
            presenter.renderer.sendEmptyMessage(18);
        } else {
            // Example: a non-m3u8 file fails with 714 while the flag is false, so the m3u8 request
            // is sent; if that also fails with 714, the flag is now true and code 19 is posted.
            // Any other error code goes straight to 19.
            if (errCode == 714 && !m3u8Retried && !presenter.fileModel.getFirst().equalsIgnoreCase("application/vnd.apple.mpegurl")) {
                m3u8Retried = true;
                AVMetaData avMetaData = new AVMetaData();
                avMetaData.setMimeType("application/vnd.apple.mpegurl");
                avMetaData.setVideoURL(presenter.fileModel.getFourth());
                avMetaData.setTitle(presenter.fileModel.getSecond());
                presenter.serviceProvider.setMediaMetaData(avMetaData);
            } else {
                // The flag is reset before failure is reported, so later media start with a fresh
                // retry.
                m3u8Retried = false;
                presenter.renderer.sendEmptyMessage(19);
            }
        }
    }

    @Override
    public void onBrowseFileItems(boolean b, List<FileItem> list, int i, String s) {

    }

    @Override
    public void onEnableDLNA(boolean isSucess, int errCode, String errDesc) {
        if (isSucess) {
            // Codes 0 and 1 report whether enabling DLNA succeeded.
            presenter.renderer.sendEmptyMessage(0);
        } else {
            presenter.renderer.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDisableDLNA(boolean b, int i, String s) {

    }
}
