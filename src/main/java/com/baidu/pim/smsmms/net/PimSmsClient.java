/*
 * Serves as the public client for backing up and restoring SMS and MMS messages and for querying
 * cloud devices and message counts. A static block registers an implementation class, looked up by
 * name, for IMessageProcessor. Each public constructor validates its credentials and calls init(),
 * which writes them into the IConfig module and then obtains the message processor. Every
 * operation afterwards delegates to that processor; when it is null, operations only log, and the
 * two query methods return fallback beans instead.
 */
package com.baidu.pim.smsmms.net;

import android.content.Context;

import com.baidu.commoncontact.BaiduSDKIdentityManager;
import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimConfig;
import com.baidu.pim.PimDeviceListBean;
import com.baidu.pim.PimMsgCountBean;
import com.baidu.pim.smsmms.IMessageProcessor;
import com.baidu.commoncontact.cfg.IConfig;

/**
 * @brief 短信安全备份客户端
 * @details 用于操作短信备份恢复功能
 */
public class PimSmsClient {
    
    private static final String TAG = PimSmsClient.class.getName();
    
    /**
     * Set once by init() from ModuleManager; every public method checks it for null and then only
     * logs or returns a fallback bean.
     */
    private IMessageProcessor mMessageProcessor = null;
    
    static {
        // Runs once at class load; if the implementation class is absent, Class.forName throws and
        // the exception is only logged, leaving IMessageProcessor unregistered.
        try {
            Class mms2SmsProcessor = Class.forName("com.baidu.pim.impl.MessageProcessorImpl");
            if(mms2SmsProcessor != null){
                ModuleManager.getInstance().registerClass(IMessageProcessor.class, 
                        mms2SmsProcessor, true);
            }
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        }
    }

    /**
     * @brief PimSmsClient private constructor
     */
    private PimSmsClient() {

    }

    /**
     * @brief PimSmsClient 构造函数
     * 
     * @param accessToken 百度外部接口返回的accessToken
     * @param userId 标志客户唯一身份的UID,不同的用户需保证该UID不同，否则会造成进行增量备份数据时的数据丢失
     * @param context
     */
    public PimSmsClient(String accessToken, String userId, Context context) {
        // accessToken must be non-null, since indexOf is called on it directly; tokens containing
        // &, | or ^ are rejected.
        this();
        if (accessToken.indexOf("&") != -1 || 
                accessToken.indexOf("|") != -1 || 
                accessToken.indexOf("^") != -1) {
            throw new IllegalArgumentException("AccessToken Illegal.");
        }
        // trim() makes an all-whitespace userId count as empty.
        if(userId == null || userId.trim().length() == 0){
            throw new IllegalArgumentException("请设置非空的标志用户唯一身份的UID,"
                    + "不同的用户需保证该UID不同，否则会造成进行增量备份数据时的数据丢失");
        }
        // Token login: bduss, appId and channel are passed empty, so init() skips them, and
        // loginType is 0.
        init("", "", accessToken, userId, context, 
                0, "");
    }

    /**
     * @brief PimSmsClient 构造函数
     * 
     * @param bduss 代表用户身份
     * @param appId 代表调用此接口的第三方App标识
     * @param channel 百度产品的渠道号
     * @param userId   标志客户唯一身份的UID,不同的用户需保证该UID不同，否则会造成进行增量备份数据时的数据丢失
     * @param context
     */
    public PimSmsClient(String bduss, String appId, String channel, String userId, Context context) {
        this();
        // Checks run in the order bduss, appId, userId, channel, and the first failing one decides
        // which IllegalArgumentException the caller sees.
        if (bduss == null || bduss.trim().length() == 0) {
            throw new IllegalArgumentException("请设置正确的bduss");
        }
        if (appId == null || appId.trim().length() == 0) {
            throw new IllegalArgumentException("请设置正确的appID");
        }
        
        if(userId == null || userId.trim().length() == 0){
            throw new IllegalArgumentException("请设置非空的标志用户唯一身份的UID,"
                    + "不同的用户需保证该UID不同，否则会造成进行增量备份数据时的数据丢失");
        }
        
        if(channel == null || channel.trim().length() == 0){
            throw new IllegalArgumentException("请设置非空的渠道号");
        }
        
        // bduss login with an empty token and loginType 1; channel was checked non-blank, so
        // init() always passes it on as the CID.
        init(bduss, appId, "", userId, context, 1, channel);
    }

    /**
     * @brief 安全备份客户端初始化接口
     * 
     * @param bduss 代表用户身份
     * @param appId 代表调用此接口的第三方App标识
     * @param accessToken 百度外部接口返回的accessToken
     * @param userId 标志客户唯一身份的UID
     * @param context 上下文对象
     * @param loginType 0表示accessToken登录。1表示bduss登录
     * @param channel 百度产品的渠道号
     */
    private void init(String bduss, String appId, String accessToken, 
            String userId, Context context, int loginType, String channel) {
        
        // 初始化配置类
        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);

        // Each value is written only when non-blank, so blank arguments leave the matching IConfig
        // setting untouched.
        if (bduss != null && bduss.trim().length() > 0) {
            config.setBduss(bduss);
        }

        if (accessToken != null && accessToken.trim().length() > 0) {
            config.setAccessToken(accessToken);
        }

        if (appId != null && appId.trim().length() > 0) {
            config.setAppId(appId);
        }

        if (context != null) {
            // Stores the application context, not the context that was passed in.
            config.setApplicationContext(context.getApplicationContext());
        }
        
        if(userId != null && userId.trim().length() > 0){
            config.setUserId(userId);
        }
        
        if(channel != null && channel.trim().length() > 0){
            BaiduSDKIdentityManager.getInstance(context).setCIDForBaiduProduct(channel);
        }

        // Written unconditionally, unlike the values above.
        config.setLoginType(loginType);

        // Resolved after the config is filled in; a null result makes every public operation a
        // logged no-op or a fallback.
        mMessageProcessor = ModuleManager.getInstance().newModule(IMessageProcessor.class);

    }

    /**
     * @brief 开始备份数据（短信和彩信，增量备份）
     * 
     * @param msgBackupListener 备份回调接口
     */
    private void startMsgBackup(IPimTaskListener msgBackupListener) {
        // Backs up SMS and MMS together in increment mode.
        startMsgBackup(msgBackupListener, PimConfig.makeBackupConfig(
                PimConfig.MessageType.MessageType_SMSAndMMS, 
                PimConfig.MessageBackupMode.MessageBackupMode_Increment));
    }

    /**
     * @brief 开始短信恢复操作（短信和彩信，增量恢复）
     * 
     * @param msgRestoreListener 短信恢复相关回调接口
     */
    private void startMsgRestore(IPimTaskListener msgRestoreListener) {
        if (mMessageProcessor != null) {
            IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
            // The device id from IConfig becomes the imei of the restore config, together with SMS
            // plus MMS in increment mode.
            String Imei = config.getDeviceId();
            
            startMsgRestore(msgRestoreListener, 
                    PimConfig.makeRestoreConfig(PimConfig.MessageType.MessageType_SMSAndMMS, 
                    PimConfig.MessageRestoreMode.MessageRestoreMode_Increment, Imei));
        } else {
            BaiduLogUtil.d(TAG, "mMsgProcessor null");
        }
    }

    /**
     * @brief 取消备份
     * 
     */
    public void cancelMsgBackup() {
        // 通过短信管理器的接口触发取消备份
        if (mMessageProcessor != null) {
            mMessageProcessor.cancelBackup();
        } else {
            BaiduLogUtil.d(TAG, "mMsgProcessor null");
        }
    }

    /**
     * @brief 取消恢复
     * 
     */
    public void cancelMsgRestore() {
        // 通过短信管理器的接口触发取消恢复
        if (mMessageProcessor != null) {
            mMessageProcessor.cancelRestore();
        } else {
            BaiduLogUtil.d(TAG, "mMsgProcessor null");
        }
    }

    /**
     * @brief 获取该用户下云端设备列表
     * 
     * @return PimDeviceListBean 设备列表信息
     */
    public PimDeviceListBean getCloudDeviceList() {
        PimDeviceListBean result = null;
        if (mMessageProcessor != null) {
            result = mMessageProcessor.getCloudDeviceList();
        } else {
            BaiduLogUtil.d(TAG, "mMsgProcessor null");
            // With a null processor the caller gets an empty bean rather than null.
            result = new PimDeviceListBean();
        }
        return result;
    }

    /**
     * @brief 获取该用户云端已备份短信总条数
     */
    public PimMsgCountBean getCloudMsgCount() {
        PimMsgCountBean pimMsgCountBean = null;
        if (mMessageProcessor != null) {
            pimMsgCountBean = mMessageProcessor.getCloudMsgCount();
        } else {
            BaiduLogUtil.d(TAG, "mMsgProcessor null");
            // The fallback carries code 39306 and -1 in both numeric fields.
            pimMsgCountBean = new PimMsgCountBean(39306, "unknow error", -1L, -1L);
        }
        return pimMsgCountBean;
    }

    /**
     * @brief 开始备份数据
     * 
     * @param msgBackupListener 备份回调接口
     * @param pimConfig 此次备份需要使用的配置信息
     */
    public void startMsgBackup(IPimTaskListener msgBackupListener, PimConfig pimConfig) {
        if (mMessageProcessor != null) {
            // With a null processor the request is dropped after a log line and the listener is
            // not passed anywhere.
            mMessageProcessor.startBackup(msgBackupListener, pimConfig);
        } else {
            BaiduLogUtil.d(TAG, "mMsgProcessor null");
        }
    }

    /**
     * @brief 开始短信恢复操作
     * 
     * @param msgRestoreListener 短信恢复回调接口
     * @param pimConfig 此次恢复需要使用的配置信息
     */
    public void startMsgRestore(IPimTaskListener msgRestoreListener, PimConfig pimConfig) {
        if (mMessageProcessor != null) {
            // Same null handling as startMsgBackup: the restore is only logged and the listener is
            // not used.
            mMessageProcessor.startRestore(msgRestoreListener, pimConfig);
        } else {
            BaiduLogUtil.d(TAG, "mMsgProcessor null");
        }
    }

}
