/*
 * Turns the result of the play url lookup started by requestPlayUrl into messages for the slide
 * bar presenter's handler. On success the first returned path becomes the cast video path and
 * message 22 is sent. On failure it sends 24 when the bundle reports a network error, otherwise
 * 23.
 */
package com.baidu.netdisk.plugin.videoplayer.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏获取视频投屏地址回调
 *
 */
class SlideBarUrlResultReceiver extends ResultReceiver{

	final VideoSlideBarPresenter presenter;

	public SlideBarUrlResultReceiver(VideoSlideBarPresenter presenter,Context mContext,
			Handler handler) {
		super(handler);
		this.presenter = presenter;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		Logger.d("VideoBarPresenter", "GetVideoPlayUrlResultReceiver===============" + resultCode);
		switch (resultCode) {
		case 1:
			List<String> paths = new ArrayList<String>();
			// A missing key or an empty list leaves videoDLinkPath null. Message 22 is sent
			// anyway, with that null stored as the video path.
			paths = resultData.getStringArrayList("com.baidu.netdisk.EXTRA_RESULT");
			String videoDLinkPath;
			if (paths != null && paths.size() > 0) {
				videoDLinkPath = paths.get(0);
			} else {
				videoDLinkPath = null;
			}
			presenter.setVideoPath(videoDLinkPath);
			Logger.d("VideoBarPresenter", "videoDLinkPath===============" + videoDLinkPath);
			presenter.handler.sendEmptyMessage(22);
			break;
		case 2:
			if (FileSystemServiceHelper.hasNetworkError(resultData)) {
				presenter.handler.sendEmptyMessage(24);
			} else {
				presenter.handler.sendEmptyMessage(23);

			}
			break;
		default:
			break;
		}
	}
}
