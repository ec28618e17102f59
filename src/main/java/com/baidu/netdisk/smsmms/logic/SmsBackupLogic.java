/*
 * Wraps one shared PIM client for SMS and MMS backup, restore, cloud counts and device lists. The
 * client is built for the account signed in when the singleton is first created. setBackupChoice
 * must run before startBackup, because it builds the config that startBackup requires; restore
 * builds its own config on each call. Cloud counts are cached in SmsBackupPrefs so that a failed
 * query can fall back to the last known value. resetInstance drops the singleton, so the next
 * getInstance call rebuilds the client.
 */
package com.baidu.netdisk.smsmms.logic;

import android.content.Context;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.AuthType;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimClient;
import com.baidu.pim.PimConfig;
import com.baidu.pim.PimDeviceListBean;
import com.baidu.pim.PimMsgCountBean;
import com.baidu.pim.smsmms.business.IMessage;
import com.baidu.pim.smsmms.business.impl.MessageImpl;

public class SmsBackupLogic {

    /**
     * Volatile so that the double-checked lock in getInstance never hands out a partly constructed
     * object.
     */
    private volatile static SmsBackupLogic instance;

    private PimClient pimClient = null;

    /**
     * Null until setBackupChoice selects at least one message type; startBackup does nothing while
     * it is null.
     */
    private PimConfig config = null;

    static {
        // Runs once at class load, before any instance exists, so newModule(IMessage.class) in
        // getLocalMessageCount has MessageImpl registered.
        ModuleManager moduleManager = ModuleManager.getInstance();
        // 将module接口跟实现类注册进去
        moduleManager.registerClass(IMessage.class, MessageImpl.class, true);
    }

    private SmsBackupLogic(Context context) {

        // BDUSS auth uses the constructor that also takes an app id and the build id; any other
        // auth type passes only the BDUSS value, the uid and the context.
        if (AuthType.BDUSS == AccountUtils.authType) {
            pimClient = new PimClient(AccountUtils.getInstance().getBduss(), "YOUR_PIM_APP_ID",
                    GlobalConfig.buildId, AccountUtils.getInstance().getUid(), context);
        } else {
            pimClient = new PimClient(AccountUtils.getInstance().getBduss(),
                    AccountUtils.getInstance().getUid(), context);
        }

    }

    public static SmsBackupLogic getInstance(Context context) {
        // The unsynchronized check keeps the common path lock-free, and the second check inside
        // the lock stops two threads from both constructing. Only the first call's context is
        // used.
        if (instance == null) {
            synchronized (SmsBackupLogic.class) {
                if (instance == null) instance = new SmsBackupLogic(context);
            }
        }
        return instance;
    }

    /**
     * 重置单例，下次获取时按当前账号重建
     */
    public static void resetInstance() {
        // Does not cancel work on the old client, and callers still holding the previous instance
        // keep using it.
        instance = null;
    }

    public void setBackupChoice(boolean smsChecked, boolean mmsChecked) {
        // Example: sms true with mms false selects SMS-only incremental mode and counts
        // choose_backup_sms. Both true selects combined incremental mode and records no statistic.
        if (smsChecked && mmsChecked) {
            // 增量信短
            config = PimConfig.makeBackupConfig(PimConfig.MessageType.MessageType_SMSAndMMS,
                    PimConfig.MessageBackupMode.MessageBackupMode_Increment);
        } else if (smsChecked) {
            NetdiskStatisticsLog.increaseCount("choose_backup_sms");
            config = PimConfig.makeBackupConfig(PimConfig.MessageType.MessageType_SMS,
                    PimConfig.MessageBackupMode.MessageBackupMode_Increment);
        } else if (mmsChecked) {
            NetdiskStatisticsLog.increaseCount("choose_backup_mms");
            config = PimConfig.makeBackupConfig(PimConfig.MessageType.MessageType_MMS,
                    PimConfig.MessageBackupMode.MessageBackupMode_Increment);
        } else {
            // invalid
            config = null;
        }
    }

    /**
     * 增量备份短信
     */
    public void startBackup(IPimTaskListener listener) {
        // Returns without any callback when either the config or the listener is missing, so the
        // listener never hears about a skipped start.
        if (config != null && listener != null) {
            pimClient.startMsgBackup(listener, config);
        }
    }

    public void cancelBackup() {
        pimClient.cancelMsgBackup();
    }

    public PimDeviceListBean getCloudDeviceList() {
        return pimClient.getCloudDeviceList();
    }

    public int getCloudMessageCount() {
        int cloudMessageCount;
        PimMsgCountBean countBean = pimClient.getCloudMsgCount();
        // Error code 0 means the query succeeded: the fresh count is cached and returned. Any
        // other code returns the cached count, which is 0 if none was ever stored.
        if (countBean.getErrorCode() == 0) {
            long webMsgCount = countBean.getWebMsgCount();
            SmsBackupPrefs.setCloudMessageCount(webMsgCount);
            cloudMessageCount = (int)webMsgCount;

        } else {
            cloudMessageCount = (int)SmsBackupPrefs.getCloudMessageCount();
        }
        return cloudMessageCount;
    }

    public int getLocalMessageCount() {
        long localPhoneCount = 0;
        // A new module instance is created per call. A failure while counting is logged and yields
        // 0, which SmsCountTask treats as nothing to back up.
        IMessage message = ModuleManager.getInstance().newModule(IMessage.class);
        try {
            localPhoneCount =
                    message.getMessageCount(IMessage.MsgType.TypeSMS, -1, -1);
        } catch (Exception e) {
            Logger.error("SmsmmsBackupLogic", e.getMessage());
        }
        return (int)localPhoneCount;
    }


    // 手机端增量恢复，手机端全量恢复
    public void startRestore(IPimTaskListener taskListener, boolean isIncrementRestore,
            String deviceName) {

        PimConfig backupPimConfig = null;
        // Both branches restore SMS only, from the named device; the flag picks incremental or
        // device mode and decides which statistic is counted.
        if (isIncrementRestore) {
            backupPimConfig = PimConfig.makeRestoreConfig(PimConfig.MessageType.MessageType_SMS,
                    PimConfig.MessageRestoreMode.MessageRestoreMode_Increment, deviceName);
            NetdiskStatisticsLog.increaseCount("use_sms_mms_restore_all");
            pimClient.startMsgRestore(taskListener, backupPimConfig);

        } else {
            backupPimConfig = PimConfig.makeRestoreConfig(PimConfig.MessageType.MessageType_SMS,
                    PimConfig.MessageRestoreMode.MessageRestoreMode_Device, deviceName);
            NetdiskStatisticsLog.increaseCount("use_sms_mms_restore_device");
            pimClient.startMsgRestore(taskListener, backupPimConfig);

        }
    }

    public void cancelRestore() {
        // #取消恢复(注：#增量恢复手机端、#手机端全量恢复)
        pimClient.cancelMsgRestore();
    }

    public int getMaxBatchSize(Context context) {
        int maxBackupsCount;
        // Fixed at 10000; the context argument is not read.
        maxBackupsCount = 10000;
        return maxBackupsCount;
    }
}
