/*
 * Handles the reply to a download-link request. On result code 1 it takes the first returned link
 * and walks the task map in the stored progress response. For each task with result 0, a non-empty
 * id and a non-empty file list, it builds one encoded playback URL per named file, pairs each URL
 * with that same link, and sends the browser callback a one-model list. Failure replies go out
 * under the download action with 507 in the index slot and code 500. onReceiveResult reads the
 * entity and response fields without null checks, so both must be set before a result arrives.
 */
package com.baidu.netdisk.browser.impl;

import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.browser.model.CloudToBrowserResponseModel;
import com.baidu.netdisk.io.model.filesystem.QueryRestTaskProgressResponse;
import com.baidu.netdisk.io.model.filesystem.RestTaskFileListInfo;
import com.baidu.netdisk.io.model.filesystem.RestTaskProgressInfo;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.encryption.RC4Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
     * 查询文件与下载链接的执行结果reciver
     * @ClassName: GetDownloadPathResultReceiver
     */
    class GetDownloadPathResultReceiver extends ResultReceiver {
        /**
         * The log tag is shared with the other receivers, so their log lines appear under one
         * name.
         */
        private static final String TAG = "NetDiskToBrowserEntity";

        /**
         * No constructor sets this field, so it must be assigned before any result arrives; every
         * reply goes through its callback.
         */
        NetDiskSupportResponseEntity entity;//外部类对象
        /**
         * Only the success branch reads this field, without a null check, by iterating its
         * restTaskProgressList map.
         */
        private QueryRestTaskProgressResponse response;

        /**
         * With a null handler, ResultReceiver runs onReceiveResult directly on the thread that
         * sends the result.
         */
        protected GetDownloadPathResultReceiver() {
            super(null);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            Logger.debug(TAG,"GetVideoPlayUrlResultReceiver_________________" + resultCode);
            switch (resultCode) {
                case 1:
                    ArrayList<String> dlinkPath = new ArrayList<String>();
                    // The empty list created above is replaced by the bundle value, which is null
                    // when the key is absent; the null case falls to the 500 reply below.
                    dlinkPath = resultData.getStringArrayList("com.baidu.netdisk.EXTRA_RESULT");
                    if (dlinkPath != null && dlinkPath.size() > 0) {
                        Logger.debug(TAG,"DLinkPath_________________" + null);
                        // Only the first link is used. Every file of every task is paired with
                        // this one value.
                        final String dlink = dlinkPath.get(0);
                        if (TextUtils.isEmpty(dlink)) {
                            entity.callback.onReceiveResult("com.baidu.browser.cloud.action.download", 507, 500);
                        } else {
                            if (dlinkPath != null && dlinkPath.size() > 0 && dlinkPath.get(0) != null) {
                                // A fresh list and model are made per entry, so each qualifying
                                // task produces its own callback call. For example, two successful
                                // tasks with three named files each give two calls, each carrying
                                // three URLs and three copies of the link.
                                for (Map.Entry<String, RestTaskProgressInfo> entry : response.restTaskProgressList.entrySet()) {
                                    RestTaskProgressInfo progressInfo = entry.getValue();
                                    String mapKey = entry.getKey();
                                    ArrayList<CloudToBrowserResponseModel> downloadList = new ArrayList<CloudToBrowserResponseModel>();
                                    CloudToBrowserResponseModel downloadModel = new CloudToBrowserResponseModel();
                                    // Result 0 marks a successful task; any other result, or a
                                    // null info, takes the else branch.
                                    if(progressInfo != null && progressInfo.result == 0) {
                                        if(!TextUtils.isEmpty(mapKey)){
                                            downloadModel.setTaskId(mapKey);
                                            downloadModel.setStatus(String.valueOf(progressInfo.status));
                                            downloadModel.setResult(String.valueOf(progressInfo.result));

                                            ArrayList<String> urlPath = new ArrayList<String>();
                                            ArrayList<String> dlinkArray = new ArrayList<String>();
                                            ArrayList<RestTaskFileListInfo> fileLists = progressInfo.fileList;
                                            // A successful task with a null or empty file list
                                            // sends no reply at all.
                                            if(!CollectionUtils.isEmpty(fileLists)){
                                                for (RestTaskFileListInfo fileInfo:fileLists) {
                                                    // Files with an empty name are skipped, so the URL
                                                    // and link lists stay the same length.
                                                    if(!TextUtils.isEmpty(fileInfo.fileName)){
                                                        // The path is the fixed save folder joined to the
                                                        // file name with the platform separator, which is
                                                        // "/" on Android.
                                                        String path = "/\u6211\u7684\u8d44\u6e90" + File.separator + fileInfo.fileName;
                                                        String url = entity.buildDownloadUrl(path);
                                                        // The URL is Uri-encoded, then encrypted with
                                                        // RC4Util, and the cipher text is encoded again by
                                                        // EncodeUtils before it is sent to the browser.
                                                        String rc4URL = RC4Util.encrypt(Uri.encode(url, "utf-8"), true);
                                                        String fileUrl = com.baidu.feedback.sdk.android.util.EncodeUtils.encode(rc4URL);
                                                        urlPath.add(fileUrl);
                                                        dlinkArray.add(dlink);
                                                    }
                                                }
                                                downloadModel.setFileUrls(urlPath);
                                                downloadModel.setDlinks(dlinkArray);
                                                downloadModel.setTaskId(mapKey);
                                                downloadModel.setResult(String.valueOf(progressInfo.result));
                                                downloadList.add(downloadModel);
                                                // Like the failure replies, 507 fills the index
                                                // slot; the task id travels in the model.
                                                entity.callback.responseToOfflineDownloadFileAction(0, 507, downloadList);
                                            }
                                        }
                                    } else {
                                        // A failed task whose key is empty is dropped with no
                                        // reply; a failed task with a key gets a 500 reply.
                                        if(!TextUtils.isEmpty(mapKey)){
                                            entity.callback.onReceiveResult("com.baidu.browser.cloud.action.download", 507, 500);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        entity.callback.onReceiveResult("com.baidu.browser.cloud.action.download", 507, 500);
                    }
                    break;
                // Code 2 is the failure code here; network error or not, the reply is the same
                // 500.
                case 2:
                    if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                        entity.callback.onReceiveResult("com.baidu.browser.cloud.action.download", 507, 500);
                    } else {
                        entity.callback.onReceiveResult("com.baidu.browser.cloud.action.download", 507, 500);
                    }
                    break;
                // Any other result code is ignored and sends no reply.
                default:
                    break;
            }
        }
    }
