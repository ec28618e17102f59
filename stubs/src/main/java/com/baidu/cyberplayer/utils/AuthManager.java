// Stand-in for the video engine SDK's access-key check (com.baidu.cyberplayer.utils.AuthManager).
// The check is the SDK's licence: there is no key server on this machine, so no key is ever confirmed
// and every feature is refused.
package com.baidu.cyberplayer.utils;

import android.content.Context;

public class AuthManager {
    private static AuthManager instance;

    public static synchronized AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public static void setKeys(String ak, String sk) {
        Logger.log("AuthManager", "keys given; no key server to confirm them");
    }

    public void init() {
        authorize();
    }

    public void authorize() {
        Logger.log("AuthManager", "no key server: nothing authorized");
    }

    public boolean hasPermission(String feature) {
        return false;
    }

    public boolean isAuthorized(String feature) {
        return hasPermission(feature);
    }
}
