/*
 * Entry point that sets up a contact sync session and forwards start and cancel calls to an
 * IContactProcessor. A static block registers the implementation class with ModuleManager, looked
 * up by name, when this class loads. Each public constructor validates its credentials and calls
 * init, which fills an IConfig module with the credentials, context, user id and login type,
 * obtains the processor, copies any key/value settings from ConfigUtil.loadXML into the config and
 * initialises logging.
 */
package com.baidu.pimcontact;

import android.content.Context;

import com.baidu.commoncontact.BaiduSDKIdentityManager;
import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.ConfigUtil;
import com.baidu.pimcontact.contact.IContactProcessor;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 操作接口对象
 * 
 * 集合了联系人增量同步所需要的接口对象，实际没有任何工作逻辑，创建对象后可以调用
 */
public class PimContactClient {
    private static final String TAG = PimContactClient.class.getName();

    private IContactProcessor mCantactProcessor = null;

    /**
     * 注册module
     */
    static {
        // Runs once at class load; if the named class is not on the classpath, Class.forName
        // throws, the exception is only logged and no registration is made.
        try {
            Class<?> factoryImpl = Class
                    .forName("com.baidu.pimcontact.impl.ContactProcessorImpl");
            if (null != factoryImpl) {
                ModuleManager.getInstance().registerClass(IContactProcessor.class,
                        factoryImpl, true);
            }
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        }
    }

    private PimContactClient() {

    }

    /**
     * Access-token login, recorded as login type 0: a token containing &, | or ^ is rejected, a
     * null token throws NullPointerException at indexOf, and bduss, appID and cid go to init empty
     * so their setters are skipped.
     */
    public PimContactClient(String accessToken, String uid, Context ctx) {
        this();
        if (accessToken.indexOf("&") != -1 || accessToken.indexOf("|") != -1
                || accessToken.indexOf("^") != -1) {
            throw new IllegalArgumentException("AccessToken Illegal.");
        }
        if (null == uid || 0 >= uid.trim().length()) {
            throw new IllegalArgumentException("请设置非空的标志用户唯一身份的UID,不同的用户需保证该UID不同，否则会造成进行增量备份数据时的数据丢失");
        }
        init("", "", accessToken, uid, ctx, 0, "");
    }

    /**
     * Bduss login, recorded as login type 1: every argument must be non-null and non-blank after
     * trimming, and the access token goes to init empty so it is not set.
     */
    public PimContactClient(String bduss, String appID, String cid, String uid, Context ctx) {
        this();
        if (null == bduss || 0 >= bduss.trim().length()) {
            throw new IllegalArgumentException("请设置正确的bduss");
        }
        if (null == appID || 0 >= appID.trim().length()) {
            throw new IllegalArgumentException("请设置正确的appID");
        }
        if (null == uid || 0 >= uid.trim().length()) {
            throw new IllegalArgumentException("请设置非空的标志用户唯一身份的UID,不同的用户需保证该UID不同，否则会造成进行增量备份数据时的数据丢失");
        }
        if (null == cid || 0 >= cid.trim().length()) {
            throw new IllegalArgumentException("请设置非空的渠道号");
        }
        init(bduss, appID, "", uid, ctx, 1, cid);
    }

    /**
     * Each string reaches the config only when non-null and non-blank after trimming, so an empty
     * argument leaves its setter uncalled; the channel id goes to BaiduSDKIdentityManager with the
     * given context instead of into the config.
     */
    private void init(String bduss, String appID, String accessToken, String uid, Context ctx,
            int loginType, String cid) {

        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);

        if (null != bduss && bduss.trim().length() > 0) {
            config.setBduss(bduss);
        }
        if (null != accessToken && accessToken.trim().length() > 0) {
            config.setAccessToken(accessToken);
        }
        if (null != appID && appID.trim().length() > 0) {
            config.setAppId(appID);
        }
        if (null != ctx) {
            config.setApplicationContext(ctx.getApplicationContext());
        }
        if (null != uid && uid.trim().length() > 0) {
            config.setUserId(uid);
        }
        if (null != cid && cid.trim().length() > 0) {
            BaiduSDKIdentityManager.getInstance(ctx).setCIDForBaiduProduct(cid);
        }
        // Set unconditionally, unlike the optional strings above: 0 from the access-token
        // constructor, 1 from the bduss constructor.
        config.setLoginType(loginType);

        mCantactProcessor = ModuleManager.getInstance().newModule(IContactProcessor.class);

        // A null result is replaced by an empty map, and every loaded key/value pair is then put
        // into the config after the login settings above.
        HashMap<String, String> map = ConfigUtil.loadXML();
        if (null == map) {
            map = new HashMap<String, String>();
        }
        if (null != map && map.size() > 0) {
            Iterator<String> iterator = map.keySet().iterator();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                config.put(key, map.get(key));
            }
        }
        BaiduLogUtil.init();
    }

    /**
     * 清空游标
     */
    public void clearCursor() {
        // Static call to PimUtil; it does not go through this client's processor, so it works even
        // when init obtained none.
        PimUtil.clearAllCursor();
    }

    /**
     * 启动联系人同步
     */
    public void startContactSync(IPimTaskListener pimListener) {
        // Without a processor the call is only logged and the listener receives no callback at
        // all.
        if (null != mCantactProcessor) {
            mCantactProcessor.startContactSync(pimListener);
        } else {
            BaiduLogUtil.d(TAG, "mCantactProcessor null");
        }
    }

    /**
     * 停止联系人操作
     */
    public void cancelContactSync() {
        if (null != mCantactProcessor) {
            mCantactProcessor.cancelContactSync();
        } else {
            BaiduLogUtil.d(TAG, "mCantactProcessor null");
        }
    }

    /**
     * 获取设备ID
     * 
     * @return deviceId
     */
    public String getSDKDeviceId() {
        // Fetches an IConfig through ModuleManager on every call rather than keeping the reference
        // used in init.
        return ModuleManager.getInstance().newModule(IConfig.class).getDeviceId();
    }
}
