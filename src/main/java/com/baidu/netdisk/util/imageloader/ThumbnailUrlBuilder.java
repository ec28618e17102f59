/*
 * Turns image paths and resource ids into loader URIs. Local paths become file URIs, remote paths
 * fill the server thumbnail URL template with a size key, and resource ids become drawable URIs.
 * The constructor computes pixel sizes and size keys once from the display density and keeps them
 * in fields, so later lookups only read fields. getImageSize gives decode target sizes for the
 * same types.
 */
package com.baidu.netdisk.util.imageloader;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.baidu.netdisk.util.DisplayUtils;
import com.baidu.netdisk.util.ServerUrls;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

public class ThumbnailUrlBuilder {

	private DisplayMetrics displayMetrics;

	private int listSizePx;
	private int gridSizePx;
	private int shareSizePx;
	private int videoInfoWidthPx;
	private int videoInfoHeightPx;

	private String listSizeKey;
	private String gridSizeKey;
	private String fullScreenSizeKey;
	private String videoInfoSizeKey;
	private String shareSizeKey;

	/**
	 * The pixel fields must be set before the keys, because computeSizeKey reads them. The casts
	 * truncate: at density 1.33 the list size is 48 * 1.33 = 63.84, stored as 63. At density 2.0
	 * the sizes are 96, 120, 460 and 240 by 320.
	 */
	public ThumbnailUrlBuilder(Context context) {
		displayMetrics = context.getResources().getDisplayMetrics();
		listSizePx = (int) (displayMetrics.density * 48F);
		gridSizePx = (int) (displayMetrics.density * 60F);
		shareSizePx = (int) (displayMetrics.density * 230F);
		videoInfoWidthPx = (int) (displayMetrics.density * 120F);
		videoInfoHeightPx = (int) (displayMetrics.density * 160F);
		listSizeKey = computeSizeKey(ThumbnailSizeType.LIST_THUMBNAIL_SIZE);
		gridSizeKey = computeSizeKey(ThumbnailSizeType.GRID_THUMBNAIL_SIZE);
		// The key string is built once here, so it keeps the screen size seen at construction.
		fullScreenSizeKey = computeSizeKey(ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE);
		videoInfoSizeKey = computeSizeKey(ThumbnailSizeType.VIDEO_INFO_THUMBNAIL_SIZE);
		shareSizeKey = computeSizeKey(ThumbnailSizeType.SHARE_THUMBNAIL_SIZE);
	}

	public String buildThumbnailUri(String thumbPath, boolean isLocalPath,
			ThumbnailSizeType type) {
		String uri = null;
		if (thumbPath == null) {
			uri = null;
		} else if (isLocalPath) {
			uri = buildFileUri(thumbPath);
		} else {
			uri = buildEncodedUri(thumbPath, type);
		}
		return uri;
	}

	public String buildResourceUri(int thumbId, ThumbnailSizeType type) {
		String uri = null;
		if (thumbId == 0) {
			uri = null;
		} else {
			uri = "drawable://" + String.valueOf(thumbId);
		}
		return uri;
	}

	/**
	 * Returns null for a null type and for VIDEO_INFO_THUMBNAIL_SIZE. The full-screen size is read
	 * from DisplayUtils on every call, whereas the full-screen key was fixed in the constructor.
	 */
	public ImageSize getImageSize(ThumbnailSizeType type) {
		ImageSize imageSize = null;
		if (type != null) {
			if (type == ThumbnailSizeType.LIST_THUMBNAIL_SIZE) {
				imageSize = new ImageSize(listSizePx, listSizePx);
			} else if (type == ThumbnailSizeType.GRID_THUMBNAIL_SIZE) {
				imageSize = new ImageSize(gridSizePx, gridSizePx);
			} else if (type == ThumbnailSizeType.SHARE_THUMBNAIL_SIZE) {
				imageSize = new ImageSize(shareSizePx, shareSizePx);
			}else if (type == ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE) {
				imageSize = new ImageSize(DisplayUtils.getDisplayMetrics().widthPixels, DisplayUtils.getDisplayMetrics().heightPixels);
			}
		}
		return imageSize;
	}

	/** 对url进行编码操作 */
	private String buildEncodedUri(String thumbPath, ThumbnailSizeType type) {
		// 添加设备像素密度信息，通知引擎返回指定尺寸的图片
		String sizeKey = getSizeKey(type);
		// The path is percent-encoded, slashes included, so it fills the template as one value; a
		// null type gives a null size key.
		String uri = String.format(ServerUrls.getThumbnailUrl(),
				Uri.encode(thumbPath), sizeKey);
		return uri;
	}

	/** 本地路径直接组装，不需要进行url转义 */
	private String buildFileUri(String thumbPath) {
		Uri uri = Uri.fromFile(new File(thumbPath));
		return Uri.decode(uri.toString());
	}

	/**
	 * Reads the keys precomputed in the constructor; a null type returns null.
	 */
	private String getSizeKey(ThumbnailSizeType type) {
		String sizeKey = null;
		if (type != null) {
			if (type == ThumbnailSizeType.LIST_THUMBNAIL_SIZE) {
				sizeKey = listSizeKey;
			} else if (type == ThumbnailSizeType.GRID_THUMBNAIL_SIZE) {
				sizeKey = gridSizeKey;
			} else if (type == ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE) {
				sizeKey = fullScreenSizeKey;
			} else if (type == ThumbnailSizeType.SHARE_THUMBNAIL_SIZE) {
				sizeKey = shareSizeKey;
			} else if (type == ThumbnailSizeType.VIDEO_INFO_THUMBNAIL_SIZE) {
				sizeKey = videoInfoSizeKey;
			}
		}
		return sizeKey;
	}

	private String computeSizeKey(ThumbnailSizeType type) {
		String sizeKey = null;
		if (type != null) {
			if (type == ThumbnailSizeType.LIST_THUMBNAIL_SIZE) {
				sizeKey = formatSizeKey(listSizePx, listSizePx);
			} else if (type == ThumbnailSizeType.GRID_THUMBNAIL_SIZE) {
				sizeKey = formatSizeKey(gridSizePx, gridSizePx);
			} else if (type == ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE) {
				sizeKey = formatScreenSizeKey();
			} else if (type == ThumbnailSizeType.SHARE_THUMBNAIL_SIZE) {
				sizeKey = formatSizeKey(shareSizePx, shareSizePx);
			} else if (type == ThumbnailSizeType.VIDEO_INFO_THUMBNAIL_SIZE) {
				sizeKey = formatSizeKey(videoInfoWidthPx, videoInfoHeightPx);
			}
		}
		return sizeKey;
	}

	/** 缩略图尺寸信息 */
	private String formatSizeKey(int widthPx, int heightPx) {
		// Width 96 and height 96 give c96_u96, and video info at density 2.0 gives c240_u320.
		return "c" + widthPx + "_u" + heightPx;
	}

	/** 屏幕尺寸信息 */
	private String formatScreenSizeKey() {
		return "c" + displayMetrics.widthPixels + "_u"
				+ displayMetrics.heightPixels;
	}
}
