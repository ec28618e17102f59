/*
 * Options for message backup and restore: which message kinds to handle, incremental or full
 * backup, and incremental or per-device restore with the device name. The constructor is private
 * and there are no setters, so instances come only from the static factories. Each factory starts
 * from the defaults (increment modes, SMS and MMS, empty device string) and overwrites just the
 * fields that operation uses, so a backup config keeps the default restore settings and the
 * reverse.
 */
package com.baidu.pimcontact;

public class PimConfig {
    
    public enum MessageMode {
        MessageMode_SMS, MessageMode_MMS, MessageMode_SMSAndMMS
    }
    
    public enum MsgBackupMode {
        MsgBackupMode_Increment, MsgBackupMode_Full
    }
    
    public enum MsgRestoreMode {
        MsgRestoreMode_Increment, MsgRestoreMode_Device
    }
    
    /**
     * Restates the increment defaults already set by the field initializers; the factories rely on
     * these for any field they leave untouched.
     */
    private PimConfig() {
        mMsgBackupMode = MsgBackupMode.MsgBackupMode_Increment;
        mMsgRestoreMode = MsgRestoreMode.MsgRestoreMode_Increment;
    }
    
    private MsgBackupMode mMsgBackupMode = MsgBackupMode.MsgBackupMode_Increment;
    
    private MsgRestoreMode mMsgRestoreMode = MsgRestoreMode.MsgRestoreMode_Increment;
    
    private MessageMode mMessageMode = MessageMode.MessageMode_SMSAndMMS;
    
    private String mMsgRestoreDevice = "";
    
    public final MessageMode getMessageMode() {
        return mMessageMode;
    }
    
    public final MsgBackupMode getMsgBackupMode() {
        return mMsgBackupMode;
    }
    
    public final String getMsgRestoreDevice() {
        return mMsgRestoreDevice;
    }
    
    public final MsgRestoreMode getMsgRestoreMode() {
        return mMsgRestoreMode;
    }
    
    public static PimConfig makeBackupConfig(MessageMode messageMode,
            MsgBackupMode backupMode) {
        PimConfig config = new PimConfig();
        config.mMessageMode = messageMode;
        config.mMsgBackupMode = backupMode;
        return config;
    }
    
    /**
     * Arguments are stored without null checks, so a null passed here is what the matching getter
     * later returns.
     */
    public static PimConfig makeRestoreConfig(MessageMode messageMode,
            MsgRestoreMode restoreMode, String restoreDevice) {
        PimConfig config = new PimConfig();
        config.mMessageMode = messageMode;
        config.mMsgRestoreMode = restoreMode;
        config.mMsgRestoreDevice = restoreDevice;
        return config;
    }
    
    /**
     * Leaves the message mode at its SMS-and-MMS default.
     */
    public static PimConfig makeRestoreConfig(MsgRestoreMode restoreMode,
            String restoreDevice) {
        PimConfig config = new PimConfig();
        config.mMsgRestoreMode = restoreMode;
        config.mMsgRestoreDevice = restoreDevice;
        return config;
    }
    
}
