/*
 * Bridges browser requests and NetDisk replies. Each request method validates its arguments and,
 * for downloads, stores them in a ten-entry cache keyed by the request index. It then acknowledges
 * with a 200 broadcast and hands the call to a NetDiskSupportResponseEntity built around this
 * object. The response methods and onReceiveResult turn results into broadcasts carrying KEY_SEQ,
 * KEY_ERRORCODE and the app's encrypted package name, sent to each whitelisted package. Codes
 * 36021 and 36023 trigger one offline-privilege request, after which the cached download is
 * replayed.
 */
package com.baidu.netdisk.browser.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.browser.BrowserWhitelist;
import com.baidu.netdisk.browser.ObjectSizeCalculator;
import com.baidu.netdisk.browser.model.BrowserInfoModel;
import com.baidu.netdisk.browser.model.CloudToBrowserResponseModel;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.encryption.RC4Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @file BrowserAuthRequestEntity.java
 * @todo 百度浏览器授权的实体类
 */
public class BrowserAuthRequestEntity implements IBrowserAuthRequestCallback, INediskSupportResponseCallback{

    /**
     * Counts privilege requests since the last reset. It is shared by all request indexes rather
     * than kept per request, and it is set back to 0 only when a privilege error is answered with
     * 500.
     */
    private int offlinePrivilegeRetries;
    /**
     * An access-ordered LinkedHashMap that drops its least recently used entry when an eleventh is
     * added, so at most ten downloads can still be replayed. A later request with the same index
     * replaces the earlier entry.
     */
    Map<Integer, BrowserInfoModel> responseCache = new LinkedHashMap<Integer, BrowserInfoModel>(10, 0.75f, true) {
        private static final long serialVersionUID = 1L;
        @Override
        protected boolean removeEldestEntry(final Map.Entry<Integer, BrowserInfoModel> eldest) {
            return size() > 10;
        }
    };

    /**
     * Receives every forwarded request, along with start and stop.
     */
    IBrowserAuthRequestCallback delegate;

    public BrowserAuthRequestEntity(){
        delegate = new NetDiskSupportResponseEntity(this);
    }

    @Override
    public void requestDownload(String action, int index, String url, String title) {
        // An empty URL or title drops the request, and no acknowledgement is sent to the browser.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title))
            return;

        // Caching happens before the delegate call so that a privilege error for this index finds
        // the arguments to replay.
        cacheUrlResponse(action, index, url, title);
        responseToAsyncTaskAction(200, index, action);
        delegate.requestDownload(action, index, url, title);
    }

    @Override
    public void requestDownload(String action, int index, String iconUrl, String cookieStr, String title, String md5,
            String fileId) {
        // Only iconUrl, cookieStr and md5 are required; title and fileId may be empty.
        if (TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(cookieStr) || TextUtils.isEmpty(md5))
            return;

        cacheFullResponse(action, index, iconUrl, cookieStr, title, md5, fileId);
        responseToAsyncTaskAction(200, index, action);
        delegate.requestDownload(action, index, iconUrl, cookieStr, title, md5, fileId);
    }

    @Override
    public void requestQuery(String action, int index, String appName) {
        // Queries are acknowledged but not cached, so a privilege error cannot replay them.
        if(TextUtils.isEmpty(appName))
            return;

        responseToAsyncTaskAction(200, index, action);
        delegate.requestQuery(action, index, appName);
    }

    /**
     * Detect and status get no early 200 acknowledgement, unlike downloads and queries.
     */
    @Override
    public void requestDetect(String action, int index) {
        delegate.requestDetect(action, index);
    }

    @Override
    public void requestStatus(String action, int index) {
        delegate.requestStatus(action, index);
    }

    @Override
    public void responseToOfflineDownloadFileAction( int errorCode, int responseIndex, ArrayList<CloudToBrowserResponseModel> arrayList ){
        Logger.d("BrowserAuthPresenter",
                "responseToOfflineDownloadFileAction______________errorCode___" + errorCode + "___responseIndex___"
                        + responseIndex + "___arrayList___" + arrayList);
        Intent intent = new Intent();
        // sizeOf returns 0 for a null list, so a null list goes out unchanged. An estimate of
        // 40961 bytes or more becomes 413 with no list, while exactly 40960 is still sent.
        int bufferSize = ObjectSizeCalculator.createDefault().sizeOf(arrayList);
        // payloads that are too large are not sent, 413 is reported instead
        if (bufferSize > 40960) {
            errorCode = 413;
            arrayList = null;
        }
        intent.putExtra("KEY_SEQ", responseIndex);
        intent.putExtra("KEY_ERRORCODE", errorCode);
        intent.putParcelableArrayListExtra("KEY_RESPONSE_VALUE", arrayList);
        // The own package name is RC4-encrypted and then encoded, mirroring how
        // BrowserLaunchReceiver decodes the incoming KEY_APP_FROM.
        intent.putExtra("KEY_APP_FROM", com.baidu.feedback.sdk.android.util.EncodeUtils.encode(RC4Util.crypt(NetDiskApplication.getAppContext().getPackageName(), true)));
        intent.setAction("com.baidu.browser.cloud.action.download.response");
        sendToBrowsers(intent);
    }

    @Override
    public void responseToQueryTaskAction( int errorCode, int responseIndex, ArrayList<CloudToBrowserResponseModel> arrayList ){
        Logger.d("BrowserAuthPresenter" , "responseToQueryTaskAction____errorCode___"+errorCode + "___responseIndex___" + responseIndex+ "___arrayList___" + arrayList);
        Intent intent = new Intent();
        int bufferSize = ObjectSizeCalculator.createDefault().sizeOf(arrayList);
        if (bufferSize > 40960) {
            errorCode = 413;
            arrayList = null;
        }
        intent.putExtra("KEY_SEQ", responseIndex);
        intent.putExtra("KEY_ERRORCODE", errorCode);
        intent.putParcelableArrayListExtra("KEY_RESPONSE_VALUE", arrayList);
        intent.setAction("com.baidu.browser.cloud.action.query.response");
        intent.putExtra("KEY_APP_FROM", com.baidu.feedback.sdk.android.util.EncodeUtils.encode(RC4Util.crypt(NetDiskApplication.getAppContext().getPackageName(), true)));
        sendToBrowsers(intent);
    }

    @Override
    public void responseToDetectVersionAction( int errorCode, int responseIndex, String version ){
        Logger.d("BrowserAuthPresenter" , "responseToDetectVersionAction____errorCode___"+errorCode
                + "___responseIndex___" + responseIndex+ "___version___" + version);
        Intent intent = new Intent();
        intent.putExtra("KEY_SEQ", responseIndex);
        intent.putExtra("KEY_ERRORCODE", errorCode);
        intent.putExtra("KEY_VERSION_NAME", version);
        intent.putExtra("KEY_APP_FROM", com.baidu.feedback.sdk.android.util.EncodeUtils.encode(RC4Util.crypt(NetDiskApplication.getAppContext().getPackageName(), true)));
        intent.setAction("com.baidu.browser.cloud.action.detect.response");
        sendToBrowsers(intent);
    }

    @Override
    public void responseAuthStatusAction( int errorCode, int responseIndex, int status ){
        Logger.d("BrowserAuthPresenter" , "responseAuthStatusAction____errorCode___"+errorCode + "___responseIndex___" +responseIndex + "___version___" + status + "___action___" + "com.baidu.browser.cloud.action.status.response");
        Intent intent = new Intent();
        intent.putExtra("KEY_SEQ", responseIndex);
        intent.putExtra("KEY_ERRORCODE", errorCode);
        intent.putExtra("KEY_STATUS", status);
        intent.putExtra("KEY_APP_FROM", com.baidu.feedback.sdk.android.util.EncodeUtils.encode(RC4Util.crypt(NetDiskApplication.getAppContext().getPackageName(), true)));
        intent.setAction("com.baidu.browser.cloud.action.status.response");
        sendToBrowsers(intent);
    }

    /**
     * Sends a reply holding only the sequence number and an error code. Download, query and detect
     * get their .response action; any other action, such as status, is broadcast unchanged. It
     * serves both the immediate 200 acknowledgement and the codes chosen in onReceiveResult.
     */
    public void responseToAsyncTaskAction(int errorCode, int requestIndex, String action) {
        Logger.d("BrowserAuthPresenter" , "responseToAsyncTaskAction____errorCode___"+errorCode
                + "___requestIndex___" + requestIndex+ "___action___" + action);
        Intent intent = new Intent();
        intent.putExtra("KEY_SEQ", requestIndex);
        intent.putExtra("KEY_ERRORCODE", errorCode);
        intent.putExtra("KEY_APP_FROM", com.baidu.feedback.sdk.android.util.EncodeUtils.encode(RC4Util.crypt(NetDiskApplication.getAppContext().getPackageName(), true)));

        if (action.equals("com.baidu.browser.cloud.action.download")){
            action = "com.baidu.browser.cloud.action.download.response";
        } else if (action.equals("com.baidu.browser.cloud.action.query")) {
            action = "com.baidu.browser.cloud.action.query.response";
        } else if (action.equals("com.baidu.browser.cloud.action.detect")) {
            action = "com.baidu.browser.cloud.action.detect.response";
        }
        intent.setAction(action);
        sendToBrowsers(intent);
    }

    /**
     * Each whitelisted package gets its own copy of the intent, limited by setPackage to that
     * package, so the shared intent itself is never retargeted.
     */
    private void sendToBrowsers(Intent intent) {
        Context context = NetDiskApplication.getAppContext();
        for (String packageName : BrowserWhitelist.packages) {
            Intent target = new Intent(intent);
            target.setPackage(packageName);
            context.sendBroadcast(target);
        }
    }

    @Override
    public void start() {
        if (delegate!=null) {
            delegate.start();
        }
    }

    @Override
    public void stop() {
        if (delegate!=null) {
            delegate.stop();
        }
    }

    @Override
    public Context getContext() { return NetDiskApplication.getAppContext(); }

    /**
     * This entity shows no UI: the IView methods below do nothing, and isDestroying always returns
     * false.
     */
    @Override
    public void navigateForResult( Class<?> targetClass, Bundle bundle, int requestCode ){ }

    @Override
    public void startProgress( int messageId ){}

    @Override
    public void stopProgress( int messageId ){}

    @Override public void showError( String errorText ){}

    @Override public void showError( int errorResId ){}

    @Override public void showSuccess( String errorText ){}

    @Override public void showSuccess( int errorResId ){}

    @Override
    public boolean isDestroying() { return false; }

    /**
     * Maps a result code to a reply. 204, 404, 500 and 502 are forwarded as they are, and 36021
     * and 36023 may start a privilege request. Every other code, including 36013 to 36020 and
     * 36022, becomes 500.
     */
    @Override
    public void onReceiveResult(String action, int index, int resultCode) {
        Logger.d("BrowserAuthPresenter" , "onReceiveResult___________" + resultCode + "____action____" + action +"____index____" + index);
        switch (resultCode) {
            case 204:
            case 404:
            case 500:
            case 502:
                responseToAsyncTaskAction(resultCode, index, action);
                break;

            case 36013:
            case 36014:
            case 36016:
            case 36017:
            case 36018:
            case 36019:
            case 36020:
                responseToAsyncTaskAction(500, index, action);
                break;

            // request the offline download privilege once, then give up
            case 36021:
                // The first 36021 or 36023 finds the counter at 0 and asks for the privilege. If
                // the replayed download fails the same way, the counter is 1, so 500 is sent and
                // the counter returns to 0.
                if (offlinePrivilegeRetries > 0) {
                    responseToAsyncTaskAction(500, index, action);
                    offlinePrivilegeRetries = 0;
                } else {
                    requestOfflinePrivilege(index);
                }
                break;

            case 36022:
                responseToAsyncTaskAction(500, index, action);
                break;

            case 36023:
                if (offlinePrivilegeRetries > 0) {
                    responseToAsyncTaskAction(500, index, action);
                    offlinePrivilegeRetries = 0;
                } else {
                    requestOfflinePrivilege(index);
                }
                break;

            default:
                responseToAsyncTaskAction(500, index, action);
                break;
        }
    }

    private void requestOfflinePrivilege( final int requestIndex ){
        SafeConfigFacade.remove("IS_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE_SUCCESS");
        SafeConfigFacade.reloadAsync();
        // The counter is incremented before the request, so a second privilege error on the
        // replayed download is answered with 500 rather than starting another request.
        offlinePrivilegeRetries++;
        // The Handler is created here, so the result callback runs on the looper of the thread
        // calling requestOfflinePrivilege, and that thread must have a Looper.
        FileSystemServiceHelper.presentOfflineDownloadPrivilege(getContext(), new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                Logger.d("BrowserAuthPresenter" , "onReceiveResult___________" + resultCode);
                switch (resultCode) {
                    case 1:
                        // privilege granted: replay the cached request
                        if(responseCache != null && responseCache.containsKey(requestIndex)){
                            BrowserInfoModel browserInfoModel = responseCache.remove(requestIndex);
                            // An entry without appName came from cacheUrlResponse and is replayed
                            // in the two-string form. A full entry always has appName, because it
                            // holds the md5 that requestDownload required to be non-empty. If the
                            // index was evicted or never cached, nothing is replayed and no reply
                            // is sent.
                            if (TextUtils.isEmpty(browserInfoModel.getAppName())) {
                                delegate.requestDownload(browserInfoModel.getToken(), requestIndex, browserInfoModel.getTitle(), browserInfoModel.getUrl());
                            } else {
                                delegate.requestDownload(browserInfoModel.getToken(), requestIndex, browserInfoModel.getCookie(),
                                        browserInfoModel.getRedirectUrl(), browserInfoModel.getUrl(), browserInfoModel.getAppName(), browserInfoModel.getIconUrl());
                            }
                        }
                        break;

                    case 2:
                        // A refused privilege sends 500 on the download response action; any other
                        // result code sends nothing.
                        responseToAsyncTaskAction(500, requestIndex, "com.baidu.browser.cloud.action.download");
                        break;

                    default:
                        break;
                }

            }
        });
    }

    /**
     * The token slot holds the action, and status holds the index that keys the cache. The caller
     * passes (url, title) into (title, url), so the URL is stored as title and the title as url.
     * The replay reads getTitle and then getUrl, so url "a" and title "b" come back as ("a", "b").
     */
    private void cacheUrlResponse(String token, int status, String title, String url){
        BrowserInfoModel browserInfoModel = new BrowserInfoModel();
        browserInfoModel.setToken(token);
        browserInfoModel.setStatus(status);
        browserInfoModel.setTitle(title);
        browserInfoModel.setUrl(url);
        responseCache.put(status, browserInfoModel);
    }

    /**
     * Arguments go into model slots by position, not by meaning: iconUrl into cookie, cookieStr
     * into redirectUrl, title into url, md5 into appName and fileId into iconUrl. The replay reads
     * them in that same order, so the delegate gets the seven arguments of the first call.
     */
    private void cacheFullResponse(String token, int status, String iconUrl, String cookieStr, String title, String md5,
            String fileId) {
        BrowserInfoModel browserInfoModel = new BrowserInfoModel();
        browserInfoModel.setToken(token);
        browserInfoModel.setStatus(status);
        browserInfoModel.setCookie(iconUrl);
        browserInfoModel.setRedirectUrl(cookieStr);
        browserInfoModel.setUrl(title);
        browserInfoModel.setAppName(md5);
        browserInfoModel.setIconUrl(fileId);
        responseCache.put(status, browserInfoModel);
    }

    /**
     * Called from the service's onDestroy; after it, no cached download can be replayed.
     */
    @Override
    public void clearCache(){
        if(responseCache != null)
            responseCache.clear();
    }

}
