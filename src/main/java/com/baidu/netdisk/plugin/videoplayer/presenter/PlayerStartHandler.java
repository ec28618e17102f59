/*
 * Handles one message code, 10000, on the looper it is given. It blocks until the shared player
 * status is idle, loads the presenter's current URL into the video view, applies any pending seek,
 * starts playback and marks the status as preparing. The thread that sets playerStatus to
 * PLAYER_IDLE must call notify or notifyAll on presenter.lock, or this wait never ends and the
 * handler's looper thread stays blocked.
 */
package com.baidu.netdisk.plugin.videoplayer.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;

/**
 * 设置视频路径并开始播放
 */
/*package*/
class PlayerStartHandler extends Handler {

    private WeakReference<VideoPlayerPresenter> presenterRef;

    /**
     * 构造函数
     *
     * @param looper    Looper
     * @param presenter VideoPlayerPresenter
     */
    public PlayerStartHandler(Looper looper, VideoPlayerPresenter presenter) {
        super(looper);
        presenterRef = new WeakReference<VideoPlayerPresenter>(presenter);

    }

    /**
     * 接受消息
     *
     * @param msg Message对象
     */
    @Override
    public void handleMessage(Message msg) {
        VideoPlayerPresenter presenter = presenterRef.get();
        if (presenter == null) {
            return;
        }
        switch (msg.what) {
            case 10000: {

                // 播放器不处于空闲状态时，等待lock被唤醒后再设置video path
                synchronized (presenter.lock) {
                    while (presenter.playerStatus != PlayerStatus.PLAYER_IDLE) {
                        try {
                            // The interrupt is swallowed and wait can return before the status
                            // changes, so the while loop checks the status again after every
                            // wake-up.
                            presenter.lock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
                String path = presenter.currentUrl;

                Logger.info("VideoPlayerPresenter", "mVideoPath = " + path);
                presenter.videoView.setVideoPath(path);

                // Each pending position is used once and then reset to 0. If both are set, the
                // later seekTo with seekPosition is the one that stands, and it is also recorded
                // as lastPosition.
                if (presenter.stopPosition > 0) {
                    presenter.videoView.seekTo(presenter.stopPosition);
                    presenter.stopPosition = 0;
                }
                if (presenter.seekPosition > 0) {
                    presenter.videoView.seekTo(presenter.seekPosition);
                    presenter.lastPosition = presenter.seekPosition;
                    presenter.seekPosition = 0;
                }

                presenter.videoView.start();

                presenter.playerStatus = PlayerStatus.PLAYER_PREPARING;
                break;
            }
            default:
                break;
        }
    }
}
