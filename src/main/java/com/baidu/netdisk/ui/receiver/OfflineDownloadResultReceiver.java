/*
 * Handles the reply to adding an offline download task. On code 1 it asks for that task's status
 * through the supplied GetOfflineFileInfoResultReceiver. It then saves a local record marked as
 * downloading on a new thread through SaveOfflineTask, which also starts progress polling. It also
 * records whether the server reported a rapid download. Any other code shows a network message or
 * the server's error number on the view.
 */
package com.baidu.netdisk.ui.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.AddRestTaskResponse;
import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.baidu.netdisk.model.resources.ResourceModel;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.ui.view.IView;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

public class OfflineDownloadResultReceiver extends ResultReceiver {

    protected final IView view;

    /**
     * This receiver gets the status query result, and on success it updates the stored records by
     * task id.
     */
    private final GetOfflineFileInfoResultReceiver offlineFileInfoReceiver;

    /**
     * Only the success branch sets this flag, and it keeps its last value after any other code.
     */
    protected boolean isRapidDownload;

    public OfflineDownloadResultReceiver(IView view, GetOfflineFileInfoResultReceiver receiver) {
        super(new Handler());
        this.view = view;
        this.offlineFileInfoReceiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        Logger.d("OfflineDownloadResultReceiver", "OfflineDownloadResultReceiver::onReceiveResult resultCode = " + resultCode);
        switch (resultCode) {
            case 1:
                AddRestTaskResponse response = FileSystemServiceHelper.getAddRestTaskResponse(resultData);
                // The status query is requested before the record insert starts; the insert runs
                // on a separate thread, so this code does not fix which one finishes first.
                pollTaskStatus(response.taskId);
                String bduss = AccountUtils.getInstance().getBduss();
                ResourcesProviderHelper resourceHelper = new ResourcesProviderHelper(bduss);
                ResourceModel resource = ResourceModel.create(response);
                // Whatever status create() set, the record is saved as DOWNLOADING.
                resource.status = OfflineResourceEnum.DOWNLOADING.getValue();
                new Thread(new SaveOfflineTask(OfflineDownloadResultReceiver.this, resourceHelper, resource)).start();
                // A rapidDownload of 1 gives true; 0 or any other value gives false.
                isRapidDownload = (response.rapidDownload == 1);
                break;
            default:
                if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                    view.showError(view.getContext().getString(R.string.network_exception_message));
                } else {
                    int errno = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                    Logger.d("OfflineDownloadResultReceiver", "OfflineDownloadResultReceiver::onReceiveResult errno = " + errno);
                    view.showError(errno);
                }
                break;

        }
    }

    private void pollTaskStatus(String taskId) {
        // The query API takes a list, so the single id is wrapped in a one-element list.
        ArrayList<String> taskIds = new ArrayList<String>(1);
        taskIds.add(taskId);
        FileSystemServiceHelper.queryRestTasks(view.getContext(), offlineFileInfoReceiver, taskIds);
    }

}
