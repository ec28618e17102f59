/*
 * Accepts launch broadcasts from the browser and passes them to BrowserLaunchService only when the
 * sender names itself as a whitelisted package. onReceive logs and calls handleLaunch.
 * handleLaunch decodes and decrypts the KEY_APP_FROM extra and checks the result against
 * BrowserWhitelist.packages. On a match, every extra and the original action are copied into an
 * explicit service intent.
 */
package com.baidu.netdisk.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.encryption.RC4Util;

import java.util.Arrays;
import java.util.List;

/**
 * @file BrowserLaunchReceiver.java
 * @todo 百度浏览接收器
 */
public class BrowserLaunchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(BrowserLaunchReceiver.class.getSimpleName(),
                BrowserLaunchReceiver.class.getSimpleName() + " onReceive(Context context, Intent intent)" +
                "_______________________");
        handleLaunch(context, intent);
    }
    
    private void handleLaunch(Context context, Intent intent){
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String appFromExtra = bundle.getString("KEY_APP_FROM");
                List<String> whitelist = Arrays.asList(BrowserWhitelist.packages);
                // the sender's package name arrives encoded and RC4-encrypted
                String appFrom = new String(RC4Util.crypt(com.baidu.feedback.sdk.android.util.EncodeUtils.decode(appFromExtra), true));
                // An empty decrypted name, or one not in the whitelist, drops the broadcast
                // silently, and the browser gets no reply.
                if(!TextUtils.isEmpty(appFrom) && whitelist.contains(appFrom)) {
                    Intent browserLaunchService = new Intent(context , BrowserLaunchService.class);
                    // Copying the whole bundle and the action lets dispatchIntent in the service
                    // route on the same keys the browser sent.
                    browserLaunchService.putExtras(bundle);
                    browserLaunchService.setAction(intent.getAction());
                    context.startService(browserLaunchService);
                }
            }
        }
    }
}
