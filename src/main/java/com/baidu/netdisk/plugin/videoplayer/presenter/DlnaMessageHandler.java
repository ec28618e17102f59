/*
 * Turns posted DLNA codes into control-bar callbacks, and two of the codes also drive the
 * renderer. Code 16 starts a chain: the polled render state goes back through the device event
 * listener, the volume is requested (it arrives later as code 11), playback is stopped and the
 * media metadata is sent. That result returns as 18 or 19, and 18 triggers play, whose result
 * returns as 4 or 5. The controller is held by a weak reference, so messages that arrive after it
 * has been collected are dropped.
 */
package com.baidu.netdisk.plugin.videoplayer.presenter;

import android.os.Handler;
import android.os.Message;

import com.baidu.cyberplayer.dlna.AVMetaData;
import com.baidu.cyberplayer.dlna.DLNAEventType;

import java.lang.ref.WeakReference;

/*
 * 处理投屏操作结果的消息，并通知控制栏更新
 */
class DlnaMessageHandler extends Handler {

    private WeakReference<DlnaController> presenterRef;

    /**
     * 构造函数
     *
     * @param presenter
     */
    public DlnaMessageHandler(DlnaController presenter) {
        presenterRef = new WeakReference<>(presenter);
    }

    /**
     * handle消息
     *
     * @param msg Message
     */
    @Override
    public void handleMessage(Message msg) {
        DlnaController presenter = presenterRef.get();
        if (presenter == null) {
            return;
        }
        switch (msg.what) {
            case 16: {
                // 选中投屏设备成功：同步状态和音量后设置要播放的视频
                String temp = presenter.serviceProvider.getRenderState();
                presenter.eventListener.onEventReceived(DLNAEventType.RENDER_STATE_UPDATE, temp);
                presenter.serviceProvider.getVolume();
                presenter.serviceProvider.stop();
                AVMetaData avMetaData = new AVMetaData();
                // The first attempt uses the file's own mime type with the getThird URL;
                // DlnaActionListener switches to the m3u8 type and getFourth only after a 714
                // failure.
                avMetaData.setMimeType(presenter.fileModel.getFirst());
                avMetaData.setVideoURL(presenter.fileModel.getThird());
                avMetaData.setTitle(presenter.fileModel.getSecond());
                presenter.serviceProvider.setMediaMetaData(avMetaData);
            }
            break;
            case 4:
                presenter.controlListener.playSuccess();
                break;
            case 5:
                presenter.controlListener.playFail();
                break;
            case 6:
                presenter.controlListener.pauseSuccess();
                break;
            case 7:
                presenter.controlListener.pauseFail();
                break;
            case 8:
                presenter.controlListener.stopPlay();
                break;
            case 9:
                // msg.obj must not be null here; the device event listener posts codes 9 and 10
                // only for non-null text.
                presenter.controlListener.updateMaxDuration(msg.obj.toString());
                break;
            case 10:
                presenter.controlListener.updateCurDuration(msg.obj.toString());
                break;
            case 11:
                // Integer division scales the raw volume, so 75 becomes 7 and 9 becomes 0.
                presenter.controlListener.updateVolume(msg.arg1 / 10);
                break;
            case 13:
                presenter.controlListener.setMute();
                break;
            case 14:
                presenter.controlListener.cancleMute();
                break;
            case 18:
                presenter.controlListener.setUrlSuccess();
                presenter.serviceProvider.play();
                break;
            case 19:
                presenter.controlListener.setUrlFail();
                break;
            default:
                break;
        }
    }
}
