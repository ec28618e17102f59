// Stand-in for the sign-in SDK's server choice; the stand-in uses no server.
package com.baidu.sapi2.social.config;

public enum Domain {
    DOMAIN_ONLINE
}
