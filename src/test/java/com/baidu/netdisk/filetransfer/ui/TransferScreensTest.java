package com.baidu.netdisk.filetransfer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.xcloud.netdisk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The transfer list: its tabs and the finished-task indicator.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferScreensTest {

    @Test
    public void offlineTabShowsTheOfflineList() {
        TransferListTabActivity activity = Robolectric.buildActivity(TransferListTabActivity.class).setup().get();
        assertFalse(activity.isOfflineListTabShowing());
        activity.findViewById(R.id.offline_tab).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isOfflineListTabShowing());
    }

    @Test
    public void finishedUploadShowsTheIndicatorUntilReset() {
        final boolean[] shown = new boolean[1];
        FinishedIndicatorHelper helper = FinishedIndicatorHelper.getInstance();
        FinishedIndicatorHelper$FinishedIndicatorSwitch sw = new FinishedIndicatorHelper$FinishedIndicatorSwitch() {
            public void showIndicator() { shown[0] = true; }
            public void hideIndicator() { shown[0] = false; }
        };
        helper.addSwitch(sw);
        helper.register();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("com.baidu.netdisk.ACTION_NEW_FINISH_TASK").putExtra("type_key", 0));
        ShadowLooper.idleMainLooper();
        assertTrue(shown[0]);
        assertEquals(TransferListTabActivity.INDEX_UPLOAD_TAB, helper.getFinishedTabIndex());
        helper.reset();
        assertFalse(shown[0]);
        assertEquals(0, helper.getFinishedCount());
        helper.unregister();
        helper.removeSwitch(sw);
    }
}
