/*
 * Runs the command upload loop against a persistent queue. Commands are stored as rows in
 * StorageManager under the current account's user name. The worker reads the first matching row,
 * rebuilds the command through CommandFactory and sends it with DMUploadCommandTask. The storage
 * manager is the lock for every queue access, and mObjLock is used to sleep and wake the loop. A
 * row is deleted after a successful send or after a second consecutive failure.
 */
package com.baidu.devicesecurity.uploadtask;

import android.content.Context;
import android.database.Cursor;

import com.baidu.devicesecurity.activity.DSApplication;
import com.baidu.devicesecurity.adapter.DeviceinfoHelper;
import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.command.CommandFactory;
import com.baidu.devicesecurity.command.XCloudCommandBase;
import com.baidu.devicesecurity.responser.ResponseParser;
import com.baidu.devicesecurity.storage.StorageManager;
import com.baidu.devicesecurity.util.AccountUtil;
import com.baidu.devicesecurity.util.DSLogger;
import com.baidu.devicesecurity.util.SecurityApplicationContext;

import java.util.Date;

public class SecurityUploadCmdThread extends SecurityUploadThread {
    private static final String TAG = "SecurityUploadCmdThread";

    private StorageManager mStorageManager;

    /**
     * The superclass constructor runs first and then the storage is opened; the worker only starts
     * looping once startThread is called.
     */
    public SecurityUploadCmdThread(Context context) {
	super(context);
	initThread();
    }

    public void insertTask2Queue(BaseCommand.CommandData cmdData) {
	DSLogger.w(TAG, "insertTask2Queue");
	if (cmdData != null) {
	    synchronized (mStorageManager) {
		long baiduId = System.currentTimeMillis();
		// Rows are stored per user name, so a command queued under one account is picked up only
		// while that account is current.
		String userName = AccountUtil.getCurrentAccount().getUserName();
		mStorageManager.insertCmdData(userName, baiduId, cmdData, 100);
	    }
	    notifyUploadTask();
	}

    }

    @Override
    public void run() {
	DMUploadDataBase curUploadItem = null;
	long lastSqliteItemKey = -1;

	while (true) {
	    try {
		// Here canUploadData returns only -1 or 0. A result of -1 blocks until notifyUploadTask,
		// and the check is repeated under the lock so that a notify sent between the two checks is
		// not lost.
		int second = (int) canUploadData();
		if (second < 0) {
		    // can not upload data
		    synchronized (mObjLock) {
			DSLogger.d(TAG, "second < 0, can not upload now, so enter wait()...");
			if (canUploadData() < 0) {
			    mObjLock.wait(); // wait until the status to be
					     // changed.
			}
		    }
		    continue;
		} else if (second > 0) {
		    synchronized (mObjLock) {
			DSLogger.d(TAG, "second > 0, Still waiting for GPRS uploading gap, "
				+ (new Date(second)).toString());
			mObjLock.wait(second);
		    }
		    continue;
		}
	    } catch (InterruptedException ie) {
		ie.printStackTrace();
	    } finally {
		mForceWait = false;
	    }

	    DSLogger.d(TAG, "Can upload data now...");
	    if (mStatus <= 0) {
		DSLogger.d(TAG, "Upload new data");
		synchronized (mStorageManager) {
		    String userName = AccountUtil.getCurrentAccount().getUserName();
		    Cursor cursor = mStorageManager.query(userName);
		    cursor.moveToFirst();
		    String object = cursor.getString(cursor.getColumnIndex("cmd_object"));
		    String operation = cursor.getString(cursor.getColumnIndex("cmd_operation"));
		    String params = cursor.getString(cursor.getColumnIndex("cmd_params"));
		    String cmdId = cursor.getString(cursor.getColumnIndex("cmd_cmdId"));
		    String mImei = DeviceinfoHelper.getInstance(mContext).getDeviceId();

		    // The row's _id is kept so that exactly this row can be deleted once the upload
		    // finishes, even if newer rows were added meanwhile.
		    lastSqliteItemKey = cursor.getLong(cursor.getColumnIndex("_id"));
		    cursor.close();
		    DSApplication application = SecurityApplicationContext.getApplicationContextInstance();

		    BaseCommand.CommandData data = new BaseCommand.CommandData(object, Short.parseShort(operation),
			    params, cmdId);

		    // The factory picks the command class for the stored data, responses are parsed with
		    // ResponseParser, and the application's work handler receives the outcome.
		    XCloudCommandBase base = CommandFactory.getInstance().getRequestCommand(data);
		    base.init(data, ResponseParser.class);
		    curUploadItem = new DMUploadCommandTask(application, application.getWorkHandler(), base);
		    curUploadItem.initData(mImei, null);
		}
	    } else {
		DSLogger.d(TAG, "Retransport failed data...");
	    }
	    DSLogger.d(TAG, "STAGE: UploadData...");

	    boolean result = curUploadItem.doUpload();

	    if (result) { // success
		DSLogger.d(TAG, "UploadData successfully!!!!!!");
		synchronized (mStorageManager) {
		    mStorageManager.deleteOneCMDItem(lastSqliteItemKey, true);
		}
		mStatus = -1;
		curUploadItem.handleResult(result);
		curUploadItem = null;
	    } else { // failed or canceled
		// The first failure moves mStatus from -1 to 1, and the next pass resends the same task
		// without reading storage. A second failure makes it 2, so the row is deleted, the failure
		// is reported and mStatus returns to -1.
		if (mStatus <= 0) {
		    mStatus = 1;
		} else {
		    mStatus += 1;
		}

		DSLogger.d(TAG, "UploadData failed!!!!!! failed time is: " + mStatus);

		if (mStatus > 1) {
		    DSLogger.d(TAG, "failed time is reached " + PACKAGE_RETRY_COUNT);
		    synchronized (mStorageManager) {
			mStorageManager.deleteOneCMDItem(lastSqliteItemKey, true);
		    }
		    mStatus = -1;
		    curUploadItem.handleResult(result);
		    curUploadItem = null;
		    mForceWait = true;
		}
	    }
	}
    }

    /**
     * Returns 0 when a network is available and the current user has at least one stored command,
     * otherwise -1; unlike the base version it does not read mForceWait.
     */
    private long canUploadData() {
	long wait = -1;
	boolean connectOK = isNetWorkConnection();
	if (!connectOK) {
	    DSLogger.d(TAG, "In canUploadData(), no available Network.");
	} else {
	    synchronized (mStorageManager) {
		String userName = AccountUtil.getCurrentAccount().getUserName();
		Cursor cursor = mStorageManager.query(userName);
		boolean isloadOK = cursor != null && cursor.getCount() > 0;

		if (!isloadOK) {
		    DSLogger.d(TAG, "In loadFromDB(), no fit item in DB, return from loadFromDB()");
		    if (cursor != null) {
			cursor.close();
		    }
		} else {
		    cursor.close();
		    wait = 0;
		}
	    }

	}
	return wait;
    }

    private void initThread() {
	if (mStorageManager == null) {
	    mStorageManager = StorageManager.getInstance(mContext);
	}
	mStorageManager.open();
    }
}
