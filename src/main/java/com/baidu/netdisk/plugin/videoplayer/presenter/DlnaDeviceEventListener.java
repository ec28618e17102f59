/*
 * Turns events pushed by the renderer into handler messages. Render state strings are matched
 * without regard to case and mapped to the same codes that action results use: 4 for playing, 6
 * for paused and 8 for stopped. Duration and position strings are forwarded as message objects
 * with codes 9 and 10. DlnaMessageHandler also calls onEventReceived directly with the polled
 * render state after a device is selected.
 */
package com.baidu.netdisk.plugin.videoplayer.presenter;

import android.os.Message;

import com.baidu.cyberplayer.dlna.DLNADeviceEventListener;
import com.baidu.cyberplayer.dlna.DLNAEventType;

/**
 * 将投屏设备的状态、时长和进度事件转为消息发送给DlnaController的handler
 */

class DlnaDeviceEventListener implements DLNADeviceEventListener {

    final DlnaController presenter;

    /**
     * 构造函数
     *
     * @param aPresenter DlnaController
     */
    DlnaDeviceEventListener(DlnaController aPresenter) {
        presenter = aPresenter;
    }

    @Override
    public void onEventReceived(DLNAEventType aEventType, String aMessage) {
        if (aEventType == DLNAEventType.RENDER_STATE_UPDATE) {
            if (aMessage.equalsIgnoreCase("playing")) {
                presenter.renderer.sendEmptyMessage(4);
            } else if (aMessage.equalsIgnoreCase("paused_playback")) {
                presenter.renderer.sendEmptyMessage(6);
            } else if (aMessage.equalsIgnoreCase("stopped")) {
                presenter.renderer.sendEmptyMessage(8);
            } else if (aMessage.equalsIgnoreCase("transitioning")) {

            }
        } else if (aEventType == DLNAEventType.DURATION_UPDATE) {
            if (aMessage != null) {
                // The text is forwarded unparsed; the handler calls toString on it and passes it
                // to updateMaxDuration or updateCurDuration.
                Message message = presenter.renderer.obtainMessage();
                message.what = 9;
                message.obj = aMessage;
                presenter.renderer.sendMessage(message);
            }
        } else if (aEventType == DLNAEventType.POSITION_UPDATE) {
            if (aMessage != null) {
                Message message = presenter.renderer.obtainMessage();
                message.what = 10;
                message.obj = aMessage;
                presenter.renderer.sendMessage(message);
            }
        }
    }
}
