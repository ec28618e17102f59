/*
 * Feeds share-link intents to Wap2NetdiskPresenter and records what it does with each into one
 * list. Every showData call is written as its type, uk, share id, fs id, sekey and album id; every
 * closeView call is written as "closed". The helper always sets the same sekey and varies only the
 * other four extras, so one assertion covers all four cases, including a null intent.
 */
package com.baidu.netdisk.ui.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.netdisk.ui.view.IWap2NetdiskView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A share link opened from the web: the presenter turns the intent into what the share page shows,
 * or closes the page when the link is incomplete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Wap2NetdiskPresenterTest {

    private final ArrayList<String> shown = new ArrayList<String>();

    /**
     * Only showData and closeView record anything; the other view methods are ignored.
     */
    private final IWap2NetdiskView view = new IWap2NetdiskView() {
        public void showData(Wap2NetdiskData info) {
            shown.add(info.type + " " + info.uk + " " + info.shareId + " " + info.fsId + " " + info.sekey + " "
                    + info.albumId);
        }
        public void closeView() { shown.add("closed"); }
        public void showError(int id) { }
        public void showError(String tip) { }
        public void showSuccess(int id) { }
        public void showSuccess(String tip) { }
        public void startProgress(int id) { }
        public void stopProgress(int id) { }
        public void navigateForResult(Class<?> target, Bundle bundle, int requestCode) { }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public boolean isDestroying() { return false; }
    };

    private void open(String uk, String shareId, String fsid, String albumId) {
        new Wap2NetdiskPresenter(view).handleIntent(new Intent().putExtra("KEY_UK", uk).putExtra("KEY_SHAREID", shareId)
                .putExtra("KEY_FILE_SHAREID", fsid).putExtra("KEY_SEKEY", "key").putExtra("KEY_ALBUMID", albumId));
    }

    @Test
    public void completeLinksAreShownAndIncompleteOnesClose() {
        open("uk1", "share1", "fs1", null);
        open("uk1", "share1", null, null);
        open(null, null, "fs2", "album1");
        new Wap2NetdiskPresenter(view).handleIntent(null);
        // uk, share and fs ids give type 2, and so do fs and album ids without uk and share;
        // dropping the fs id closes the page, and so does a null intent.
        assertEquals("[2 uk1 share1 fs1 key null, closed, 2 null null fs2 key album1, closed]", shown.toString());
    }
}
