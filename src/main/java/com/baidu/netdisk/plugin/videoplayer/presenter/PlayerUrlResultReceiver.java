/*
 * Handles the result of the video file meta request that the presenter sends when it switches to
 * original quality and has no poster url. It first hides the progress view and re-enables the
 * panel. On code 1 the first returned path becomes both the poster url and the current url, and
 * playback restarts. On code 2 an error is shown only when the local file is not marked playable.
 */
package com.baidu.netdisk.plugin.videoplayer.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取视频播放地址回调
 *
 */

class PlayerUrlResultReceiver extends ResultReceiver{

	final VideoPlayerPresenter presenter;

    public PlayerUrlResultReceiver(VideoPlayerPresenter presenter,Context mContext,
            Handler handler) {
        // Results are delivered on the given handler's looper. switchQuality creates that handler
        // with new Handler(), so results arrive on the thread that called it.
        super(handler);
		this.presenter = presenter;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        presenter.panelFragment.hideProgressView();
        presenter.panelFragment.setVideoPlayerPanelViewEnable(true);
        String playUrl;
        switch (resultCode) {
            case 1:
                List<String> paths = new ArrayList<String>();
                // This lookup replaces the list created above. A missing key or an empty list
                // makes playUrl null, and that null is still stored and played.
                paths = resultData.getStringArrayList("com.baidu.netdisk.EXTRA_RESULT");
                if (paths != null && paths.size() > 0) {
                    playUrl = paths.get(0);
                } else {
                    playUrl = null;
                }
                presenter.playInfo.setPosterUrl(playUrl);
                presenter.currentUrl = playUrl;
                // Removes any pending start message, so only the one that startPlaying queues
                // below remains.
                if (presenter.playerHandler.hasMessages(10000)) {
                    presenter.playerHandler.removeMessages(10000);
                }
                presenter.startPlaying(false);
                break;
            case 2:
                // A network failure and other failures get different messages.
                if (!presenter.playInfo.isEnabled()) {
                    if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                        presenter.panelFragment.showError(R.string.network_exception_message);
                    } else {
                        presenter.panelFragment.showError(R.string.get_dlink_failed);
                    }
                }
                break;
            default:
                break;
        }
    }
}
