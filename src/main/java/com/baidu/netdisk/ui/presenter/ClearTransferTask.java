/*
 * Clears completed offline-download records on a background thread. doInBackground passes its
 * Integer arguments to clearCompletedTasks. For action 1, that method deletes local type-1001
 * records. If other completed tasks remain, it tells the presenter's handler to start progress and
 * asks the file-system service to delete those tasks, with results going to the presenter's
 * deleteRestTaskReceiver. The task reads the presenter's resourceProvider, view and handler but
 * keeps no state of its own.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.baidu.netdisk.provider.resources.OfflineResourceUri;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.Logger;

import java.util.ArrayList;

class ClearTransferTask extends AsyncTask<Object, Object, Object>{
	
	private OfflineResourcesPresenter presenter;
	
	public ClearTransferTask(OfflineResourcesPresenter presenter){
		this.presenter = presenter;
	}

	/**
	 * 清理已完成的任务
	 */
    protected Integer clearCompletedTasks(Integer... task) {
        if (null == presenter) {
            return null;
        }
        switch (task[0]) {
            case 1:
                // 清理完成任务的记录
                ArrayList<String> ids = queryCompletedTaskIds();
                ArrayList<String> idsDeleteRestTask = presenter.resourceProvider.getTaskIdsByStatus(presenter.view.getContext(),
                		OfflineResourceEnum.DOWNLOAD_COMPLETE);
                Logger.d("OfflineResourcesPresenter", "id size=" + ids.size());
                // When the provider reports no completed task, nothing is deleted and no message
                // is sent.
                if (CollectionUtils.isNotEmpty(idsDeleteRestTask)) {
                    // delete all transfer
                	presenter.resourceProvider.deleteOfflineResourcesByType(presenter.view.getContext(), 1001);
                    // 完成的任务数为0条，不再删除剩余的任务
                    if (CollectionUtils.isEmpty(ids)) {
                        Logger.d("OfflineResourcesPresenter", "clear transfer task compelte clear");
                        presenter.handler.sendEmptyMessage(14);
                        break;
                    }
                    // Reached only when completed tasks of other types remain; exactly these ids
                    // go to the service.
                    presenter.handler.sendEmptyMessage(13);
                    FileSystemServiceHelper.deleteRestTasks(presenter.view.getContext(),
                            presenter.deleteRestTaskReceiver, ids);
                    Logger.d("OfflineResourcesPresenter", "clear complete task");
                    break;
                }
                break;
            default:
                break;
        }
        return task[0];
    }
    
    /**
     * 查询已经完成的任务记录
     */
    private ArrayList<String> queryCompletedTaskIds() {
        // Runs on the worker thread. Returns an empty list, never null, when no cursor comes back,
        // so the caller can call size() directly. The finally block closes the cursor even if
        // reading a row throws.
        ArrayList<String> ids = new ArrayList<String>();
        Cursor cursor = null;
        String bduss = AccountUtils.getInstance().getBduss();
        try {
            ContentResolver cr = presenter.view.getContext().getContentResolver();
            Uri uri = OfflineResourceUri.getBdussUri(bduss);
            cursor = cr.query(uri,
                    new String[]{"task_id"},
                    "status=? AND task_type <>?",
                    new String[]{String.valueOf(OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue()), 
                    		String.valueOf(1001)},
                    null);
            if (null == cursor) {
                return ids;
            }
            while (cursor.moveToNext()) {
                String taskid = cursor.getString(cursor
                        .getColumnIndex("task_id"));
                Logger.d("OfflineResourcesPresenter", "taskId=" + taskid);
                ids.add(taskid);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    protected void handleResult(Integer task) {
        if (presenter.view.isDestroying()) {
            return;
        }
    }

	@Override
	protected Object doInBackground(Object[] params) {
		// The params array is cast as a whole, so it must itself be an Integer[]; its first
		// element picks the action.
		return clearCompletedTasks((Integer[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the main thread with the value from clearCompletedTasks, which is null when
		// there was no presenter.
		handleResult((Integer) result);
	}

}
