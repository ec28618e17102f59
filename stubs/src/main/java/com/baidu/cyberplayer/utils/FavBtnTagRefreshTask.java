// Stand-in for the DLNA SDK's play report upload (com.baidu.cyberplayer.utils.FavBtnTagRefreshTask):
// the report is logged, nothing is sent.
package com.baidu.cyberplayer.utils;

import android.content.Context;

import org.json.JSONObject;

public class FavBtnTagRefreshTask {
    public static void report(Context context, JSONObject report) {
        Logger.log("DLNAReport", String.valueOf(report));
    }
}
