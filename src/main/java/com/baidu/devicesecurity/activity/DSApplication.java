/*
 * Holds one instance per process, built on the application context the first time getInstance is
 * called. Construction registers it with SecurityApplicationContext and creates the WorkHandler.
 * If the settings say the device is bound, it also lists that handler for pushed commands. The
 * bind channel and the bind flag live in a private SharedPreferences file. The two upload threads
 * are made and started on first request and reused after that, so callers simply ask for them.
 */
package com.baidu.devicesecurity.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.baidu.devicesecurity.adapter.DeviceinfoHelper;
import com.baidu.devicesecurity.receiver.DsMainReceiver;
import com.baidu.devicesecurity.service.WorkHandler;
import com.baidu.devicesecurity.uploadtask.SecurityUploadCmdThread;
import com.baidu.devicesecurity.uploadtask.SecurityUploadThread;
import com.baidu.devicesecurity.util.SecurityApplicationContext;
import com.baidu.devicesecurity.util.SecurityConstData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device security module's process-wide state, on the app's context: the work handler, the
 * push channel it is bound to, the listeners and the two upload threads.
 */
public class DSApplication extends ContextWrapper {
    private static DSApplication sInstance;

    private final WorkHandler mWorkHandler;
    /**
     * Copy-on-write lists let one thread go through the handlers while another adds or removes
     * one, without a ConcurrentModificationException.
     */
    private final List<DsMainReceiver.IHandleAccount> mAccountHandleList =
            new CopyOnWriteArrayList<DsMainReceiver.IHandleAccount>();
    private final List<DsMainReceiver.IHandleCommand> mCommandHandleList =
            new CopyOnWriteArrayList<DsMainReceiver.IHandleCommand>();
    private SecurityUploadCmdThread mUploadCmdThread;
    private SecurityUploadThread mUploadFileThread;

    private DSApplication(Context base) {
        super(base);
        // Registered first, so that AccountUtil and other code that goes through
        // SecurityApplicationContext can already find this instance.
        SecurityApplicationContext.initApplicationContext(this);
        mWorkHandler = new WorkHandler(this);
        // A device bound before this process started still runs the commands pushed to it.
        if (getSettings().getBoolean(SecurityConstData.SHARED_STORAGE_FILE_ISBIND, false)) {
            mCommandHandleList.add(mWorkHandler);
        }
    }

    public static synchronized DSApplication getInstance(Context context) {
        if (sInstance == null) {
            // Building on the application context keeps the singleton from holding an activity or
            // a service. A context that has no application context is used as it is.
            Context app = context.getApplicationContext();
            sInstance = new DSApplication(app != null ? app : context);
        }
        return sInstance;
    }

    public WorkHandler getWorkHandler() {
        return mWorkHandler;
    }

    public SharedPreferences getSettings() {
        return getSharedPreferences(SecurityConstData.SHARED_STORAGE_FILE, Context.MODE_PRIVATE);
    }

    public String getBindChannel() {
        return getSettings().getString(SecurityConstData.SHARED_STORAGE_FILE_REGISTER_CHANNEL_ID, null);
    }

    public void setBindChannel(String channelId) {
        // commit writes before returning, so the channel is stored by the time this call ends.
        getSettings().edit().putString(SecurityConstData.SHARED_STORAGE_FILE_REGISTER_CHANNEL_ID, channelId)
                .commit();
    }

    public List<DsMainReceiver.IHandleAccount> getAccountHandleList() {
        return mAccountHandleList;
    }

    public List<DsMainReceiver.IHandleCommand> getCommandHandleList() {
        return mCommandHandleList;
    }

    /** The id the server knows this device by. */
    public String getDeviceImei() {
        return DeviceinfoHelper.getInstance(this).getDeviceId();
    }

    /** Queue of command replies and reports, kept in the database until sent. */
    public synchronized SecurityUploadCmdThread getUploadCmdThread() {
        // The method lock makes the check and the start happen together, so only one command
        // upload thread is ever started.
        if (mUploadCmdThread == null) {
            mUploadCmdThread = new SecurityUploadCmdThread(this);
            mUploadCmdThread.startThread();
        }
        return mUploadCmdThread;
    }

    /** Queue of picture uploads. */
    public synchronized SecurityUploadThread getUploadFileThread() {
        // As with the command thread, the lock makes sure only one file upload thread is ever
        // started.
        if (mUploadFileThread == null) {
            mUploadFileThread = new SecurityUploadThread(this);
            mUploadFileThread.startThread();
        }
        return mUploadFileThread;
    }
}
