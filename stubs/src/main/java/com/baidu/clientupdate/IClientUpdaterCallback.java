package com.baidu.clientupdate;

import com.baidu.clientupdate.appinfo.AppSearchInfo;
import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RecommandAppInfo;
import com.baidu.clientupdate.appinfo.RuleInfo;

import org.json.JSONObject;

/**
 * Stand-in for the client-update SDK's callback of an update check.
 */
public interface IClientUpdaterCallback {
    void onFetched(JSONObject json);

    void onException(JSONObject json);

    void onError(JSONObject json);

    void onCompleted(ClientUpdateInfo clientUpdateInfo, RecommandAppInfo recommandAppInfo,
            AppSearchInfo appSearchInfo, RuleInfo ruleInfo);
}
