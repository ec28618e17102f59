/*
 * Builds and caches three identity strings for the SDK: a hashed user ID (UID), an AES-encrypted
 * channel ID (CID) and a user-agent string (UA). getInstance creates one instance from the
 * application context, and its constructor calls init. init opens the "xcloud_identity"
 * preferences, then computes UID, CID and UA in that order. The order matters because CID
 * encryption uses generatePassword, which reads mUID. UID and CID are saved to preferences after
 * they are first generated and are read back on later runs, while UA is rebuilt whenever an
 * instance is created.
 */
package com.baidu.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.commoncontact.tool.AES;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.common.tool.MD5Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

/**
 * BaiduSDK身份信息管理类
 * 
 */
public final class BaiduSDKIdentityManager {
    /**
     * The single shared instance, created lazily by getInstance and never reset.
     */
    private static BaiduSDKIdentityManager mInstance = null;
    /**
     * mUID is the persisted hashed identifier, mCID the encrypted channel value and mUA the string
     * built by getUA; all three are filled once, in init.
     */
    private String mUID, mCID, mUA; // 用户唯一标识
    
    /**
     * Stays empty until setCIDForBaiduProduct receives a non-empty value, then holds that value
     * encrypted with the same password as mCID.
     */
    private String mCIDForBaiduProduct = "";
    
    private SharedPreferences mSettings; // 存放信息
    
    private static final String PLATFORM_IDENTITY = "a1"; // 平台标识
    private static final String PREFS_NAME = "xcloud_identity"; // 存放信息的文件名
    private static final String KEY_CID = "tnconfig", KEY_UID = "uid"; // 键信息
    private static final String PREFIX = "X_"; // 前缀
    /**
     * Concatenated with mUID in generatePassword to form the password passed to AES.encrypt for
     * both CID values.
     */
    private static final String PRIVATE_KEY = "PRIVATE_KEY_PLACEHOLDER"; // 私钥：用于密码的生成
    private static final String DEFAULT_CID = "1000"; // 默认的CID信息
    private static final String SDK_NAME = "pim";
    private static final String SDK_Version = "1.0.8.1";
    
    /**
     * Classpath resource read by getCID; only its first line is used.
     */
    private static final String CID_FILE_PATH = "/com/baidu/common/pim_tnconfig.ini";
    
    private BaiduSDKIdentityManager(Context context) {
        init(context);
    }
    
    /**
     * 利用信息以及私钥,获取密码
     * 
     * @return 密码
     */
    private String generatePassword() {
        // The password depends on mUID, so the same CID encrypts differently for different UIDs.
        return PRIVATE_KEY + "" + mUID;
    }
    
    /**
     * 生成UID信息
     * 
     * @param context
     *            Context对象
     * @return UID
     */
    private String generateUID(Context context) {
        String deviceId = getDeviceId(context);
        // 10位随机数字
        Random random = new Random();
        StringBuffer tn = new StringBuffer(10);
        for (int i = 0; i < 10; i++) {
            tn.append(random.nextInt(10));
        }
        // Example: deviceId "54321-abc" and digits "0123456789" give "X_54321-abc|0123456789",
        // which is then MD5-hashed.
        String postData = PREFIX + deviceId + "|" + tn.toString();
        byte[] data = MD5Util.digest(postData);
        // If MD5Util.digest returns null, the unhashed postData string itself becomes the UID.
        String uid = postData;
        String value = null;
        if (data != null) {
            value = MD5Util.toHex(data);
            uid = value;
        }
        return uid;
    }
    
    private String getCID(Context context) {
        // A stored value is already encrypted; when present it is returned as-is, skipping the
        // file read and the encryption.
        String CID = mSettings.getString(KEY_CID, ""); // 获取已保存的加密CID
        if (TextUtils.isEmpty(CID)) {
            InputStream source = null;
            BufferedReader reader = null;
            try {
                // If the resource is absent, the stream is null and building the reader throws;
                // the exception is caught below and CID later falls back to DEFAULT_CID.
                source = getClass().getResourceAsStream(CID_FILE_PATH); // 获取渠道配置文件
                reader = new BufferedReader(new InputStreamReader(source));
                CID = reader.readLine();
                
            } catch (Exception e) {
                BaiduLogUtil.printException(e);
            } finally {
                // The stream and the reader are closed in separate try blocks, so a failure
                // closing one is logged without skipping the other.
                if (source != null) {
                    try {
                        source.close();
                    } catch (IOException e) {
                        BaiduLogUtil.printException(e);
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        BaiduLogUtil.printException(e);
                    }
                }
            }
            // An empty file, or readLine returning null at end of stream, falls back to "1000".
            if (TextUtils.isEmpty(CID)) {
                CID = DEFAULT_CID;
            }
            try {
                // If encrypt throws, CID still holds the unencrypted value, and that value is what
                // gets saved below.
                CID = AES.encrypt(generatePassword(), CID); // 对配置文件信息进行加密,获取伪ID（即获取私有的CID）
            } catch (Exception e) {
                BaiduLogUtil.printException(e);
            }
            // A null result from encryption is not persisted, so the next run reads the resource
            // file again.
            if (CID != null) {
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(KEY_CID, CID);
                // commit writes synchronously, so the value is on disk before the constructor
                // returns.
                editor.commit(); // 向磁盘写入数据
            }
        }
        // Ensures getCID() never returns null; an empty string means encryption returned null.
        if (CID == null) {
            CID = "";
        }
        return CID;
    }
    
    /**
     * 获取设备标识（反转的IMEI与ANDROID_ID组合）
     * 
     * @param context
     *            当前的Context对象
     * @return 设备标识
     */
    private String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        }
        // An empty or unavailable IMEI becomes "0"; otherwise it is reversed, so "12345" becomes
        // "54321".
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "0";
        } else {
            StringBuffer stringBuffer = new StringBuffer(deviceId);
            deviceId = stringBuffer.reverse().toString();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "0";
        }
        // The result always has the form "<reversed IMEI or 0>-<ANDROID_ID or 0>".
        deviceId += "-" + androidId;
        return deviceId;
    }
    
    /**
     * Only the first call's context is used, and only its application context; later calls ignore
     * the argument and return the same instance.
     */
    public static BaiduSDKIdentityManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BaiduSDKIdentityManager(context.getApplicationContext());
        }
        return mInstance;
    }
    
    /**
     * 获取UA信息
     * 
     * @param context
     *            Context对象
     * @return UA信息
     */
    private String getUA(Context context) {
        StringBuffer buffer = new StringBuffer();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels, screenHeigth = displayMetrics.heightPixels;
        buffer.append(PREFIX).append(screenWidth).append("_").append(screenHeigth).append("_")
                .append(PLATFORM_IDENTITY).append("_"); // 获取屏幕信息
        buffer.append(Build.VERSION.RELEASE).append("_").append(Build.VERSION.SDK_INT).append("_"); // 获取系统信息
        String package_name = context.getPackageName();
        String version_name = "";
        try {
            // If the package lookup fails, versionName stays empty, leaving two adjacent
            // underscores in the UA.
            version_name = context.getPackageManager().getPackageInfo(package_name, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            BaiduLogUtil.printException(e);
        }
        buffer.append(package_name).append("_").append(version_name); // 客户端信息：包名、版本
        buffer.append("_").append(SDK_NAME);
        buffer.append("_").append(SDK_Version);
        buffer.append("_").append(Build.MODEL); // 客户端平台信息
        return buffer.toString();
    }
    
    /**
     * 获取用户唯一标识
     * 
     * @param context
     *            Context对象
     * @return 用户唯一标识
     */
    private String getUID(Context context) {
        // A UID is generated only when none is stored; later runs reuse the stored value, so it
        // stays stable for as long as this preferences file exists.
        String uid = mSettings.getString(KEY_UID, ""); // 获取设备标识
        if (TextUtils.isEmpty(uid)) {
            uid = generateUID(context); // 生成client信息
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString(KEY_UID, uid);
            editor.commit();
        }
        return uid;
    }
    
    private void init(Context context) {
        // Must come first because getUID and getCID both read and write mSettings.
        mSettings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); // 获取存放标识的文件
        mUID = getUID(context);
        // Must follow getUID: getCID encrypts through generatePassword, which reads mUID.
        mCID = getCID(context);
        mUA = getUA(context);
    }
    
    /* ========================= gettter和setter ========================= */
    public String getCID() {
        return mCID;
    }
    
    public String getCIDForBaiduProduct() {
        return mCIDForBaiduProduct;
    }
    
    public String getUA() {
        return mUA;
    }
    
    public String getUID() {
        return mUID;
    }

    /**
     * Null or empty input leaves the previous value unchanged; unlike in getCID, exceptions from
     * AES.encrypt are not caught here.
     */
    public void setCIDForBaiduProduct(String cid) {
        if (!TextUtils.isEmpty(cid)) {
            mCIDForBaiduProduct = AES.encrypt(generatePassword(), cid);
        }
    }
}
