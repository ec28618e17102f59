/*
 * View holder filled by the image tools grid and tied to the fragment that creates it through the
 * package-private constructor.
 */
package com.baidu.netdisk.module.toolbox;

import android.widget.ImageView;

/**
 * 图片工具格子的视图缓存: index为应用id, Integer.MAX_VALUE表示"添加更多"入口; title为包名
 */
public class ImageToolItem {

    final ImageToolsFragment fragment;

    public ImageView icon;
    public String title;
    public int index;

    ImageToolItem(ImageToolsFragment fragment) {
        this.fragment = fragment;
    }
}
