/*
 * Lets other components switch NetdiskService's content observers on and off by broadcast. Each of
 * the eight actions maps to exactly one register or unregister call for the contacts, SMS, album
 * or images observers. Actions not in the list are ignored without logging. Each register or
 * unregister call goes straight to the service, so repeated broadcasts reach it once per
 * broadcast.
 */
package com.baidu.netdisk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.util.Logger;

class ObserverActionReceiver extends BroadcastReceiver {

    final NetdiskService service;

    ObserverActionReceiver(NetdiskService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each comparison puts the constant on the left, so a broadcast with no action matches no
        // branch and does not throw.
        String action = intent.getAction();
        // 注册更新通讯录观察者的广播
        if ("com.baidu.netdisk.ACTION_REGISTER_PIM_OBSERVER".equals(action)) {
            Logger.v("NetdiskService", "register pim observer");
            service.registerContactsObserver();
        }
        // 取消注册更新通讯录观察者的广播
        else if ("com.baidu.netdisk.ACTION_UNREGISTER_PIM_OBSERVER".equals(action)) {
            Logger.v("NetdiskService", "unregister pim observer");
            service.unregisterContactsObserver();
        }
        // 注册更新短信观察者的广播
        else if ("com.baidu.netdisk.ACTION_REGISTER_SMS_OBSERVER".equals(action)) {
            Logger.v("NetdiskService", "register sms observer");
            service.registerSmsObserver();
        }
        // 取消注册更新短信观察者的广播
        else if ("com.baidu.netdisk.ACTION_UNREGISTER_SMS_OBSERVER".equals(action)) {
            Logger.v("NetdiskService", "unregister sms observer");
            service.unregisterSmsObserver();
        }
        // 注册更新相册观察者的广播
        else if ("com.baidu.netdisk.ACTION_REGISTER_ALBUM_OBSERVER".equals(action)) {
            Logger.v("NetdiskService", "register album observer");
            service.registerAlbumObservers();
        }
        // 取消注册更新相册观察者的广播
        else if ("com.baidu.netdisk.ACTION_UNREGISTER_ALBUM_OBSERVER".equals(action)) {
            Logger.v("NetdiskService", "unregister album observer");
            service.unregisterAlbumObservers();
        }
        // 注册更新图片观察者的广播
        else if ("com.baidu.netdisk.ACTION_REGISTER_IMAGES_OBSERVER".equals(action)) {
            Logger.v("NetdiskService", "register images observer");
            service.registerImagesObserver();
        }
        // 取消注册更新图片观察者的广播
        else if ("com.baidu.netdisk.ACTION_UNREGISTER_IMAGES_OBSERVER".equals(action)) {
            Logger.v("NetdiskService", "unregister images observer");
            service.unregisterImagesObserver();
        }

    }
}
