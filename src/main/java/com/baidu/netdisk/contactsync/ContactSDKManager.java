/*
 * Runs contact syncs through one PimContactClient: startSync checks the account, client,
 * config_address switch, change flag and network in canStartSync, then starts the client on a new
 * thread with the shared SyncListener. That listener calls back into handleErrorCode,
 * logSyncResults and scheduleEndHandler, whose delayed message marks PimState ended, and
 * PimState.isRunning blocks new syncs until then. Retries use one AlarmManager broadcast set six
 * hours out by scheduleAlarm and removed by cancelAlarm. stop cancels the alarm and the sync
 * before dropping the client.
 */
package com.baidu.netdisk.contactsync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.AuthType;
import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.AlarmReceiver;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.pimcontact.IPimTaskListener;
import com.baidu.pimcontact.PimContactClient;
import com.baidu.pimcontact.contact.business.worker.SyncResults;

import java.util.ArrayList;
import java.util.Calendar;

public class ContactSDKManager {
    private static ContactSDKManager instance;
    /**
     * Null when no BDUSS existed at construction or after resetClient; canStartSync refuses every
     * type while it is null.
     */
    PimContactClient client;
    /**
     * Type of the last sync that passed the checks, -1 before any; cancelSync consults it.
     */
    int syncType = -1;
    Integer lock = new Integer(0);
    /**
     * One listener shared by every sync, which forwards each callback to listeners while holding
     * lock.
     */
    IPimTaskListener listener = new SyncListener(this);
    ArrayList<IPimTaskListener> listeners;


    /**
     * Without a BDUSS the client stays null; with BDUSS auth the app id, build id and uid are
     * passed, otherwise only the BDUSS, uid and context.
     */
    private ContactSDKManager() {
        String bduss = AccountUtils.getInstance().getBduss();
        if (!TextUtils.isEmpty(bduss)) {
            if (AuthType.BDUSS == AccountUtils.authType) {
                client = new PimContactClient(bduss, "YOUR_PIM_APP_ID", GlobalConfig.buildId, AccountUtils.getInstance().getUid(),
                        NetDiskApplication.getAppContext());
            } else {
                client = new PimContactClient(bduss, AccountUtils.getInstance().getUid(), NetDiskApplication.getAppContext());
            }
        }
    }

    public static ContactSDKManager getInstance() {
        if (instance == null) {
            synchronized (ContactSDKManager.class) {
                instance = new ContactSDKManager();
            }
        }
        return instance;
    }

    /**
     * Only drops the static reference; the next getInstance builds a manager and client from the
     * current account.
     */
    public void resetInstance() {
        instance = null;
    }

    private void resetClient() {
        Logger.debug("ContactSDKManager", "resetClient");
        if (client != null) {
            client.clearCursor();
            client = null;
        }
    }

    /**
     * PimState stays running until 12 seconds after onEnd, so calls in that window are only
     * logged.
     */
    public void startSync(int type) {
        if (canStartSync(type)) {
            if (!PimState.getInstance().isRunning()) {
                Logger.debug("ContactSDKManager", "startContactSync");
                syncType = type;
                startClientSync();
            } else {
                Logger.debug("ContactSDKManager", "PIM is running, please wait.");
            }
        } else {
            Logger.debug("ContactSDKManager", "cannot startContactSync");
        }
    }

    /**
     * SyncListener.onEnd registers the observer again when config_address is on.
     */
    private void startClientSync() {
        NetdiskStatisticsLog.increaseCount("pim_num_all");
        NetdiskService.sendUnregisterPimObserver(NetDiskApplication.getAppContext());
        new Thread(new SyncRunnable(this)).start();
    }

    public boolean isRunning() {
        return PimState.getInstance().isRunning();
    }

    /**
     * 本机的PIM设备ID，通讯录变更推送中带有该ID时表示是本机的变更；没有client时为null
     */
    public String getNewDeviceId() {
        return client == null ? null : client.getSDKDeviceId();
    }

    void logSyncResults(SyncResults results) {
        Logger.debug("ContactSDKManager", "results.Contact.client_add =" + results.Contact.client_add
                + " delete = " + results.Contact.client_delete + " update =" + results.Contact.client_update);
        Logger.debug("ContactSDKManager", "results.Group.client_add =" + results.Group.client_add
                + " delete = " + results.Group.client_delete + " update =" + results.Group.client_update);
        Logger.debug("ContactSDKManager", "results.Member.client_add =" + results.Member.client_add
                + " delete = " + results.Member.client_delete + " update =" + results.Member.client_update);

        Logger.debug("ContactSDKManager", "results.Contact.server_add =" + results.Contact.server_add
                + " delete = " + results.Contact.server_delete + " update =" + results.Contact.server_update);
        Logger.debug("ContactSDKManager", "results.Group.server_add =" + results.Group.server_add
                + " delete = " + results.Group.server_delete + " update =" + results.Group.server_update);
        Logger.debug("ContactSDKManager", "results.Member.server_add =" + results.Member.server_add
                + " delete = " + results.Member.server_delete + " update =" + results.Member.server_update);
    }

    /**
     * Four fixed codes trigger PimState.stopSync, which tells AddressSyncManager the backup
     * finished; other codes do nothing here.
     */
    final void handleErrorCode(int errorCode) {
        if (errorCode == 31642
                || errorCode == 31643
                || errorCode == 31644
                || errorCode == 31645) {
            PimState.getInstance().stopSync();
        }
    }

    /**
     * Logged out or no client gives false, and types 1, 2 and 5 also need config_address. Type 2
     * with contact_db_changed unset, and type 9 when the flag is unset or the last address run
     * ended under 6 hours ago, schedule the alarm and return false; type 6 in that case returns
     * false without scheduling. Any other case returns the network state, with type 4 also
     * scheduling the alarm. Example: type 2 with the flag set and config_address on reaches the
     * last branch.
     */
    private boolean canStartSync(int type){
    	if(AccountUtils.getInstance().isLoggedIn() == false || client == null){
    		return false;
    	}
    	if (!(SafeConfigFacade.getBooleanOrDefault("config_address", false)
    			|| type != 2 && type != 1 && type != 5)) {
            return false;
        }
    	
    	boolean hasChanged = ConfigFacade.getBoolean("contact_db_changed");
    	if(type == 2 && hasChanged == false){
    		scheduleAlarm();
    	}else if(type == 6 && (shouldRefreshAddress() == false || hasChanged == false)){
    		return false;
    	}else if(type == 9 && (shouldRefreshAddress() == false || hasChanged == false)){
    		scheduleAlarm();
    	}else{
    		if(type == 4){
    			scheduleAlarm();
    		}
    		return NetWorkStatus.isConnected();
    	}
    	return false;
    }

    private boolean shouldRefreshAddress() {
        // true when more than 6 hours have passed since the last address processing ended
        if (System.currentTimeMillis() - SafeConfigFacade.getLong("address_process_end_time") > 21600000L) {
            return true;
        }
        return false;
    }

    /**
     * Each call starts a new PimEnd HandlerThread and posts message 1 after duration milliseconds,
     * so markEnded runs on that thread.
     */
    final void scheduleEndHandler(boolean isSuccess, long duration) {
        HandlerThread thread = new HandlerThread("PimEnd");
        thread.start();
        Handler handler = new PimEndHandler(this, thread.getLooper(), isSuccess);
        handler.sendMessageDelayed(handler.obtainMessage(1), duration);
    }

    /**
     * The observer is unregistered in every case; the client cancels only while a sync runs, and
     * not when syncType is 0 unless status is 7, the value stop passes.
     */
    public void cancelSync(int status) {
        Logger.debug("ContactSDKManager", "cancelContactSync");
        NetdiskService.sendUnregisterPimObserver(NetDiskApplication.getAppContext());
        if (syncType == 0 && status != 7) {
            return;
        }
        if (client != null && PimState.getInstance().isRunning()) {
            client.cancelContactSync();
        }
    }

    /**
     * Cancelling the matching PendingIntent before setting replaces any earlier PIM_SYNC alarm;
     * the new one fires on wall-clock time 6 hours from now, so a call at 10:00 schedules 16:00.
     */
    public void scheduleAlarm() {
        Context appContext = NetDiskApplication.getAppContext();
        if (appContext == null) {
            return;
        }
        Intent intent = new Intent(appContext, AlarmReceiver.class);
        intent.setAction("com.baidu.netdisk.action.PIM_SYNC");
        String bduss = AccountUtils.getInstance().getBduss();
        Logger.debug("ContactSDKManager", "startAlarmService");

        intent.putExtra("com.baidu.netdisk.extras_budss", bduss);
        PendingIntent pi = PendingIntent.getBroadcast(appContext, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.HOUR, 6);
        AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pi);
    }

    /**
     * Same action, target and request code as scheduleAlarm, so the PendingIntent matches and
     * cancel removes that alarm; extras play no part in the matching.
     */
    public void cancelAlarm() {
        Context appContext = NetDiskApplication.getAppContext().getApplicationContext();
        if (appContext == null) {
            return;
        }
        Intent intent = new Intent(appContext, AlarmReceiver.class);
        intent.setAction("com.baidu.netdisk.action.PIM_SYNC");
        String budss = AccountUtils.getInstance().getBduss();
        Logger.debug("ContactSDKManager", "stopAlarmService");
        intent.putExtra("com.baidu.netdisk.extras_budss", budss);
        PendingIntent pi = PendingIntent.getBroadcast(appContext, 0, intent, 0);
        AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    /**
     * cancelSync must run before resetClient because it needs the client; status 7 gets it past
     * the syncType 0 check.
     */
    public void stop() {
        cancelAlarm();
        cancelSync(7);
        resetClient();
    }

}
