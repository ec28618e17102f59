/*
 * Supplies a ViewPager page that is a full-size ImageView with the given drawable as its
 * background. A new view is built on every getView call, and recycle holds nothing, so there is
 * nothing to release.
 */
package com.baidu.netdisk.ui.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ViewPager 中Item 是图片
 */
public class ImageItemView implements ItemView  {

    /**
     * Drawable resource id, applied as the view background, not as image content.
     */
    private int backgroundRes;

    private Context context;

    public ImageItemView(int backgroundRes, Context context) {
        this.backgroundRes = backgroundRes;
        this.context = context;
    }


    @Override
    public View getView() {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setBackgroundResource(backgroundRes);
        return imageView;
    }

    @Override
    public void recycle() {

    }

}
