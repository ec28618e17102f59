/*
 * Presents a screen that waits before playing a video. The constructor stores the file identity.
 * Title, download link, path and size arrive later through FilePropertyReceiver, which writes
 * these package-visible fields directly once registerReceiver has subscribed it to local
 * ACTION_FILE_PROPERTY broadcasts. startPlayer then launches the video player with all of these
 * values and finishes the current activity.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisk.plugin.videoplayer.ui.VideoPlayerActivity;
import com.baidu.netdisk.ui.view.IDelayPlayerViedeoView;
import com.baidu.netdisk.ui.view.Wap2NetdiskConstant;
import com.baidu.netdisk.util.NetDiskUtils;

import java.util.ArrayList;

public class VideoPlayDelayedPresenter implements Wap2NetdiskConstant {
    IDelayPlayerViedeoView view;
    private String fileName;
    String title;
    String dlink;
    String path;
    private String parentPath;
    private String fileId;
    private String userId;
    private String extraToken;
    long size;
    /**
     * Registered only through registerReceiver and removed only through unregisterReceiver, so
     * those two calls must be paired.
     */
    private BroadcastReceiver receiver = new FilePropertyReceiver(this);

    public VideoPlayDelayedPresenter(IDelayPlayerViedeoView view, String fileName, String parentPath, String fileId,
                                     String userId, String extraToken) {
        this.view = view;
        this.fileName = fileName;
        this.parentPath = parentPath;
        this.fileId = fileId;
        this.userId = userId;
        this.extraToken = extraToken;
    }

    public void loadFileProperties() {
        // 如果之前的不是当前的版本则将之前的插件全部清除
        NetDiskUtils.runIfApkVersionChanged(new WarmUpRunnable(this));
    }

    public void showDelayedSuccess() {
        // 延迟3.5秒显示成功
        new Handler().postDelayed(new ShowSuccessRunnable(this), 3500L);
    }

    public void startPlayer() {
        ArrayList<String> path = new ArrayList<String>();
        ArrayList<String> dlink = new ArrayList<String>();
        // Each list holds exactly one entry, and a null or empty path or link becomes "". For
        // example, a call made before any broadcast arrives sends [""] for both.
        path.add(TextUtils.isEmpty(this.path)?"":this.path);
        dlink.add(TextUtils.isEmpty(this.dlink)?"":this.dlink);
        VideoPlayerActivity.startVideoPlayerActivity(view.getActivity(),
                path, dlink,
                fileName, parentPath, title, extraToken, fileId, userId, size,
                7);
        view.getActivity().finish();
    }

    public void registerReceiver() {
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("ACTION_FILE_PROPERTY");
        // LocalBroadcastManager delivers only broadcasts sent within this app process.
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(receiver,filter2);
    }

    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(view.getContext()).unregisterReceiver(receiver);
    }
    
}
