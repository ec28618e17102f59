/*
 * Builds streaming URLs as plain strings. build targets the PCS file URL for the user's own files
 * and authenticates with BDUSS, while buildSmoothUrl targets the share URL for files in other
 * users' shares or albums and always asks for 480. Every parameter value goes through Uri.encode.
 */
package com.baidu.netdisk.plugin.videoplayer;

import android.net.Uri;

import com.baidu.netdisk.util.ServerUrls;

/**
 * 拼接网盘视频的在线播放(M3U8转码流)地址
 */
public class VideoUrlBuilder {

    /**
     * 按屏幕短边选择转码分辨率: 720及以上为720P, 其余480P
     */
    private static String streamType(int minEdge) {
        // For example, a 1080x1920 screen has a short edge of 1080 and gets 720P, a 720x1280
        // screen also gets 720P, and a 480x800 screen gets 480P.
        return minEdge >= 720 ? "M3U8_AUTO_720" : "M3U8_AUTO_480";
    }

    /**
     * 自己网盘中文件的播放地址
     *
     * @param bduss   当前账号的BDUSS
     * @param minEdge 屏幕短边像素
     * @param path    网盘路径
     */
    public static String build(String bduss, int minEdge, String path) {
        return ServerUrls.getPcsFileUrl() + "?method=streaming&type=" + streamType(minEdge)
                + "&path=" + Uri.encode(path) + "&BDUSS=" + Uri.encode(bduss);
    }

    /**
     * 他人分享(或专辑)中文件的流畅播放地址
     */
    public static String buildSmoothUrl(String path, String uk, String shareId, String sekey,
            String albumId, String fsid) {
        StringBuilder url = new StringBuilder(ServerUrls.getShareUrl()).append("streaming?type=M3U8_AUTO_480")
                .append("&uk=").append(Uri.encode(uk)).append("&fid=").append(Uri.encode(fsid))
                .append("&path=").append(Uri.encode(path));
        // An album id replaces shareid, so at most one of the two is sent, and sekey is added only
        // when it is non-empty.
        if (albumId != null && albumId.length() > 0) {
            url.append("&album_id=").append(Uri.encode(albumId));
        } else {
            url.append("&shareid=").append(Uri.encode(shareId));
        }
        if (sekey != null && sekey.length() > 0) {
            url.append("&sekey=").append(Uri.encode(sekey));
        }
        return url.toString();
    }
}
