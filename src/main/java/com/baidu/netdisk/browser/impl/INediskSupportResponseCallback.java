/*
 * The result side of the browser bridge, implemented by BrowserAuthRequestEntity, which hands
 * itself to NetDiskSupportResponseEntity. Each response method becomes a broadcast to the
 * whitelisted packages. onReceiveResult turns a result code into an error reply or an
 * offline-privilege request followed by a replay.
 */
package com.baidu.netdisk.browser.impl;

import com.baidu.netdisk.browser.model.CloudToBrowserResponseModel;
import com.baidu.netdisk.ui.view.IView;

import java.util.ArrayList;

/**
 * @file INediskSupportResponseCallback.java
 * @todo 云支持受理回调
 */
public interface INediskSupportResponseCallback extends IView {

    void responseToOfflineDownloadFileAction( int errorCode, int responseIndex, ArrayList<CloudToBrowserResponseModel> arrayList );

    void responseToQueryTaskAction(int errorCode, int responseIndex, ArrayList<CloudToBrowserResponseModel> arrayList);

    void responseToDetectVersionAction(int errorCode, int responseIndex, String version);

    void responseAuthStatusAction(int errorCode, int responseIndex, int status);

    void onReceiveResult(String action, int index, int resultCode);
}
