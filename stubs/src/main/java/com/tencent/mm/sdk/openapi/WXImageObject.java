package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

/**
 * Stand-in for the chat app's share SDK: a shared image, given as a path, a URL or the image itself.
 * Nothing reads the image back, so the bitmap is not kept.
 */
public class WXImageObject implements IMediaObject {
    public String imagePath;
    public String imageUrl;

    public WXImageObject() {
    }

    /**
     * The real SDK keeps it compressed.
     */
    public WXImageObject(Bitmap bitmap) {
    }
}
