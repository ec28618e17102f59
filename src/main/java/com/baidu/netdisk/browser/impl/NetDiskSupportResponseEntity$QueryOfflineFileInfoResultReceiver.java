/*
 * Handles the reply to the browser's progress query for one or more task ids. On success it builds
 * a single model holding two parallel lists, file sizes and finished sizes, from every task with
 * result 0 and a non-empty id, and sends it as a one-model list to responseToQueryTaskAction. The
 * model's task id, result and status come from the last qualifying entry in map iteration order.
 * Failures answer under the query action with 404, 502 or 500.
 */
package com.baidu.netdisk.browser.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.browser.model.CloudToBrowserResponseModel;
import com.baidu.netdisk.io.model.filesystem.QueryRestTaskListResponse;
import com.baidu.netdisk.io.model.filesystem.RestTaskInfo;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.Map;

/**
     * 查询离线任务进度的执行结果reciver
     * @ClassName: QueryOfflineFileInfoResultReceiver
     */
    class QueryOfflineFileInfoResultReceiver extends ResultReceiver{
        private static final String TAG = "NetDiskToBrowserEntity";

        final NetDiskSupportResponseEntity entity;//外部类对象
        /**
         * Unlike the other receivers, this index is package-private and not final.
         */
        int requestIndex;

        public QueryOfflineFileInfoResultReceiver(NetDiskSupportResponseEntity entity, Handler handler, int requestIndex) {
            super(handler);
            this.entity = entity;
            this.requestIndex = requestIndex;
        }
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            Logger.debug(TAG,"QueryOfflineFileInfoResultReceiver::onReceiveResult = " + resultCode);
            switch (resultCode){
                case 1:
                    // The task list that queryRestTasks answers, with each task's state and sizes.
                    QueryRestTaskListResponse response = FileSystemServiceHelper.getQueryRestTaskListResponse(resultData);
                    if (response != null && response.restTaskList != null) {
                        ArrayList<CloudToBrowserResponseModel> downloadList = new ArrayList<CloudToBrowserResponseModel>();
                        // One model is shared by all entries; only its size lists grow per task,
                        // while the task id, result and status fields are overwritten.
                        CloudToBrowserResponseModel downloadModel = new CloudToBrowserResponseModel();
                        ArrayList<String> fileSizeList = new ArrayList<String>();
                        ArrayList<String> finishedSizeList = new ArrayList<String>();
                        for (Map.Entry<String, RestTaskInfo> entry : response.restTaskList.entrySet()) {
                            RestTaskInfo progressInfo = entry.getValue();
                            String mapKey = entry.getKey();
                            // For example, task A with result 0, size 100 and 40 finished, plus
                            // task B with a nonzero result, gives sizes ["100"], finished ["40"]
                            // and task id A.
                            if(progressInfo != null && progressInfo.result == 0 && !TextUtils.isEmpty(mapKey)) {
                                downloadModel.setTaskId(mapKey);
                                downloadModel.setResult(String.valueOf(progressInfo.result));
                                downloadModel.setStatus(String.valueOf(progressInfo.status));
                                fileSizeList.add(String.valueOf(progressInfo.fileSize));
                                finishedSizeList.add(String.valueOf(progressInfo.finishedSize));
                            }
                        }
                        // When no entry qualifies, the model still goes out with empty lists and
                        // no task id.
                        downloadModel.setFileSizes(fileSizeList);
                        downloadModel.setFinishedSizes(finishedSizeList);
                            downloadList.add(downloadModel);
                        entity.callback.responseToQueryTaskAction(0, requestIndex, downloadList);
                    } else {
                        // A null response or a null task map counts as not found (404) under
                        // the query action.
                        entity.callback.showError(0);
                        entity.callback.onReceiveResult("com.baidu.browser.cloud.action.query", requestIndex, 404);
                    }
                    break;
                default:
                        // A network error shows a generic message and answers 502. Otherwise the
                        // error number from the bundle, 0 if absent, is shown and the reply is
                        // 500.
                        if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                            entity.callback.showError(entity.callback.getContext().getString(R.string.network_exception_message));
                            entity.callback.onReceiveResult("com.baidu.browser.cloud.action.query", requestIndex, 502);
                        } else {
                            int errno = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                            Logger.debug(TAG,"OfflineFileInfoResultReceiver::onReceiveResult errno = " + errno);
                            entity.callback.showError(errno);
                            entity.callback.onReceiveResult("com.baidu.browser.cloud.action.query", requestIndex, 500);
                        }
                        break;
                            }
        }

    }
