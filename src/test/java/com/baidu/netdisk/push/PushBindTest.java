package com.baidu.netdisk.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.sapi2.ui.AuthBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push receiver: a failed channel bind is retried three times, then given up. */
@RunWith(RobolectricTestRunner.class)
public class PushBindTest {

    private static int binds(Application app) {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("method_bind".equals(i.getStringExtra("method"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void failedBindIsRetriedThreeTimes() {
        Application app = RuntimeEnvironment.getApplication();
        AuthBean account = new AuthBean();
        account.passportUname = "tester";
        account.bduid = "1001";
        account.bduss = "bduss-test";
        AccountUtils.getInstance().applyAuthBean(account);
        Intent failed = new Intent("com.baidu.android.pushservice.action.RECEIVE")
                .putExtra("method", "method_bind").putExtra("error_msg", 30607)
                .putExtra("content", "{}".getBytes());
        PushMessageReceiver receiver = new PushMessageReceiver();
        for (int i = 0; i < 4; i++) {
            receiver.onReceive(app, failed);
        }
        assertEquals(3, binds(app));
    }
}
