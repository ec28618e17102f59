/*
 * Opens the share-link screen for the previewed file, as an album share or a plain share, passing
 * the fragment's user key, user name and file.
 */
package com.baidu.netdisk.ui.view;

import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisk.module.sharelink.ShareLinkActivity;

class ShareLinkClickListener implements View.OnClickListener {
    final ImagePagerFeedPreviewFragment fragment;

    ShareLinkClickListener(ImagePagerFeedPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty treats both null and "" as empty. In that case mShareId is used, and
        // otherwise mAlbumId goes to the album variant.
        if (TextUtils.isEmpty(this.fragment.mAlbumId)) {
            ShareLinkActivity.startShareLinkActivity(this.fragment.getActivity(), this.fragment.mShareId, this.fragment.mUserKey, this.fragment.mUserName, this.fragment.mFile);
        } else {
            ShareLinkActivity.startShareLinkActivityForAlbum(this.fragment.getActivity(), this.fragment.mAlbumId, this.fragment.mUserKey, this.fragment.mUserName, this.fragment.mFile);
        }
    }
}
