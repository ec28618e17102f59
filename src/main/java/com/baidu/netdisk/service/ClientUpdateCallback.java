/*
 * Relays an update-check client's callbacks to a ResultReceiver. Every failure path sends result
 * code 1. Only a completed check whose status parses to 1 sends code 0, and that bundle carries
 * the update info. The receiver given at construction is the only channel back to the caller.
 */
package com.baidu.netdisk.service;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.clientupdate.IClientUpdaterCallback;
import com.baidu.clientupdate.appinfo.AppSearchInfo;
import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RecommandAppInfo;
import com.baidu.clientupdate.appinfo.RuleInfo;
import com.baidu.netdisk.util.Logger;

import org.json.JSONObject;

class ClientUpdateCallback implements IClientUpdaterCallback {

    final ResultReceiver receiver;

    final FileSystemService service;


    ClientUpdateCallback(FileSystemService service, ResultReceiver receiver) {
        this.service = service;
        this.receiver = receiver;
    }

    /**
     * No result is sent here; the caller hears back only from onException, onError or onCompleted.
     */
    @Override
    public void onFetched(JSONObject jsonObject) {

    }

    @Override
    public void onException(JSONObject jsonObject) {
        if(jsonObject!=null){
            Logger.debug("FileSystemService", jsonObject.toString());
        }
        Bundle rebundle = new Bundle();
        Logger.debug("FileSystemService", "onException check upgrade onException");
        // The message is stored under key "0" and sent with result code 1, the same shape onError
        // uses, so a receiver can handle both alike.
        rebundle.putString("0", "请求异常");
        receiver.send(1, rebundle);
    }

    @Override
    public void onError(JSONObject jsonObject) {
        if(jsonObject!=null){
            Logger.debug("FileSystemService", jsonObject.toString());
        }
        Bundle rebundle = new Bundle();
        Logger.debug("FileSystemService", "onError check upgrade onError");
        rebundle.putString("0", "请求出错");
        receiver.send(1, rebundle);
    }

    @Override
    public void onCompleted(ClientUpdateInfo clientUpdateInfo, RecommandAppInfo recommandAppInfo, AppSearchInfo appSearchInfo, RuleInfo ruleInfo) {
        Bundle rebundle;
        if (clientUpdateInfo == null) {
            Logger.debug("FileSystemService", "onCompleted check upgrade failed");
            rebundle = Bundle.EMPTY;
            receiver.send(1, rebundle);
        } else {
                // An empty status is rejected before parsing; a non-numeric status would make
                // Integer.valueOf throw NumberFormatException. Example: status "1" reaches the
                // success branch, while status "2" sends code 1 with an empty bundle.
                if (TextUtils.isEmpty(clientUpdateInfo.mStatus) || Integer.valueOf(clientUpdateInfo.mStatus) != 1) {
                    Logger.debug("FileSystemService", "onCompleted check upgrade failed");
                   rebundle = Bundle.EMPTY;
                    receiver.send(1, rebundle);
                } else {
                    rebundle = new Bundle();
                    Logger.debug("FileSystemService", "onCompleted check upgrade succ");
                    // Stored as Serializable under CLIENT_UPDATE_INFO, so the receiver must read
                    // it with that key and cast it back.
                    rebundle.putSerializable("CLIENT_UPDATE_INFO",clientUpdateInfo);
                    receiver.send(0, rebundle);
                }
        }

    }
}
