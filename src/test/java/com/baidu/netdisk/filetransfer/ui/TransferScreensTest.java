package com.baidu.netdisk.filetransfer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.UploadTask;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.xcloud.netdisk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The transfer list: its tabs, the upload list and the finished-task indicator.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferScreensTest {

    @After
    public void logOut() {
        AccountUtils.getInstance().clearAccountInfo(RuntimeEnvironment.getApplication());
    }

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

    @Test
    public void uploadTabShowsTheUploadTasks() throws Exception {
        AuthBean account = new AuthBean();
        account.bduid = "16";
        account.bduss = "uploads-user";
        AccountUtils.getInstance().applyAuthBean(account);
        TaskManager.getInstance().resumeUploadTask(RuntimeEnvironment.getApplication(),
                new UploadTask(RuntimeEnvironment.getApplication(), "/sdcard/a.txt", "/a.txt"));
        TransferListTabActivity activity = Robolectric.buildActivity(TransferListTabActivity.class).setup().get();
        activity.findViewById(R.id.upload_tab).performClick();
        ShadowLooper.idleMainLooper();
        ExpandableListView uploads = (ExpandableListView) activity.getSupportFragmentManager()
                .findFragmentByTag("TAG_UPLOAD_LIST_FRAGMENT").getView().findViewById(R.id.upload_task_list_view);
        // A load that the tab's refresh cancels before it starts is followed by another up to 500 ms later on the
        // looper's clock (the loader's throttle): let that clock run as the wait does.
        for (int i = 0; i < 100 && uploads.getExpandableListAdapter().getGroupCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(uploads.isShown());
        assertTrue(uploads.getExpandableListAdapter().getChildrenCount(0) > 0);
        // A finished upload shows its size and the day it was added.
        TextView desc = (TextView) uploads.getExpandableListAdapter().getChildView(0, 0, false, null, uploads).findViewById(R.id.desc);
        assertTrue(desc.getText().toString().contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }
}
