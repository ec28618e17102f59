/*
 * Handles the reply to adding an offline download task. On code 1 it starts a status query for the
 * new task id and saves a DOWNLOADING resource record on a background thread. When the server
 * flags a rapid download, it answers the browser with encoded playback URLs and links for each
 * listed file; otherwise it answers 204. Every other code shows an error and answers 502 for
 * network errors or 500 otherwise. The stored requestIndex ties each reply back to the browser
 * request that started it.
 */
package com.baidu.netdisk.browser.impl;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.browser.model.CloudToBrowserResponseModel;
import com.baidu.netdisk.io.model.filesystem.AddYunboTaskListItem;
import com.baidu.netdisk.io.model.filesystem.AddYunboTaskResponse;
import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.baidu.netdisk.model.resources.ResourceModel;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.encryption.RC4Util;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
     * 执行任务并取得执行结果reciver
     * @ClassName: OfflineDownloadResultReceiver
     */
    class OfflineDownloadResultReceiver extends ResultReceiver {
        private static final String TAG = "NetDiskToBrowserEntity";

        final NetDiskSupportResponseEntity entity;//外部类对象
        /**
         * The index of the browser request, echoed in every reply and passed on to the follow-up
         * status query.
         */
        private int requestIndex;

        /**
         * Results are posted to the given handler's thread. Callers pass a new Handler(), so
         * replies run on the looper of the thread that made the request.
         */
        public OfflineDownloadResultReceiver(NetDiskSupportResponseEntity entity, Handler handler,int requestIndex) {
            super(handler);
            this.entity = entity;
            this.requestIndex = requestIndex;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            Logger.debug(TAG, "OfflineDownloadResultReceiver::onReceiveResult resultCode = " + resultCode);
            switch (resultCode) {
                //成功添加任务
                case 1: {
                    // The parsed response is used without a null check; a success bundle must
                    // carry it.
                    AddYunboTaskResponse taskResponse = FileSystemServiceHelper.getAddYunboTaskResponse(resultData);
                    ArrayList<CloudToBrowserResponseModel> downloadList = new ArrayList<CloudToBrowserResponseModel>();
                    // The status query goes out before the local record is saved. Its reply
                    // arrives through OfflineFileInfoResultReceiver with the same requestIndex.
                    entity.queryOfflineFileInfo(taskResponse.taskId,requestIndex);
                    // ResourcesProviderHelper is built with the current account's bduss value.
                    String bduss = AccountUtils.getInstance().getBduss();
                    // 插入ResourceModel
                    ResourcesProviderHelper resourceProvider = new ResourcesProviderHelper(bduss);
                    ResourceModel resource = ResourceModel.create(taskResponse);
                    // The status is set before the record is handed to the background insert, so
                    // the stored row starts as DOWNLOADING.
                    resource.status = OfflineResourceEnum.DOWNLOADING.getValue();
                    // 插入离线任务数据库
                    new Thread(new SaveResourceTask(this, resourceProvider, resource)).start();
                    // Links are returned now only when rapidDownload equals 1. Any other value
                    // answers code 204 with no links.
                    if (taskResponse.rapidDownload == 1) {
                        CloudToBrowserResponseModel downloadModel = new CloudToBrowserResponseModel();
                        downloadModel.setTaskId(taskResponse.taskId);
                        // The status is always sent as "0" on this path, whatever the task's
                        // actual state.
                        downloadModel.setStatus("0");
                        if (!CollectionUtils.isEmpty(taskResponse.list)) {
                            ArrayList<String> allUrlPaths = new ArrayList<String>();
                            ArrayList<String> allDlinkPaths = new ArrayList<String>();
                            for (AddYunboTaskListItem item : taskResponse.list) {
                                // Items missing either a path or a dlink are skipped, so the URL
                                // and link lists stay aligned by index.
                                if(!TextUtils.isEmpty(item.path) && !TextUtils.isEmpty(item.dlink)) {
                                    String url = entity.buildDownloadUrl(item.path);
                                    String rc4URL = RC4Util.encrypt(Uri.encode(url, "utf-8"), true);
                                    // 下载链接
                                    String fileUrl = com.baidu.feedback.sdk.android.util.EncodeUtils.encode(rc4URL);
                                    allUrlPaths.add(fileUrl);
                                    allDlinkPaths.add(item.dlink);
                                }
                            }
                            downloadModel.setFileUrls(allUrlPaths);
                            downloadModel.setDlinks(allDlinkPaths);
                        }
                        // The model is sent even when the item list is empty; in that case its URL
                        // and link lists are never set.
                        downloadList.add(downloadModel);
                        entity.callback.responseToOfflineDownloadFileAction(0, requestIndex, downloadList);
                    } else {
                        entity.callback.onReceiveResult("com.baidu.browser.cloud.action.download", requestIndex, 204);
                    }
                    break;
                }
                //未成功添加任务
                default:

                    // A network error shows a generic message and answers 502. Otherwise the
                    // service error number is shown and the reply is 500.
                    if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                        entity.callback.showError(entity.callback.getContext().getString(R.string.network_exception_message));
                        entity.callback.onReceiveResult("com.baidu.browser.cloud.action.download", requestIndex, 502);
                    } else {
                        // Bundle.getInt returns 0 when the key is missing.
                        int errno = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                        Logger.debug(TAG, "OfflineDownloadResultReceiver::onReceiveResult errno = " + errno);
                        entity.callback.showError(errno);
                        entity.callback.onReceiveResult("com.baidu.browser.cloud.action.download", requestIndex, 500);
                    }
                    break;
            }
        }
    }
