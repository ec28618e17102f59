/*
 * Selects which thumbnail dimensions ThumbnailUrlBuilder uses for size keys and decode sizes.
 */
package com.baidu.netdisk.util.imageloader;

public enum ThumbnailSizeType {

	LIST_THUMBNAIL_SIZE, GRID_THUMBNAIL_SIZE,

	FULL_SCREEN_THUMBNAIL_SIZE,

	SHARE_THUMBNAIL_SIZE,
    
    VIDEO_INFO_THUMBNAIL_SIZE
}
