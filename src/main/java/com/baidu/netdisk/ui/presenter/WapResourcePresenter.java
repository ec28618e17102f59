/*
 * Turns a resource link from a web page into a save, download or open action on the netdisk. Share
 * links are recognised by fixed long and short URL prefixes and resolved into their file lists
 * through FileSystemServiceHelper. The result receivers then call back into addDownloadTasks or
 * copyFilesToResource, and copies land in RESOURCE_PATH. Saving a share link first makes sure that
 * directory exists and only then fetches the list. Any other URL is handed to the service as an
 * offline download task. Every asynchronous step reports to the view, which supplies the Context
 * and shows errors.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.RestTaskInfo;
import com.baidu.netdisk.plugin.videoplayer.ui.InstallVideoPlayerPluginActivity;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.ui.receiver.GetOfflineFileInfoResultReceiver;
import com.baidu.netdisk.ui.receiver.OfflineDownloadResultReceiver;
import com.baidu.netdisk.ui.view.IView;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.openfile.OpenFileHelper;

import java.io.File;
import java.util.ArrayList;

public class WapResourcePresenter {

    /**
     * Shared with the result receivers so all their log lines use one tag.
     */
    static final String TAG = "WapResourcePresenter";

    /**
     * Target directory for copied share files, for the directory check in ensureResourceDir and
     * for offline download tasks.
     */
    static final String RESOURCE_PATH = "/我的资源";

    /**
     * Both short prefixes end in /s/1; extractShortId steps back one character so that the
     * trailing 1 stays part of the short id.
     */
    private static final String SHARELINK_SHORT_PREFIX_WAP = "http://pan.baidu.com/s/1";

    private static final String SHARELINK_SHORT_PREFIX_TEST = "http://yun.baidu.com/s/1";

    /**
     * Long links carry shareid and uk as query parameters, which processLongLink reads.
     */
    private static final String SHARELINK_LONG_PREFIX_WAP = "http://pan.baidu.com/share/link";

    private static final String SHARELINK_LONG_PREFIX_TEST = "http://yun.baidu.com/share/link";

    /**
     * Package-visible so the result receivers can reach the Context and show errors.
     */
    IView view;

    public WapResourcePresenter(IView view) {
        this.view = view;
    }

    /**
     *
     * 添加资源
     *
     * @param url 文件的url
     * @param title 资源名称
     */
    public void saveResource(String url, String title) {
        Logger.info(TAG, "save2Baiduyun url = " + url);
        // Share links need the resource directory first, and the copy continues in
        // CreateMyResourceDirReceiver; any other URL becomes an offline download task.
        if (isShareUrl(url)) {
            ensureResourceDir(url);
        } else {
            startOfflineDownload(url, title);
        }
    }

    /**
     *
     * 判断是否是百度云盘分享链接
     *
     * @param url
     * @return true：是百度云盘分享链接，false：不是百度云盘分享链接
     */
    public boolean isShareUrl(String url) {
        // url must be non-null. Matching is a case-sensitive prefix check, so a URL with another
        // scheme or host is not a share link.
        return isLongShareLink(url) || isShortShareLink(url);
    }

    /**
     *
     * 获取链接的类型：
     * 102 long link
     * 103 short link
     * 101 other link
     *
     * @param url url
     * @return 类型，可能为long link, short link或other link
     */
    final int getLinkType(String url) {
        // Long prefixes are checked first: a URL starting with a long prefix gives 102, one with a
        // short prefix gives 103, and anything else gives 101.
        return isLongShareLink(url)
                ? 102
                : isShortShareLink(url) ?
                        103
                        : 101;
    }

    private boolean isLongShareLink(String url) {
        return url.startsWith(SHARELINK_LONG_PREFIX_WAP)
                || url.startsWith(SHARELINK_LONG_PREFIX_TEST);
    }

    private boolean isShortShareLink(String url) {
        return url.startsWith(SHARELINK_SHORT_PREFIX_WAP)
                || url.startsWith(SHARELINK_SHORT_PREFIX_TEST);
    }

    /**
     *
     * 检查"/我的资源"目录是否存在，不存在则创建
     *
     * @param url sharelink url
     */
    public void ensureResourceDir(String url) {
        // The result goes to CreateMyResourceDirReceiver, which keeps url so it can fetch the
        // share list once the directory exists.
        FileSystemServiceHelper.createDirCheckExists(view.getContext(),
                new WapResourcePresenter$CreateMyResourceDirReceiver(this, new Handler(), url), RESOURCE_PATH, true,
                false);
    }

    /**
     * longlink doOldSharelinkProcess.
     *
     * @param url download link
     * @param isdownload bool type
     * @param playType int type
     */
    void processLongLink(final String url, final boolean isdownload, final int playType) {
        Logger.info(TAG, "doOldSharelinkProcess is download = " + isdownload + " url = " + url);
        // Example: the query shareid=5&uk=7 yields shareid 5 and uk 7. If either is missing or
        // empty, the view gets error 0 and no request is made.
        Uri uri = Uri.parse(url);
        String mShareid = uri.getQueryParameter("shareid");
        String mUK = uri.getQueryParameter("uk");
        Logger.info(TAG, "doOldSharelinkProcess url = " + url + " mShareid = "
                + mShareid + " mUK = " + mUK);

        if (TextUtils.isEmpty(mShareid) || TextUtils.isEmpty(mUK)) {
            view.showError(0);
            return;
        }
        // uk is passed before shareid; the receiver keeps both so it can attach them to downloads
        // or transfers.
        FileSystemServiceHelper.getShareListByRoot(view.getContext(),
                new WapResourcePresenter$ShareListResultReceiver(this, new Handler(), mShareid, mUK, isdownload,
                        playType), mUK, mShareid);
    }

    /**
     *short link doShortLinkProcess.
     *
     * @param url download link
     * @param isdownload bool type
     * @param playType int type
     */
    final void processShortLink(final String url, final boolean isdownload, final int playType) {
        Logger.info(TAG, "doShortLinkProcess isdownload = " + isdownload +
                " url = " + url +
                " playType = " + playType);
        // extractShortId throws IllegalArgumentException for a URL that is not a short link.
        // downloadResource and openResource send every non-long URL here, so callers must pass a
        // share link.
        String shortUrl = extractShortId(url);

        Logger.info(TAG, "doShortLinkProcess::getShortUrl shortUrl = " + shortUrl);
        FileSystemServiceHelper.getShortUrlInfoByUrl(view.getContext(),
                new WapResourcePresenter$ShortListResultReceiver(this, new Handler(), isdownload, playType), shortUrl);
    }

    private String extractShortId(String url) {
        if (!isShortShareLink(url)) {
            throw new IllegalArgumentException("not sharelink url");
        }

        // Worked example: for the pan short prefix followed by abc/, the start index is the prefix
        // length minus one, so the substring is 1abc/. Removing every slash and trimming then
        // gives 1abc.
        int start = (url.startsWith(SHARELINK_SHORT_PREFIX_WAP)
                ? SHARELINK_SHORT_PREFIX_WAP.length()
                : SHARELINK_SHORT_PREFIX_TEST.length()) - 1;
        String shortId = url.substring(start);
        shortId = shortId.replace("/", "").trim();

        return shortId;
    }

    /**
     *
     * 下载资源
     *
     * @param url 资源指向的 url
     */
    public void downloadResource(String url) {
        // Downloads use isdownload true and playType 0, so the list receivers queue download
        // tasks.
        if (isLongShareLink(url)) {
            processLongLink(url, true, 0);
        } else {
            processShortLink(url, true, 0);
        }
    }

    /**
     *
     * 打开资源
     *
     * @param url 资源指向的 url
     * @param playType 播放方式
     */
    public void openResource(String url, int playType) {
        // Opening uses isdownload false: playType 0 transfers the files, and any other value opens
        // the first file.
        if (isLongShareLink(url)) {
            processLongLink(url, false, playType);
        } else {
            processShortLink(url, false, playType);
        }
    }

    private void startOfflineDownload(String url, String title) {
        // An empty or null title falls back to a fixed default name.
        String path = title;
        if (TextUtils.isEmpty(path)) {
            path = "资源";
        }
        Logger.info(TAG, "doOfflineDownload url = " + url);
        RestTaskInfo restTask = RestTaskInfo.obtainHttpRestTaskInfo();
        // Joins the directory, the title and the URL's extension; for the title clip and a URL
        // ending in .mp4 this gives /我的资源/clip.mp4.
        restTask.savePath = RESOURCE_PATH + File.separator
                        + path
                        + getFileExtension(url);
        Logger.info(TAG, "savepath=" +restTask.savePath);
        // the computed path is only logged; the task is saved into the resource directory
        restTask.savePath = RESOURCE_PATH;
        restTask.sourceUrl = url;
        FileSystemServiceHelper.addRestTask(view.getContext(), new OfflineDownloadResultReceiver(view,
                new GetOfflineFileInfoResultReceiver(view)), restTask);
    }

    /**
     * Returns everything from the last dot to the end, dot included. A null or empty URL, a URL
     * without a dot, or one whose only dot is its first character gives an empty string. For
     * example, a URL ending in v.mp4 gives .mp4.
     */
    private String getFileExtension(String url) {
        String extension = "";
        if(!TextUtils.isEmpty(url)){
            int index = url.lastIndexOf(".");

            Logger.info(TAG, "lastIndex=" +index + " length=" + url.length());
            if(index > 0 && index < url.length()){
                extension = url.substring(index, url.length());
            }
        }
        return extension;
    }

    /**
     *
     * 下载多个文件
     *
     * @param infos
     * @param shareid
     * @param uk
     */
    void addDownloadTasks(ArrayList<com.baidu.netdisk.io.model.filesystem.File> infos, String shareid,
            String uk) {
        // Files lacking a dlink, a file name or a path are skipped silently. Each remaining file
        // is counted in statistics by category and queued as a dlink task carrying shareid and uk.
        for (com.baidu.netdisk.io.model.filesystem.File info : infos) {
            if (!TextUtils.isEmpty(info.dlink)
                    && !TextUtils.isEmpty(info.filename)
                    && !TextUtils.isEmpty(info.path)) {
                NetdiskStatisticsLogForMutilFields.getInstance().logByFileType(info.category,
                        "Resource_Share_Download");
                TaskManager.getInstance().addDlinkTask(view.getContext(), info.dlink, info.filename,
                        info.size, shareid, uk, info.path, null);
            }
        }
    }

    /**
     *
     * 转存文件至网盘资源目录
     *
     * @param files
     * @param shareid
     * @param uk
     * @param playType 是否播放资源
     */
    final void copyFilesToResource(ArrayList<com.baidu.netdisk.io.model.filesystem.File> files, String shareid,
            String uk, int playType) {
        ArrayList<String> filepaths = new ArrayList<String>();
        String filepath = null;
        // Files with an empty path are skipped. With a non-zero playType, the first file that has
        // a path is opened and the method returns, so nothing is transferred and no statistics are
        // logged.
        for (com.baidu.netdisk.io.model.filesystem.File file : files) {
            filepath = file.path;
            if (TextUtils.isEmpty(filepath)) {
                continue;
            }
            // 播放时直接打开第一个文件，不转存
            if (playType != 0) {
                openByPlayType(playType, view.getContext(), file.path, file.dlink, uk, shareid, file.filename, null, null, file.size,
                        7);
                return;
            }
            NetdiskStatisticsLogForMutilFields.getInstance().logByFileType(file.category,
                    "Resource_Share_Transfer");
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("NetDisk_Category_Transfer_Click");
            filepaths.add(filepath);
        }

        // The receiver gets the full input list, skipped entries included, and uses its size to
        // pick the single-file or multi-file error message.
        FileSystemServiceHelper.transferFilesToPath(
                view.getContext(), new WapResourcePresenter$CopyByUserResultReceiver(this, new Handler(), files),
                    filepaths, RESOURCE_PATH, uk, shareid, false);
    }

    /**
     * playType 1 builds the server-path URI from dlink and the account's getBduss value and calls
     * showVideoPlayerPluginInstallActivity. playType 2 builds the URI the same way and calls
     * downloadVideoPluginWithPair. Both pass the from value paired with the video bundle. playType
     * 3 passes everything, including albumId and fsid, to playVideoAtPosition, and any other value
     * does nothing.
     */
    private void openByPlayType(int playType, Context context, String path, String dlink, String uk, String shareid, String fileName, String albumId,
            String fsid, long size, int from) {
        Logger.info(TAG, ":playType:" + playType
                + ":path:" + path
                + ":dlink:" + dlink
                + ":uk:" + uk
                + ":shareID:" + shareid
                + ":fileName:" + fileName
                + ":albumId:" + albumId
                + ":fsid:" + fsid
                + ":from:" + from);
        Uri currentDlink;
        switch (playType) {
            case 1:
                currentDlink = FileUriBuilder.getServerPathFilesUri(dlink, AccountUtils.getInstance().getBduss());
                //启动播放器安装
                InstallVideoPlayerPluginActivity.showVideoPlayerPluginInstallActivity(context, currentDlink, true,
                        new Pair<Integer, Bundle>(from, buildVideoBundle(path, dlink, uk, shareid,
                                fileName, size)));
                break;
            case 2:
                currentDlink = FileUriBuilder.getServerPathFilesUri(dlink, AccountUtils.getInstance().getBduss());
                DownloadApkHelper.getInstance().downloadVideoPluginWithPair(context, false, true, currentDlink,
                        new Pair<Integer, Bundle>(from, buildVideoBundle(path, dlink, uk, shareid,
                                fileName, size)));
                break;
            case 3:
                OpenFileHelper.getInstance().playVideoAtPosition(context, path, dlink, uk, shareid, fileName, albumId, fsid, size, from);
                break;
            default:
                break;
        }
    }

    private Bundle buildVideoBundle(String path,
                                    String dlink,
                                    String uk,
                                    String shareid,
                                    String fileName,
                                    long size) {
        // Packs the file's path, dlink, uk, share id, name and size under the video-player plugin
        // keys.
        Bundle bundle = new Bundle();
        bundle.putString("com.baidu.netdisk.plugin.videoplayer.PATH", path);
        bundle.putString("com.baidu.netdisk.plugin.videoplayer.DLINK", dlink);
        bundle.putString("com.baidu.netdisk.plugin.videoplayer.UK", uk);
        bundle.putString("com.baidu.netdisk.plugin.videoplayer.SHAREID", shareid);
        bundle.putString("com.baidu.netdisk.plugin.videoplayer.FILE_NAME", fileName);
        bundle.putLong("com.baidu.netdisk.plugin.videoplayer.SIZE", size);
        return bundle;
    }

}
