/*
 * Handles slide-bar messages: 2 opens the render dialog, 3 shows the DLNA operation prompt, 22
 * enables DLNA again for the current video path with false as the second argument, and 23 and 24
 * show failure toasts. The presenter is held weakly, and messages that arrive after it has been
 * collected are dropped before any UI call.
 */
package com.baidu.netdisk.plugin.videoplayer.presenter;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.lang.ref.WeakReference;

class SlideBarMessageHandler extends Handler {

    private WeakReference<VideoSlideBarPresenter> presenterRef;

    public SlideBarMessageHandler(VideoSlideBarPresenter presenter) {
        presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public void handleMessage(Message msg) {
        VideoSlideBarPresenter presenter = presenterRef.get();
        if (presenter == null) {
            return;
        }
        switch (msg.what) {
            case 2: {
                presenter.showRenderDialog();
            }
            break;
            case 3:
                presenter.panelView.showDlnaOperationPrompt();
                break;
            case 22:
                presenter.enableDlna(presenter.videoPath, false);
                break;
            case 23:
                ToastUtils.showAppToast(R.string.get_dlink_failed);
                break;
            case 24:
                ToastUtils.showAppToast(R.string.network_exception_message);
                break;
            default:
                break;
        }
        // 处理任何消息后都关闭加载提示
        presenter.panelView.showDlnaEnableDismissLoading();
    }
}
