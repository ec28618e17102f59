// Stand-in for the video engine SDK's access-key check (com.baidu.cyberplayer.utils.AuthManager).
// There is no key server on this machine: keys set through setKeys are taken as given, and no
// permission is granted before authorize() has run with a non-empty key pair.
package com.baidu.cyberplayer.utils;

import android.content.Context;

public class AuthManager {
    private static String accessKey = "";
    private static String secretKey = "";
    private static AuthManager instance;
    private boolean authorized;

    public static synchronized AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public static void setKeys(String ak, String sk) {
        accessKey = ak == null ? "" : ak;
        secretKey = sk == null ? "" : sk;
        if (instance != null) {
            instance.authorized = false;
        }
    }

    public void init() {
        authorize();
    }

    public void authorize() {
        authorized = accessKey.length() > 0 && secretKey.length() > 0;
    }

    public boolean hasPermission(String feature) {
        return authorized && feature != null;
    }

    public boolean isAuthorized(String feature) {
        return hasPermission(feature);
    }
}
