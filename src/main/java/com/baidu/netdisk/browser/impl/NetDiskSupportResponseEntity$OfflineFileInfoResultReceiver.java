/*
 * Handles the task-status query that queryOfflineFileInfo starts right after a task is added. On
 * success it turns the task list into resource records and updates them in the local store on a
 * background thread. It replies to the browser only when no records result, with code 404.
 * Failures show an error and reply 502 for network errors or 500 otherwise, all under the download
 * action.
 */
package com.baidu.netdisk.browser.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.QueryRestTaskListResponse;
import com.baidu.netdisk.model.resources.ResourceModel;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
     * @ClassName: OfflineFileInfoResultReceiver
     * @Description: 查询离线任务信息并更新本地资源的执行结果receiver
     */
    class OfflineFileInfoResultReceiver extends ResultReceiver {
        private static final String TAG = "NetDiskToBrowserEntity";

        final NetDiskSupportResponseEntity entity;//外部类对象
        private int requestIndex;

        /**
         * The handler decides the thread that onReceiveResult runs on; callers pass a new
         * Handler() made on the requesting thread.
         */
        public OfflineFileInfoResultReceiver(NetDiskSupportResponseEntity entity, Handler handler,int requestIndex) {
            super(handler);
            this.entity = entity;
            this.requestIndex = requestIndex;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            Logger.debug(TAG,"OfflineFileInfoResultReceiver::onReceiveResult = " + resultCode);
            switch (resultCode) {
                case 1:
                    // 调用查询离线状态接口成功后，更新ResourceModel
                    QueryRestTaskListResponse response = FileSystemServiceHelper.getQueryRestTaskListResponse(resultData);
                    String bduss = AccountUtils.getInstance().getBduss();
                    ResourcesProviderHelper resourceProvider = new ResourcesProviderHelper(bduss);
                    ArrayList<ResourceModel> resources = ResourceModel.fromRestTaskListResponse(response);
                    Logger.debug(TAG,"OfflineFileInfoResultReceiver::onReceiveResult response =" + response);
                    // A null or empty record list answers 404. A non-empty list sends no browser
                    // reply from this receiver.
                    if(CollectionUtils.isEmpty(resources)) {
                        Logger.debug(TAG, " resources == null ");
                        entity.callback.onReceiveResult("com.baidu.browser.cloud.action.download", requestIndex, 404);
                    } else {
                        // The provider write runs on its own thread instead of the handler's
                        // thread.
                        new Thread(new SaveResourceListTask(this, resourceProvider, resources)).start();
                    }
                    break;
                default:
                    if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                        entity.callback.showError(entity.callback.getContext().getString(R.string.network_exception_message));
                        entity.callback.onReceiveResult("com.baidu.browser.cloud.action.download", requestIndex, 502);
                    } else {
                        // Bundle.getInt returns 0 when no error number was put in the bundle.
                        int errno = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                        Logger.debug(TAG,"OfflineFileInfoResultReceiver::onReceiveResult errno = " + errno);
                        entity.callback.showError(errno);
                        entity.callback.onReceiveResult("com.baidu.browser.cloud.action.download", requestIndex, 500);
                    }
                    break;
            }
        }
    }
