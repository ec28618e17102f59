// Stand-in for the sign-in SDK's settings (app id, key, tag, server, bind mode).
package com.baidu.sapi2;

import com.baidu.sapi2.social.config.BindType;
import com.baidu.sapi2.social.config.Domain;

public class SapiConfig {
    final String appId;
    final String appKey;
    final String tag;
    final Domain domain;
    final BindType bindType;

    public SapiConfig(String appId, String appKey, String tag, Domain domain, BindType bindType,
            boolean debug, boolean silent) {
        this.appId = appId;
        this.appKey = appKey;
        this.tag = tag;
        this.domain = domain;
        this.bindType = bindType;
    }
}
