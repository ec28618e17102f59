/*
 * Keeps a grid cell's thumbnail view in its tag for reuse.
 */
package com.baidu.netdisk.pickfile.filefilter;

import android.widget.ImageView;

class ThumbnailHolder {

    final PicFileAdapter adapter;

    ImageView thumbnail;

    ThumbnailHolder(PicFileAdapter adapter) {
        this.adapter = adapter;
    }
}
