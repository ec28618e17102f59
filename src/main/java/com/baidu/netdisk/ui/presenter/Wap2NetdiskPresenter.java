/*
 * Checks the share extras of an incoming intent, then either closes the view or shows a
 * Wap2NetdiskData built from them. detachView clears the view reference, so handleIntent must not
 * be called after it.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netdisk.ui.view.IWap2NetdiskView;
import com.baidu.netdisk.ui.view.Wap2NetdiskConstant;
import com.baidu.netdisk.util.Logger;

import java.util.ArrayList;

public class Wap2NetdiskPresenter implements Wap2NetdiskConstant {

    private IWap2NetdiskView view;
    private Wap2NetdiskData data;

    public Wap2NetdiskPresenter(IWap2NetdiskView view) {
        this.view = view;
    }

    public void handleIntent(Intent intent) {
        if (intent != null) {
            String uk = "";
            String shareId = "";
            String mFsid = "";
            String mSekey = "";
            String mAlbumId = "";
            Bundle data = intent.getExtras();
            // With no extras every value stays "", which fails the check below and closes the
            // view.
            if (data != null) {
                uk = data.getString("KEY_UK");
                shareId = data.getString("KEY_SHAREID");
                mFsid = data.getString("KEY_FILE_SHAREID");
                mSekey = data.getString("KEY_SEKEY");
                mAlbumId = data.getString("KEY_ALBUMID");
            }
            // An album id on its own is enough; otherwise uk, shareId and the file id must all be
            // non-empty. Example: no album id, with uk and shareId set but the file id missing,
            // closes the view.
            if (TextUtils.isEmpty(mAlbumId) && (TextUtils.isEmpty(uk) || TextUtils.isEmpty(shareId) || TextUtils
                    .isEmpty(mFsid))) {
                view.closeView();
            } else {
                this.data = new Wap2NetdiskData();
                this.data.type = 2;
                this.data.shareId = shareId;
                this.data.uk = uk;
                // paths always holds one empty string, so paths.get(0) in toString has an element
                // to read.
                this.data.paths = new ArrayList<String>(1);
                this.data.paths.add("");
                this.data.fsId = mFsid;
                this.data.sekey = mSekey;
                this.data.albumId = mAlbumId;
                Logger.debug("Wap2NetdiskViewPresenter", this.data.toString());
                view.showData(this.data);
            }
        } else {
            view.closeView();
        }
    }

    public void detachView() {
        view = null;
    }
}
