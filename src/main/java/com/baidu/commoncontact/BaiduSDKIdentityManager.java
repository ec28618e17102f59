/*
 * Builds and caches three identity strings on construction: a UID, an encrypted CID and a UA
 * string. init opens a private SharedPreferences file and then derives the UID before the CID,
 * because the CID's encryption password is the key constant joined with the UID. UID and CID are
 * persisted, so later runs reuse the stored values. The UA is rebuilt on each construction from
 * display, OS, package and model data. getInstance keeps one instance in a static field.
 */
package com.baidu.commoncontact;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.commoncontact.tool.AES;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.MD5Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

/**
 * 统一专门管理UID, CID, UA 的类
 * 
 */
public final class BaiduSDKIdentityManager {

    /**
     * Classpath resource whose first line supplies the raw CID when none is stored yet.
     */
    private static final String CID_FILE_PATH = "/com/baidu/commoncontact/pim_tnconfig.ini";

    /**
     * Raw CID used when the resource is missing, unreadable or its first line is empty.
     */
    private static final String DEFAULT_CID = "1000";

    private static final String KEY_CID = "tnconfig";

    private static final String KEY_UID = "uid";

    private static BaiduSDKIdentityManager mInstance = null;

    // a1表示android平台
    private static final String PLATFORM_IDENTITY = "a1";

    private static final String PREFIX = "X_";

    private static final String PREFS_NAME = "xcloud_identity";

    /** 加密密匙。 */
    private static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";

    private static final String SDK_NAME = "pim";

    /**
     * sdk 版本信息。
     */
    private static final String SDK_Version = "1.0.6.5";

    private String mCID;

    /**
     * Stays empty until setCIDForBaiduProduct receives a non-empty value, and holds the encrypted
     * form.
     */
    private String mCIDForBaiduProduct = "";

    private SharedPreferences mSettings;

    private String mUA;

    private String mUID;

    private BaiduSDKIdentityManager(Context context) {
        init(context);
    }

    /**
     * Depends on mUID, so it must run after init assigns the UID.
     */
    private String generatePassword() {
        return PRIVATE_KEY + this.mUID;
    }

    /**
     * Joins the prefix, the device id, a bar and ten random digits (for example
     * X_54321-abc|0123456789), then replaces the string with the MD5 hex of it. If the digest is
     * null, the unhashed string is returned.
     */
    private String generateUID(Context context) {
        String deviceID = getDeviceId(context);
        // 产生10个随机数
        Random random = new Random();
        StringBuffer randomNum = new StringBuffer(10);
        for (int i = 0; i < 10; i++) {
            int tmp = random.nextInt(10);
            randomNum.append(tmp);
        }
        String uid = PREFIX + deviceID + "|" + randomNum.toString();
        byte[] buf = MD5Util.digest(uid);
        if (buf != null) {
            uid = MD5Util.toHex(buf);
        }
        return uid;
    }

    /**
     * A stored value is returned as-is, because it was encrypted when saved. Otherwise the raw CID
     * comes from the resource or the default, is encrypted with generatePassword and is committed.
     */
    private String getCID(Context context) {
        String cid = mSettings.getString(KEY_CID, "");
        if (TextUtils.isEmpty(cid)) {
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            try {
                inputStream = getClass().getResourceAsStream(CID_FILE_PATH);
                // A missing resource yields a null stream. Constructing the reader on it then
                // throws, and the catch below leads to the default CID.
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                cid = bufferedReader.readLine();
            } catch (Exception e) {
                BaiduLogUtil.printException(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (TextUtils.isEmpty(cid)) {
                cid = DEFAULT_CID;
            }
            try {
                cid = AES.encrypt(generatePassword(), cid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result is not stored, so a later construction tries again, and this call
            // returns an empty string.
            if (cid != null) {
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(KEY_CID, cid);
                editor.commit();
            }
        }
        if (cid == null) {
            cid = "";
        }
        return cid;
    }

    /**
     * Returns the reversed IMEI and the Android ID joined by a hyphen, with "0" in place of either
     * part that is empty. For example, IMEI 12345 and ID abc give 54321-abc.
     */
    private String getDeviceId(Context context) {
        String imei = null;
        try {
            TelephonyManager localTelephonyManager = (TelephonyManager) (context
                    .getSystemService(Context.TELEPHONY_SERVICE));
            if (localTelephonyManager != null) {
                imei = localTelephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        } else {
            imei = new StringBuffer(imei).reverse().toString();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "0";
        }
        StringBuilder result = new StringBuilder();
        result.append(imei).append("-").append(androidId);
        return result.toString();
    }

    public static BaiduSDKIdentityManager getInstance(Context context) {
        if (mInstance == null) {
            // init receives the application context, and the instance keeps no Context, only the
            // preferences object.
            mInstance = new BaiduSDKIdentityManager(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * 拼UA
     */
    private String getUA(Context context) {
        StringBuffer sb = new StringBuffer();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // X_480_750_a1_4.0.4_16_com.xx.yy_1.0_pim_1.0.0.0
        sb.append(PREFIX).append(dm.widthPixels).append("_").append(dm.heightPixels).append("_")
                .append(PLATFORM_IDENTITY).append("_").append(Build.VERSION.RELEASE).append("_")
                .append(Build.VERSION.SDK_INT).append("_");
        String packagename = context.getPackageName();
        sb.append(packagename).append("_");
        // If the package cannot be found, the version field stays empty and the underscores around
        // it remain.
        String version = "";
        try {
            PackageInfo pinfo = context.getPackageManager()
                    .getPackageInfo(packagename,
                            0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sb.append(version).append("_");
        sb.append(SDK_NAME).append("_").append(SDK_Version).append("_");
        // The device model is the last field, appended after the SDK name and version.
        sb.append(Build.MODEL);
        return sb.toString();
    }

    private String getUID(Context context) {
        // The UID is generated once and committed, so it stays stable until the preferences file
        // is cleared.
        String uid = mSettings.getString(KEY_UID, "");
        if (TextUtils.isEmpty(uid)) {
            uid = generateUID(context);
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString(KEY_UID, uid);
            editor.commit();
        }
        return uid;
    }

    private void init(Context context) {
        mSettings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The order matters: getCID encrypts with a password built from mUID.
        mUID = getUID(context);
        mCID = getCID(context);
        mUA = getUA(context);
    }

    /**
     * 获取TNConfig
     */
    public String getCID() {
        return mCID;
    }

    /**
     * 获取百度云产品的tn config.
     */
    public String getCIDForBaiduProduct() {
        return mCIDForBaiduProduct;
    }

    /**
     * 获取xcloud ua
     */
    public String getUA() {
        return mUA;
    }

    /**
     * 获取xcloud uid
     */
    public String getUID() {
        return mUID;
    }

    /**
     * 设置百度云产品的tn config.
     */
    public void setCIDForBaiduProduct(String cid) {
        // Null or empty input is ignored and the previous value is kept. The value is encrypted
        // with the same UID-based password as the CID.
        if (!TextUtils.isEmpty(cid)) {
            this.mCIDForBaiduProduct = AES.encrypt(generatePassword(), cid);
        }
    }

}
