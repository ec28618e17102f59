/*
 * Entry point for message backup and restore. A constructor checks one of two credential sets,
 * then init writes them into a new IConfig module, records the login type and obtains an
 * IMessageProcessor from ModuleManager. The static block registers the IMessageProcessor
 * implementation class with ModuleManager by name before any constructor can reach init. Each
 * public operation forwards to that processor; when it is null, the operation only logs, or
 * returns a default bean.
 */
package com.baidu.pim;

import android.content.Context;

import com.baidu.commoncontact.BaiduSDKIdentityManager;
import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.IMessageProcessor;
import com.baidu.commoncontact.cfg.IConfig;

/**
 * PIM 对外主接口类.
 * 
 * 
 */
public class PimClient {
    private static final String TAG = PimClient.class.getName();

    /**
     * PIM 模块不同功能的处理类
     */
    private IMessageProcessor mMessageProcessor;

    static {
        // Any exception here, such as ClassNotFoundException when the class cannot be found, is
        // caught and logged, so a failed lookup does not stop PimClient itself from loading.
        try {
            Class messageProcessorImpl = Class.forName("com.baidu.pim.impl.MessageProcessorImpl");
            if (null != messageProcessorImpl) {
                ModuleManager.getInstance().registerClass(IMessageProcessor.class, messageProcessorImpl,
                        true);
            }
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        }
    }

    /**
     * Both public constructors call this first, so mMessageProcessor stays null until init runs
     * after every argument check has passed.
     */
    private PimClient() {
        mMessageProcessor = null;
    }

    /**
     * 构造函数，传递openapi登录获取的accesstoken，userId，appContext
     * 
     * @param accesstoken
     * @param userId 百度账号的唯一标志，不同的百度账号该值不同
     * @param appContext
     * @throws IllegalArgumentException 配置不正确
     */
    public PimClient(String accesstoken, String userId, Context appContext) {
        this();

        // Rejects a token that contains &, | or ^. An empty token passes this check, and a null
        // token throws NullPointerException from indexOf rather than IllegalArgumentException.
        if (accesstoken.indexOf("&") != -1 || accesstoken.indexOf("|") != -1 || accesstoken.indexOf("^") != -1) {
            throw new IllegalArgumentException("AccessToken Illegal.");
        }

        // userId must be non-null and contain a non-whitespace character; the message warns that
        // different users need different IDs or incremental backup data can be lost.
        if (null == userId || userId.trim().length() == 0) {
            throw new IllegalArgumentException("请设置非空的标志用户唯一身份的UID,"
                    + "不同的用户需保证该UID不同，否则会造成进行增量备份数据时的数据丢失");
        }
        // 使用accesstoken登录
        this.init("", "", accesstoken, userId, appContext, 0, "");
    }
    /**
     * 构造函数，传递BDUSS，appId，CID，userId，appContext
     * 
     * @param bduss
     * @param appId
     * @param cid
     * @param userId 百度账号的唯一标志，不同的百度账号该值不同
     * @param appContext
     * @throws IllegalArgumentException 配置不正确
     */
    public PimClient(String bduss, String appId, String cid, String userId, Context appContext) {
        this();

        // Checks run in the order bduss, appId, userId, cid, so only the first bad value is
        // reported; each must be non-null and contain a non-whitespace character.
        if (null == bduss || bduss.trim().length() == 0) {
            throw new IllegalArgumentException("请设置正确的bduss");
        }

        if (null == appId || appId.trim().length() == 0) {
            throw new IllegalArgumentException("请设置正确的appID");
        }

        if (null == userId || userId.trim().length() == 0) {
            throw new IllegalArgumentException("请设置非空的标志用户唯一身份的UID,"
                    + "不同的用户需保证该UID不同，否则会造成进行增量备份数据时的数据丢失");
        }
        if (null == cid || cid.trim().length() == 0) {
            throw new IllegalArgumentException("请设置非空的渠道号");
        }
        // 使用传入的BDUSS进行登录
        this.init(bduss, appId, "", userId, appContext, 1, cid);
    }

    /**
     * 初始化函数，保存配置信息，并创建消息处理模块
     * 
     * @param bduss
     * @param appId
     * @param accesstoken
     * @param userId
     * @param appContext
     * @param loginType 登陆方式，0表示使用accesstoken， 1是使用bduss
     * @param cid
     */
    private void init(String bduss, String appId, String accesstoken, String userId, Context appContext,
            int loginType, String cid) {
        // 初始化存取Config，并创建新的对象
        IConfig cfg = ModuleManager.getInstance().newModule(IConfig.class);
        // bduss赋值给Config
        if (null != bduss && bduss.trim().length() > 0) {
            // The constructors pass empty strings for the credentials of the login method they do
            // not use, and these guards skip them, so only the chosen method's values reach the
            // config.
            cfg.setBduss(bduss);
        }
        // accesstoken赋值给Config
        if (null != accesstoken && accesstoken.trim().length() > 0) {
            cfg.setAccessToken(accesstoken);
        }
        // appId赋值给Config
        if (null != appId && appId.trim().length() > 0) {
            cfg.setAppId(appId);
        }
        if (null != appContext) {
            // Stores the process-wide application context, not the context passed in.
            cfg.setApplicationContext(appContext.getApplicationContext());
        }
        // 账号唯一身份赋值给Config
        if (null != userId && userId.trim().length() > 0) {
            cfg.setUserId(userId);
        }
        // 渠道号
        if (null != cid && cid.trim().length() > 0) {
            // 存储CID
            BaiduSDKIdentityManager.getInstance(appContext).setCIDForBaiduProduct(cid);
        }
        // 设置登陆类型
        cfg.setLoginType(loginType);

        // 初始化各个功能的处理类，并创建新的对象
        mMessageProcessor = ModuleManager.getInstance().newModule(IMessageProcessor.class);
    }

    /**
     * 设定配置数据，开启BackUp
     */
    private void startMsgBackup(IPimTaskListener l) {
        // Defaults to both SMS and MMS in incremental mode, then delegates to the public overload.
        startMsgBackup(l, PimConfig.makeBackupConfig(PimConfig.MessageType.MessageType_SMSAndMMS,
                PimConfig.MessageBackupMode.MessageBackupMode_Increment));
    }

    /**
     * 设定配置数据，开启消息恢复
     */
    private void startMsgRestore(IPimTaskListener l) {
        if (null != mMessageProcessor) {
            // The restore device is the device id read from a newly requested IConfig module; both
            // SMS and MMS are restored in incremental mode.
            IConfig cfg = ModuleManager.getInstance().newModule(IConfig.class);
            String deviceId = cfg.getDeviceId();
            startMsgRestore(l, PimConfig.makeRestoreConfig(PimConfig.MessageType.MessageType_SMSAndMMS,
                    PimConfig.MessageRestoreMode.MessageRestoreMode_Increment, deviceId));
        } else {
            BaiduLogUtil.d(TAG, "mMsgProcessor null");
        }
    }

    /**
     * 运行中停止消息备份任务
     */
    public void cancelMsgBackup() {
        // Without a processor there is nothing to cancel, so the call only logs.
        if (null != mMessageProcessor) {
            mMessageProcessor.cancelBackup();
        } else {
            BaiduLogUtil.d(TAG, "mMsgProcessor null");
        }
    }

    /**
     * 运行中停止消息恢复任务
     */
    public void cancelMsgRestore() {
        if (null != mMessageProcessor) {
            mMessageProcessor.cancelRestore();
        } else {
            BaiduLogUtil.d(TAG, "mMsgProcessor null");
        }
    }

    /**
     * 获取云端备份的设备列表
     * 
     * @return 返回设备列表对象。
     */
    public PimDeviceListBean getCloudDeviceList() {
        PimDeviceListBean itemList;
        if (null != mMessageProcessor) {
            itemList = mMessageProcessor.getCloudDeviceList();
        } else {
            BaiduLogUtil.d(TAG, "mMsgProcessor null");
            // The no-arg constructor gives an empty list with the default NO_ERROR code and "no
            // error" message.
            itemList = new PimDeviceListBean();
        }
        return itemList;
    }

    /**
     * 获取云端短信、彩信的条数
     * 
     * @return 返回给用户短信、彩信的条数对象。
     */
    public PimMsgCountBean getCloudMsgCount() {
        PimMsgCountBean msgCountBean;
        if (null != mMessageProcessor) {
            msgCountBean = mMessageProcessor.getCloudMsgCount();
        } else {
            BaiduLogUtil.d(TAG, "mMsgProcessor null");
            // Failure bean: code ERROR_PIM_UNKNOW (39306) and both counts set to
            // ERROR_DEFAULTERROR (-1). A caller can detect it by the code or by the negative
            // counts.
            msgCountBean = new PimMsgCountBean(ErrorCode.ERROR_PIM_UNKNOW, "unknow error", ErrorCode.ERROR_DEFAULTERROR,
                    ErrorCode.ERROR_DEFAULTERROR);
        }
        return msgCountBean;
    }

    /**
     * 设定配置数据，开启BackUp
     * 
     * @param l
     * @param config
     */
    public void startMsgBackup(IPimTaskListener l, PimConfig config) {
        // The listener and config go to the processor as given. Without a processor the listener
        // receives no callback, only a log line.
        if (null != mMessageProcessor) {
            mMessageProcessor.startBackup(l, config);
        } else {
            BaiduLogUtil.d(TAG, "mMsgProcessor null");
        }
    }

    /**
     * 设定配置数据，开启消息恢复
     * 
     * @param l
     * @param config
     */
    public void startMsgRestore(IPimTaskListener l, PimConfig config) {
        // Same rule as backup: with no processor, l is never called back.
        if (null != mMessageProcessor) {
            mMessageProcessor.startRestore(l, config);
        } else {
            BaiduLogUtil.d(TAG, "mMsgProcessor null");
        }
    }

}
