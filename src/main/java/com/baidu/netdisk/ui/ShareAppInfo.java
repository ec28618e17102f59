/*
 * Plain data holder for one share target: its label, icon, ActivityInfo and share content, plus
 * the ShareController it belongs to.
 */
package com.baidu.netdisk.ui;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;

class ShareAppInfo {
    public String label; // 应用名称
    public Drawable icon; // 应用的图标
    public ActivityInfo activityInfo; // 当前应用的ActivityInfo
    public String content; // 分享的具体内容

    final ShareController controller;

    ShareAppInfo(final ShareController controller) {
        this.controller = controller;
    }
}
