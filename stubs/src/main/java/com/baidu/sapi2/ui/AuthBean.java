// Stand-in for the sign-in SDK's account record of a third-party or token sign-in.
package com.baidu.sapi2.ui;

import java.io.Serializable;

public class AuthBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String passportUname;
    public String bduid;
    public String bduss;
    public String phoenixToken;
    public String stoken;
    public String osType;
    public String osSex;
    public String osHeadurl;
    public int isBinded;
    public String osUsername;
    public String accountType;
    public String firstLogin;
}
