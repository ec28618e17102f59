// Stand-in for the sign-in SDK's requests (login, SMS code, phone registration, verify image).
// No network: it checks the input as the app expects and answers on the main thread with a
// session made from the account, the same for the same account every time:
//   bduss  = hex SHA-1 of "bduss:" + account, ptoken/stoken likewise with "ptoken:"/"stoken:",
//   uid    = the first 6 bytes of SHA-1 of "uid:" + account, as a decimal number.
package com.baidu.sapi2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.LoginCallBack;
import com.baidu.sapi2.model.LoginResponse;
import com.baidu.sapi2.model.PhoneRegResponse;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class SapiHelper {
    public static final int OK = 0;
    public static final int ERROR_ACCOUNT_FORMAT = 1;
    public static final int ERROR_PASSWORD_FORMAT = 120013;
    public static final int ERROR_PHONE_FORMAT = 130019;
    public static final int ERROR_SMSCODE = 130003;

    private static final SapiHelper INSTANCE = new SapiHelper();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SapiHelper getInstance() {
        return INSTANCE;
    }

    private static byte[] sha1(String text) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String tokenFor(String kind, String account) {
        return String.format("%040x", new BigInteger(1, sha1(kind + ":" + account)));
    }

    public static String bdussFor(String account) {
        return tokenFor("bduss", account);
    }

    public static String uidFor(String account) {
        byte[] d = sha1("uid:" + account);
        return new BigInteger(1, new byte[] {d[0], d[1], d[2], d[3], d[4], d[5]}).toString();
    }

    private void answer(final SapiCallBack callback, final int code, final Object result) {
        handler.post(new Runnable() {
            public void run() {
                callback.onEvent(code, result);
            }
        });
    }

    /** Drops the answers not delivered yet. */
    public void cancelRequest() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean login(LoginCallBack callback, boolean isPhone, String account, String password,
            String vcodestr, String verifyCode, boolean isFastLogin, Object extra) {
        if (!Utils.isValid(account) || (isPhone && !Utils.isValidPhone(account))) {
            answer(callback, ERROR_ACCOUNT_FORMAT, null);
        } else if (!Utils.isValidPassword(password)) {
            answer(callback, ERROR_PASSWORD_FORMAT, null);
        } else {
            BDAccountManager.getInstance().setAccount(account, account);
            LoginResponse response = new LoginResponse();
            response.mUsername = account;
            response.mUid = uidFor(account);
            response.mBduss = bdussFor(account);
            response.mPtoken = tokenFor("ptoken", account);
            response.mStoken = tokenFor("stoken", account);
            response.mEmail = account.contains("@") ? account : null;
            answer(callback, OK, response);
        }
        return true;
    }

    public boolean regDataCheck(SapiCallBack callback, String phone, String username, String password) {
        if (!Utils.isValidPhone(phone)) {
            answer(callback, ERROR_PHONE_FORMAT, null);
        } else if (!Utils.isValidPassword(password)) {
            answer(callback, ERROR_PASSWORD_FORMAT, null);
        } else {
            answer(callback, OK, null);
        }
        return true;
    }

    public boolean getSmsCode(SapiCallBack callback, String phone) {
        return getSmsCode(callback, phone, null, null);
    }

    /** No SMS is sent here; any six-digit code is taken afterwards. */
    public boolean getSmsCode(SapiCallBack callback, String phone, String vcodestr, String verifyCode) {
        answer(callback, Utils.isValidPhone(phone) ? OK : ERROR_PHONE_FORMAT, null);
        return true;
    }

    public boolean phoneReg(SapiCallBack callback, String phone, String smsCode, String username,
            String password) {
        if (!Utils.isValidPhone(phone)) {
            answer(callback, ERROR_PHONE_FORMAT, null);
        } else if (!Utils.isValidSmsCode(smsCode)) {
            answer(callback, ERROR_SMSCODE, null);
        } else if (!Utils.isValidPassword(password)) {
            answer(callback, ERROR_PASSWORD_FORMAT, null);
        } else {
            BDAccountManager.getInstance().setAccount(phone, Utils.isValid(username) ? username : phone);
            PhoneRegResponse response = new PhoneRegResponse();
            response.mUid = uidFor(phone);
            response.mBduss = bdussFor(phone);
            response.mPtoken = tokenFor("ptoken", phone);
            response.mStoken = tokenFor("stoken", phone);
            answer(callback, OK, response);
        }
        return true;
    }

    /** A plain grey image as the verify picture (the stand-in never asks for a code). */
    public boolean getVerifyImg(SapiCallBack callback, String vcodestr) {
        Bitmap bitmap = Bitmap.createBitmap(80, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        answer(callback, OK, out.toByteArray());
        return true;
    }
}
