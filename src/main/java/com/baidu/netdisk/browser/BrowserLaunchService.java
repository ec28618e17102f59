/*
 * Runs each accepted browser request against the user's login state and browser-authorization
 * state. onCreate builds a BrowserAuthRequestEntity and starts it before any intent arrives. Each
 * onStart passes its intent to dispatchIntent, and onDestroy stops the entity and clears its
 * cached requests. A signed-in, authorized user gets the download, query, detect or status request
 * forwarded to the entity. Otherwise only detect and status are answered, and the user is sent to
 * a sign-in or authorization screen.
 */
package com.baidu.netdisk.browser;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.browser.impl.BrowserAuthRequestEntity;
import com.baidu.netdisk.browser.impl.IBrowserAuthRequestCallback;
import com.baidu.netdisk.browser.ui.BrowserAuthActivity;
import com.baidu.netdisk.ui.Navigate;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;

/**
 * @file BrowserLaunchService.java
 * @todo 百度浏览service
 */
public class BrowserLaunchService extends Service {

    /**
     * Created once in onCreate and shared by every request this service instance handles; its
     * cache lives until onDestroy.
     */
    private IBrowserAuthRequestCallback callback;

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        super.onCreate();
        initCallback();
        startCallback();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        dispatchIntent(intent);
    }

    private void initCallback(){
        callback = new BrowserAuthRequestEntity();
    }

    private void dispatchIntent(Intent intent){
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String action = intent.getAction() == null ? "" : intent.getAction();
                // A missing KEY_SEQ yields 0, and the value is echoed back as KEY_SEQ in every
                // reply to this request.
                int index = bundle.getInt("KEY_SEQ");
                if (isLoggedInAndAuthorized()) {
                    // The bundle keys do not match the variable names; for example, the KEY_UK
                    // value goes to iconUrl and the KEY_FILE_ID value goes to cookie.
                    String url = bundle.getString("KEY_SOURCE_URL");
                    String title = bundle.getString("KEY_FILE_NAME");
                    String md5 = bundle.getString("KEY_FILE_SHA1");
                    String fileId = bundle.getString("KEY_SELECTED_IDX");
                    String appName = bundle.getString("KEY_TASK_IDS");
                    String iconUrl = bundle.getString("KEY_UK");
                    String cookie = bundle.getString("KEY_FILE_ID");
                    if (action.equals("com.baidu.browser.cloud.action.download")){
                        // An empty KEY_FILE_SHA1 selects the two-string form with the
                        // KEY_SOURCE_URL and KEY_FILE_NAME values. Otherwise the KEY_UK,
                        // KEY_FILE_ID, KEY_FILE_NAME, KEY_FILE_SHA1 and KEY_SELECTED_IDX values
                        // are passed in that order. Unknown actions are ignored.
                        if(TextUtils.isEmpty(md5))
                            callback.requestDownload(action, index, url, title);
                        else
                            callback.requestDownload(action, index, iconUrl, cookie, title, md5, fileId);
                    } else if (action.equals("com.baidu.browser.cloud.action.query")) {
                        callback.requestQuery(action, index, appName);
                    } else if (action.equals("com.baidu.browser.cloud.action.detect")) {
                        callback.requestDetect(action, index);
                    } else if (action.equals("com.baidu.browser.cloud.action.status")) {
                        callback.requestStatus(action, index);
                    }
                } else {
                    // Detect and status are answered whatever the login state. A download or query
                    // is never forwarded in this branch; the user is only routed to a screen.
                    if (action.equals("com.baidu.browser.cloud.action.detect")) {
                        callback.requestDetect(action, index);
                    } else if (action.equals("com.baidu.browser.cloud.action.status")) {
                        callback.requestStatus(action, index);
                    } else if (isLoggedOut() && isNotAuthorized()) {
                        // Being logged out, whether authorized or not, sets the launcher-style
                        // flag and opens the activity through Navigate. Being logged in without
                        // authorization opens the authorization page instead.
                        setLauncherStyle(true);
                        Navigate.startFromBaiduBrowserActivity();
                    } else if (!isLoggedOut() && isNotAuthorized()) {
                        BrowserAuthActivity.startAuthPageActivity();
                    } else if (isLoggedOut() && !isNotAuthorized()) {
                        setLauncherStyle(true);
                        Navigate.startFromBaiduBrowserActivity();
                    }
                }
            }
        }
    }

    private void startCallback(){
        if (callback != null)
            callback.start();
    }

    private void stopCallback(){
        if(callback != null)
            callback.stop();
    }

	private boolean isLoggedInAndAuthorized() {
		return !isLoggedOut() && !isNotAuthorized();
	}

	private boolean isLoggedOut() {
		return !AccountUtils.getInstance().isLoggedIn();
	}

	private boolean isNotAuthorized() {
		// A missing flag counts as not authorized.
		return !SafeConfigFacade.getBooleanOrDefault("IS_BROWSER_HAS_AUTHORIZED", false);
	}

    private void setLauncherStyle(boolean isLauncherStyle){
       ConfigFacade.setBoolean("IS_BROWSER_LAUNCHER_STYLE", isLauncherStyle);
       ConfigFacade.reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(BrowserLaunchService.class.getSimpleName(), BrowserLaunchService.class.getSimpleName() + "   onDestroy");
        // Stopping first and then clearing the cache discards the download entries the entity kept
        // for replay after an offline-privilege grant.
        stopCallback();
        callback.clearCache();
    }
}
