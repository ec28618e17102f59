/*
 * Classifies installer file names by matching each against one regular expression per action.
 * fromFileName tries the patterns in a fixed order and returns the first full match, with UNKOWN
 * as the fallback, so the order decides overlaps.
 */
package com.baidu.netdisk.wap.launch;

import java.util.regex.Pattern;

/**
 * 定义了来自WAP页面打开的操作类型
 *  
 */
enum WapType {
    DOWNLOAD("BaiduYun_\\d*_\\d*\\.apk"), 
    /**
     * The final character before .apk may not be v, a, d, f or a bar, which keeps play, album
     * download, album and feed names out of this type.
     */
    PRIVATE_DOWNLOAD("BaiduYun_\\d*_\\d*_.*[^v|ad|f|a]\\.apk"),
    ALBUM_DOWNLOAD("BaiduYun_\\d*_\\d*_\\d*_ad.apk"),
    PLAY("BaiduYun_\\d*_\\d*_\\d*_v.apk"), 
    PRIVATE_PLAY("BaiduYun_\\d*_\\d*_\\d*_.*_v\\.apk"),
    PAGE("BaiduYun_\\d*_p\\.apk"),
    FEED("BaiduYun_\\d*_\\d*_f\\.apk"),
    ALBUM("BaiduYun_\\d*_\\d*_a\\.apk"),
    UNKOWN(".*");
	
	private Pattern pattern;
	
	private WapType(String regx) {
		pattern = Pattern.compile(regx);
	}

	/**
	 * 判定文件名是否与类型相符
	 */
	public boolean matches(String filename) {
		// The whole name must match, not just a part of it.
		return pattern.matcher(filename).matches();
	}

	public static WapType fromFileName(String fileName) {
	        if (DOWNLOAD.matches(fileName)) {
	            return DOWNLOAD;
	        } else if (PRIVATE_DOWNLOAD.matches(fileName)) {
	            return PRIVATE_DOWNLOAD;
	        } else if (ALBUM_DOWNLOAD.matches(fileName)) {
	            return ALBUM_DOWNLOAD;
	        } else if (PLAY.matches(fileName)) {
	            return PLAY;
	        } else if (PRIVATE_PLAY.matches(fileName)) {
	            return PRIVATE_PLAY;
	        } else if (PAGE.matches(fileName)) {
	            return PAGE;
	        } else if (FEED.matches(fileName)) {
	            return FEED;
	        } else if (ALBUM.matches(fileName)) {
	            return ALBUM;
	        } else {
	            return UNKOWN;
	        }
	}
}
