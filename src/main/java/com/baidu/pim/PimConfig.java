package com.baidu.pim;

/**
 * pim sdk的配置信息类
 * 
 */
public class PimConfig {

    /**
     * 备份恢复的消息类型
     * 
     * 
     */
    public static enum MessageType {
        // 短信
        MessageType_SMS,
        // 彩信
        MessageType_MMS,
        // 短信及彩信
        MessageType_SMSAndMMS,
    }

    /**
     * 恢复的方式
     * 
     * 
     */
    public static enum MessageRestoreMode {
        // 增量恢复
        MessageRestoreMode_Increment,
        // 设备恢复
        MessageRestoreMode_Device,
    }

    /**
     * 备份的方式
     * 
     * 
     */
    public static enum MessageBackupMode {
        // 增量备份
        MessageBackupMode_Increment,
        // 全量备份
        MessageBackupMode_Full,
    }

    // 配置信息类
    private MessageBackupMode mMsgBackupMode = MessageBackupMode.MessageBackupMode_Increment;

    /**
     * One object holds both backup and restore settings. Fields a factory does not set keep these
     * defaults.
     */
    private MessageRestoreMode mMsgRestoreMode = MessageRestoreMode.MessageRestoreMode_Increment;

    /**
     * Every restore factory except the message-type overload leaves this at SMS plus MMS.
     */
    private MessageType mMessageType = MessageType.MessageType_SMSAndMMS;

    // 恢复选择的设备Id
    private String mMsgRestoreDevice = "";

    /**
     * The counts and times are plain strings passed through unparsed. They stay null unless the
     * matching overload sets them.
     */
    private String mSmsRestoreMaxCount;

    private String mMmsRestoreMaxCount;

    private String mSmsRestoreStartTime;

    private String mSmsResotreEndTime;

    private String mMmsRestoreStartTime;

    private String mMmsResotreEndTime;

    /**
     * 构造函数
     */
    private PimConfig() {
        // The constructor is private, so instances come only from the static make* factories.
        mMsgBackupMode = MessageBackupMode.MessageBackupMode_Increment;
        mMsgRestoreMode = MessageRestoreMode.MessageRestoreMode_Increment;
    }

    /**
     * 生成消息备份配置信息
     * 
     * @param messageType 备份的消息类型。
     * @param backupMode 备份的方式
     * @return Config 返回配置信息。
     */
    public static PimConfig makeBackupConfig(MessageType messageType, MessageBackupMode backupMode) {
        // A backup config keeps the restore device as "" and the restore mode as Increment.
        PimConfig config = new PimConfig();
        config.mMessageType = messageType;
        config.mMsgBackupMode = backupMode;
        return config;
    }

    /**
     * 生成消息增量恢复配置信息
     * 
     * @param restoreMode 恢复的方式
     * @param restoreDevice 恢复的设备名称
     * @return Config 返回配置信息。
     */
    public static PimConfig makeRestoreConfig(MessageRestoreMode restoreMode, String restoreDevice) {
        PimConfig config = new PimConfig();
        config.mMsgRestoreMode = restoreMode;
        config.mMsgRestoreDevice = restoreDevice;
        return config;
    }

    /**
     * 生成消息分次恢复配置信息
     * 
     * @param restoreMode 恢复的方式
     * @param restoreDevice 恢复的设备名称
     * @param smsMaxCount 短信恢复的最大条数
     * @param mmsMaxCount 彩信恢复的最大条数
     * @return Config 返回配置信息。
     */
    public static PimConfig makeRestoreConfig(MessageRestoreMode restoreMode, String restoreDevice,
            String smsMaxCount, String mmsMaxCount) {
        // The time fields stay null here. No factory sets both the max counts and a time range on
        // one config.
        PimConfig config = new PimConfig();
        config.mMsgRestoreMode = restoreMode;
        config.mMsgRestoreDevice = restoreDevice;
        config.mSmsRestoreMaxCount = smsMaxCount;
        config.mMmsRestoreMaxCount = mmsMaxCount;
        return config;
    }

    /**
     * 生成消息按时间恢复配置信息
     * 
     * @param restoreMode 恢复的方式
     * @param restoreDevice 恢复的设备名称
     * @param smsStartTime 短信恢复的开始时间
     * @param smsEndTime 短信恢复的结束时间
     * @param mmsStartTime 彩信恢复的开始时间
     * @param mmsEndTime 彩信恢复的结束时间
     * @return Config 返回配置信息。
     */
    public static PimConfig makeRestoreConfig(MessageRestoreMode restoreMode, String restoreDevice,
            String smsStartTime, String smsEndTime, String mmsStartTime, String mmsEndTime) {
        // The max-count fields stay null here.
        PimConfig config = new PimConfig();
        config.mMsgRestoreMode = restoreMode;
        config.mMsgRestoreDevice = restoreDevice;
        config.mSmsRestoreStartTime = smsStartTime;
        config.mSmsResotreEndTime = smsEndTime;
        config.mMmsRestoreStartTime = mmsStartTime;
        config.mMmsResotreEndTime = mmsEndTime;
        return config;
    }

    /**
     * 生成按消息类型恢复配置信息
     * 
     * @param messageType 恢复的消息类型
     * @param restoreMode 恢复的方式
     * @param restoreDevice 恢复的设备名称
     * @return Config 返回配置信息。
     */
    public static PimConfig makeRestoreConfig(MessageType messageType, MessageRestoreMode restoreMode,
            String restoreDevice) {
        // This is the only restore factory that sets the message type. PimClient's default restore
        // uses it.
        PimConfig config = new PimConfig();
        config.mMessageType = messageType;
        config.mMsgRestoreMode = restoreMode;
        config.mMsgRestoreDevice = restoreDevice;
        return config;
    }

    /**
     * 返回消息类型
     * 
     * @return MessageType 返回消息类型。
     */
    public final MessageType getMessageType() {
        return mMessageType;
    }

    /**
     * 获取mms恢复的结束时间
     */
    public String getMmsResotreEndTime() {
        // Returns null unless the config was built by the time-range overload.
        return mMmsResotreEndTime;
    }

    /**
     * 获取mms恢复的最大条数
     */
    public String getMmsRestoreMaxCount() {
        // Returns null unless the config was built by the max-count overload.
        return mMmsRestoreMaxCount;
    }

    /**
     * 获取mms恢复开始的时间
     */
    public String getMmsRestoreStartTime() {
        return mMmsRestoreStartTime;
    }

    /**
     * 返回消息备份模式配置信息。
     * 
     * @return MessageBackupMode 返回备份模式。
     */
    public final MessageBackupMode getMsgBackupMode() {
        return mMsgBackupMode;
    }

    /**
     * 返回消息的恢复设备名称
     * 
     * @return String 返回恢复的设备名称。
     */
    public final String getMsgRestoreDevice() {
        return mMsgRestoreDevice;
    }

    /**
     * 返回消息恢复模式配置信息。
     * 
     * @return MessageRestoreMode 返回恢复模式。
     */
    public final MessageRestoreMode getMsgRestoreMode() {
        return mMsgRestoreMode;
    }

    /**
     * 获取sms恢复的结束时间
     */
    public String getSmsResotreEndTime() {
        return mSmsResotreEndTime;
    }

    /**
     * 获取sms恢复的最大条数
     */
    public String getSmsRestoreMaxCount() {
        return mSmsRestoreMaxCount;
    }

    /**
     * 获取sms恢复开始的时间
     */
    public String getSmsRestoreStartTime() {
        return mSmsRestoreStartTime;
    }
}
