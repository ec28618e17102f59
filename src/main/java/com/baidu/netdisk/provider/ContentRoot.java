/*
 * Builds content URIs for feed data under personalPageUri/feed. These cover the account's own
 * "dynamic" stream, another user's "sharelist" stream keyed by uk, and single feeds keyed by
 * feedId, each with sub-resources such as feedinfo, album_operation and filelist. Every public
 * builder adds bduss as a query parameter, while getFeedUriById uses a numeric id instead. Two
 * readers pull a segment back out at index 3.
 */
package com.baidu.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

public class ContentRoot implements BaseColumns, FileSystemContract$FeedColumns {

    public static final Uri contentUri = FileSystemContract.personalPageUri.
            buildUpon().appendPath("feed").build();

    //"动态"Feed流uri地址
    public static Uri getDynamicUri(String bduss) {
        // Uri.Builder keeps path and query apart, so adding bduss before the paths still yields
        // ".../feed/dynamic?bduss=..."; bduss is encoded here and once more by
        // appendQueryParameter.
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath("dynamic").build();
    }

    //"动态"Feed流的feedinfo uri
    public static Uri getFeedInfoUri(String bduss) {
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath("dynamic").appendPath("feedinfo").build();
    }

    //获取"动态"Feed流的相册数据
    public static Uri getAlbumOperationUri(String bduss) {
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath("dynamic").appendPath("album_operation").build();
    }

    //"动态"Feed流的文件列表uri地址
    public static Uri getDynamicFileListUri(String bduss) {
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath("dynamic").appendPath("filelist").build();
    }

    //获取"动态"Feed流"我的关注"的用户列表数据
    public static Uri getMyFollowerUri(String bduss) {
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath("dynamic").appendPath("my_follower").build();
    }

    //"分享"Feed流uri入口
    public static Uri getShareListUri(String bduss, String uk) {
        // uk is not pre-encoded, so appendPath encodes it once and getPathSegments later returns
        // it exactly as given.
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath("sharelist").appendPath(uk).build();
    }

    //"分享"Feed流的feedinfo uri
    public static Uri getShareFeedInfoUri(String bduss, String uk) {
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath("sharelist").appendPath(uk).appendPath("feedinfo").build();
    }

    //获取"分享"Feed流的相册数据
    public static Uri getShareAlbumOperationUri(String bduss, String uk) {
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath("sharelist").appendPath(uk).appendPath("album_operation").build();
    }

    //"分享"Feed流的文件列表uri入口
    public static Uri getShareFileListUri(String bduss, String uk) {
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath("sharelist").appendPath(uk).appendPath("filelist").build();
    }

    //"分享"Feed流的用户信息uri入口
    public static Uri getShareUserInfoUri(String bduss, String uk) {
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath("sharelist").appendPath(uk).appendPath("userinfo").build();
    }

    //获取单条动态的uri
    public static Uri getFeedIdDynamicUri(String bduss, String feedId) {
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath("feedid").appendPath(feedId).appendPath("dynamic").build();
    }

    //获取单条动态的分享列表uri
    public static Uri getFeedIdShareListUri(String bduss, String feedId) {
        return contentUri.buildUpon().appendQueryParameter("bduss",
                Uri.encode(bduss)).appendPath("feedid").appendPath(feedId).appendPath("sharelist").build();
    }

    /**
     * Builds feed/<id> with no bduss query, unlike every public builder here.
     */
    static Uri getFeedUriById(long id) {
        return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    /**
     * Index 3 is the feedId slot of getFeedIdDynamicUri and getFeedIdShareListUri when
     * personalPageUri has one path segment: [page, "feed", "feedid", feedId].
     */
    public static String getFeedIdFromUri(Uri uri) {
        List<String> path = uri.getPathSegments();
        return path.get(3);
    }

    /**
     * Reads the same index as getFeedIdFromUri; in URIs from the sharelist builders that slot
     * holds the uk argument.
     */
    public static String getShareIdFromUri(Uri uri) {
        List<String> path = uri.getPathSegments();
        return path.get(3);
    }
}
