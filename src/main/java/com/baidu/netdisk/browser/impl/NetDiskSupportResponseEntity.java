/*
 * Serves browser requests through IBrowserAuthRequestCallback. It starts file-system service calls
 * to add offline downloads and to query task progress, and it answers auth-status and detect
 * requests directly. Each async call gets a ResultReceiver that carries the requestIndex back. The
 * callback field is shared with those receivers, which use it to reply, show errors and get a
 * Context. start registers a receiver for the finish broadcast and stop unregisters it, so the two
 * are meant to be called in pairs. The receivers call buildDownloadUrl and queryOfflineFileInfo.
 */
package com.baidu.netdisk.browser.impl;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.YunboTaskInfo;
import com.baidu.netdisk.plugin.videoplayer.VideoUrlBuilder;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: NetDiskSupportResponseEntity
 * @Description: Webview 取得离线下载结果的实体类
 */
public class NetDiskSupportResponseEntity implements
        IBrowserAuthRequestCallback {


    //业务逻辑Handler
    INediskSupportResponseCallback callback;


    private static final String TAG = "NetDiskToBrowserEntity";

    //广播，用于取得离线下载完成后的广播
    private BroadcastReceiver finishReceiver = new NoOpBroadcastReceiver(this);

    //浏览器是否已经授权
    private final static String IS_BROWSER_HAS_AUTHORIZED = "IS_BROWSER_HAS_AUTHORIZED";


    /**
     * 初始化Handler，浏览器的机能的实现中必须实现该接口，以达到在UI上显示、跳转等业务逻辑
     * @param callback 回调的Handler
     */
    public NetDiskSupportResponseEntity(INediskSupportResponseCallback callback) {
        // Every request and every receiver dereferences this callback, so it must not be null.
        this.callback = callback;
    }

    @Override
    public void clearCache() {

    }

    @Override
    public void start() {
        //注册离线下载成功广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.netdisk.ACTION_NEW_FINISH_OFFLINE_TASK");
        // LocalBroadcastManager delivers only in-process broadcasts. The same receiver instance
        // must be passed to unregister in stop.
        LocalBroadcastManager.getInstance(NetDiskApplication.getAppContext()).registerReceiver(finishReceiver, filter);
    }

    @Override
    public void stop() {
        //移除离线下载成功广播
        LocalBroadcastManager.getInstance(NetDiskApplication.getAppContext()).unregisterReceiver(finishReceiver);
    }

    @Override
    public void requestDownload(String action, int requestIndex, String url, String apiKey) {
        Logger.debug(TAG, "doOfflineDownload url = " + url + "_________requestIndex__________" + requestIndex);
        YunboTaskInfo info;
        if (url.toUpperCase(Locale.getDefault()).startsWith("HTTP")) {
            info = YunboTaskInfo.obtainHttpYunboTaskInfo();
        } else {
            info = YunboTaskInfo.obtainFtpYunboTaskInfo();
        }
        // This is the same fixed save folder that GetDownloadPathResultReceiver uses as its path
        // prefix.
        info.savePath = "/\u6211\u7684\u8d44\u6e90";
        info.sourceUrl = url;
        // new Handler() binds to the current thread's looper, so the calling thread must have one;
        // otherwise the constructor throws.
        OfflineDownloadResultReceiver receiver = new OfflineDownloadResultReceiver(this, new Handler(), requestIndex);
        FileSystemServiceHelper.addYunboTask2(callback.getContext(), receiver, info);

    }

    @Override
    public void requestDownload(String action, int requestIndex, String uk, String fs_id, String name, String feedurl, String selectedIdx) {
        // A null receiver is passed, so the outcome of this call is not observed here.
        FileSystemServiceHelper.presentOfflineDownloadPrivilege(callback.getContext(), null);
        Logger.debug(TAG, "doOfflineDownloadWithFeed " +
                "uk_____" + uk +
                "_____fid_____" + fs_id +
                "_____filesha1_____" + feedurl +
                "_________selectedIdx_________" + selectedIdx +
                "_____requestIndex_____"+ requestIndex);
        YunboTaskInfo info = YunboTaskInfo.obtainBTYunboTaskInfo();
        info.type = 2;
        info.savePath = "/\u6211\u7684\u8d44\u6e90";
        info.selectedIdx = selectedIdx;
        info.taskFrom = 7;
        info.userKey = uk;
        info.fileId = fs_id;
        info.sha1 = feedurl;
        OfflineDownloadResultReceiver receiver = new OfflineDownloadResultReceiver(this, new Handler(), requestIndex);
        FileSystemServiceHelper.addYunboTask2(callback.getContext(), receiver, info);
    }

    @Override
    public void requestQuery(String action, int requestIndex, String taskIds) {
        Logger.debug(TAG,"doQueryTaskProgress = " + "___taskId___" + taskIds);
        // A null or empty id string starts no query and sends the browser no reply.
        if (!TextUtils.isEmpty(taskIds)){
            // Ids are split on commas, so "a,b" gives [a, b], and trailing empty pieces are
            // dropped. The fixed-size view is then copied into an ArrayList for queryRestTasks.
            List<String> taskIdList = Arrays.asList(taskIds.split(","));
            ArrayList<String> list = new ArrayList<>(taskIdList);
            QueryOfflineFileInfoResultReceiver receiver = new QueryOfflineFileInfoResultReceiver(this, new Handler(), requestIndex);
            FileSystemServiceHelper.queryRestTasks(callback.getContext(), receiver, list);
        }
    }

    @Override
    public void requestStatus(String action, int requestIndex) {
        // The status maps login and authorization: 0 when logged in and authorized, 1 when
        // neither, 2 when logged in but not authorized, 3 when authorized but not logged in.
        int status = 0;
        if (isNotLoggedIn() && isNotAuthorized()) {
            status = 1;
            Logger.debug(TAG, "doDetectAuthStatusAction(intent)=================未登录，未授权");
        } else if (!isNotLoggedIn() && isNotAuthorized()) {
            status = 2;
            Logger.debug(TAG, "doDetectAuthStatusAction(intent)=================已登录，未授权");
        } else if (isNotLoggedIn() && !isNotAuthorized()) {
            status = 3;
            Logger.debug(TAG, "doDetectAuthStatusAction(intent)=================未登录，已授权");
        }
        callback.responseAuthStatusAction(0, requestIndex, status);
    }

    @Override
    public void requestDetect(String action, int requestIndex) {
        Logger.debug(TAG, "doDetectVertionNameAction_________" + requestIndex);
        // The app's package name is the detect answer; the reply always uses code 0.
        callback.responseToDetectVersionAction(0, requestIndex, NetDiskApplication.getAppContext().getPackageName());
    }

    /**
     * 查询离线下载任务的状态
     */
     final void queryOfflineFileInfo(String taskId,int requestIndex){
        // A single-id list, so the follow-up query covers only the task that was just added.
        ArrayList<String> list = new ArrayList<>(1);
        list.add(taskId);
        OfflineFileInfoResultReceiver receiver = new OfflineFileInfoResultReceiver(this, new Handler(), requestIndex);
        FileSystemServiceHelper.queryRestTasks(callback.getContext(), receiver, list);
    }

    /**
     * 拼接url，用于网盘中视频文件在线播放
     *
     * @param path 文件路径
     * @return url
     */
     final String buildDownloadUrl(String path) {
        // The smaller screen edge is passed to the URL builder. For example, 1080×1920 gives 1080
        // in either orientation.
        int width = DisplayUtils.getScreenWidth();
        int height = DisplayUtils.getScreenHeight();
        int minEdge = width;
        if (width > height) {
            minEdge = height;
        }

        return VideoUrlBuilder.build(AccountUtils.getInstance().getBduss(), minEdge, path);
    }

    /**
     * 判断用户是否未登陆
     * @return 未登陆时为true
     */
    private boolean isNotLoggedIn() {
        return !AccountUtils.getInstance().isLoggedIn();
    }

    /**
     * 是否未授权
     * @return 未授权时为true
     */
    private boolean isNotAuthorized() {
        // The flag defaults to false, so a device with no stored value counts as not authorized.
        return !SafeConfigFacade.getBooleanOrDefault(IS_BROWSER_HAS_AUTHORIZED, false);
    }


}
