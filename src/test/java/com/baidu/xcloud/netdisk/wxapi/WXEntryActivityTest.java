package com.baidu.xcloud.netdisk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.NetDiskApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The chat app's answer to a share is passed on in the app and closes the entry screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {

    @Test
    public void successfulShareIsBroadcastWithItsTransaction() {
        Application app = RuntimeEnvironment.getApplication();
        NetDiskApplication.appContext = app;
        final String[] shared = new String[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shared[0] = intent.getStringExtra(Intent.EXTRA_TEXT);
            }
        }, new IntentFilter(WXEntryActivity.ACTION_WX_SHARE_SUCCESS));
        Intent answer = new Intent(app, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 2)
                .putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_baseresp_transaction", "webpage1");
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
        ShadowLooper.idleMainLooper();
        assertEquals("webpage1", shared[0]);
        assertTrue(activity.isFinishing());
    }
}
