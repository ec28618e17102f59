// Stand-in for the sign-in SDK's account manager: keeps the data of the account signed in last
// through SapiHelper (uid, bduss, name) in the app's preferences. No network.
package com.baidu.sapi2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.ui.AuthBean;

public class BDAccountManager {
    /** Answer of getAuthTokenAsync: the session of the account signed in, or null. */
    public interface TokenCallback {
        void onResult(AuthBean authBean);
    }

    private static final String PREFS = "sapi_stub_account";
    private static final BDAccountManager INSTANCE = new BDAccountManager();
    private Context context;
    private SapiConfig config;

    public static BDAccountManager getInstance() {
        return INSTANCE;
    }

    public void initial(Context context, SapiConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getUserData(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    void setAccount(String account, String displayName) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString("username", displayName).putString("uid", SapiHelper.uidFor(account))
                    .putString("bduss", SapiHelper.bdussFor(account)).putString("account", account).commit();
        }
    }

    public void getAuthTokenAsync(final TokenCallback callback, Activity activity) {
        final String account = getUserData("account");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AuthBean bean = null;
                if (account != null) {
                    bean = new AuthBean();
                    bean.passportUname = getUserData("username");
                    bean.bduid = SapiHelper.uidFor(account);
                    bean.bduss = SapiHelper.bdussFor(account);
                    bean.phoenixToken = SapiHelper.tokenFor("ptoken", account);
                    bean.stoken = SapiHelper.tokenFor("stoken", account);
                    bean.accountType = "0";
                    bean.firstLogin = "0";
                }
                callback.onResult(bean);
            }
        });
    }
}
