/*
 * Passes events from the image pager's bottom toolbar to ImagePagerActivity. A footer tap shows
 * the image tools. A successful delete updates the delete view and broadcasts message 1090, while
 * a failed delete shows a toast. Original-picture results are ignored.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.ui.view.ImagePagerFooterToolBarFragment.IImagePagerBottomBarListener;
import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

class ImagePagerBottomListener implements IImagePagerBottomBarListener {
    final ImagePagerActivity imagePagerActivity;

    ImagePagerBottomListener(ImagePagerActivity imagePagerActivity) {
        this.imagePagerActivity = imagePagerActivity;

    }

    @Override public void onFooterAction() {
        imagePagerActivity.showImageTools();
    }

    @Override public void onDeleteFileResult(boolean succ) {
        if (succ) {
            imagePagerActivity.changeDelView();
            HandlerBroadcaster.broadcastMessageWithBundle(1090, 0, 0, null, null);
        } else {
            ToastUtils.showToast(imagePagerActivity.getContext(), R.string.file_delete_failed);
        }
    }

    @Override public void onOriginalPicResult(boolean succ) {
    }
}
