/*
 * Finishes a WeChat share once the image loader has the file's preview: on failure it sends
 * buildMediaMessage's plain message, on success it caches the bitmap first so the thumbnail is
 * built from it. asSender selects the timeline scene in sendMessage and a different message shape.
 */
package com.baidu.netdisk.expansion.wxshare;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.netdisk.pickfile.FileBrowser;
import com.baidu.netdisk.util.FileTypeHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

class WxImageListener implements ImageLoadingListener {
	final WxShareUtils owner;
	final String imagePath;
	/**
	 * Holds the share link: shareFiles passes fileLink here, and it is used as the webpage URL.
	 */
	final String title;
	/**
	 * Name and size text from shareFiles, used as description and, for timeline videos, also as
	 * title.
	 */
	final String description;
	final boolean asSender;
	WxImageListener(WxShareUtils owner, String imagePath, String title,
			String description, boolean asSender) {
		this.owner = owner;
		this.imagePath = imagePath;
		this.title = title;
		this.description = description;
		this.asSender = asSender;
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		Logger.error("WXApiUtils", "onLoadingFailed");
		// No bitmap was cached, so buildThumbnail falls back to the app icon for images and
		// videos.
		WXMediaMessage wxMediaMessage = this.owner.buildMediaMessage(
		        this.imagePath, this.title, "", this.description, false);
		this.owner.sendMessage(wxMediaMessage, this.asSender);
	}

	@Override
	public void onLoadingComplete(String imagePath, View view, Bitmap bitmap) {
		// The bitmap is cached before this message is built, so it carries the loaded thumbnail.
		// The timeline video branch below caches it again for buildSingleMessage.
		this.owner.cacheBitmap(this.imagePath, bitmap);
		WXMediaMessage wxMediaMessage = this.owner.buildMediaMessage(
		        this.imagePath, this.title, "", this.description, false);
		if (asSender) {
		    if (FileTypeHelper.isFileOfType(this.imagePath, FileBrowser.FilterType.EVideo)) {
		        this.owner.cacheBitmap(this.imagePath, bitmap);
		        wxMediaMessage = this.owner.buildSingleMessage(
					this.imagePath, this.title, this.description, 
					this.description, false);
		    } else {
    			// Timeline image shares send the loaded bitmap itself plus a 120x120 PNG of it as
    			// thumbnail, replacing what buildMediaMessage set.
    			WXImageObject mediaObject = new WXImageObject(bitmap);
    			wxMediaMessage.mediaObject = mediaObject;
    			Bitmap scale = Bitmap.createScaledBitmap(bitmap,
    			        120, 120, true);
    			wxMediaMessage.thumbData = NetDiskUtils.bitmapToPngBytes(scale, true);
		    }
        }
		
		this.owner.sendMessage(wxMediaMessage, this.asSender);
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {

	}
}
