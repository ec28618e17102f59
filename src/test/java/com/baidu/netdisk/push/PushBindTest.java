/*
 * Counts bind requests as recorded broadcasts whose "method" extra is "method_bind". One test
 * checks that failed bind replies fed to PushMessageReceiver lead to at most three new binds. The
 * other checks that saving login info ends with push_bound set in SafeConfigFacade. The first test
 * compares against a baseline count, because the application may already have bound at start.
 */
package com.baidu.netdisk.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.ui.LoginRegisterActivity;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.sapi2.ui.AuthBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push channel: bound once logged in; a failed bind is retried three times, then given up. */
@RunWith(RobolectricTestRunner.class)
public class PushBindTest {

    /**
     * Counts every recorded broadcast, including those sent before the test body ran, so callers
     * must subtract an earlier count.
     */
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
        // A bind reply carrying error_msg 30607 and an empty JSON body, handed straight to the
        // receiver's onReceive instead of being broadcast.
        Intent failed = new Intent("com.baidu.android.pushservice.action.RECEIVE")
                .putExtra("method", "method_bind").putExtra("error_msg", 30607)
                .putExtra("content", "{}".getBytes());
        PushMessageReceiver receiver = new PushMessageReceiver();
        // the application binds at its start when a user is logged in
        int atStart = binds(app);
        // Four failures are delivered but only three new binds are expected, so the fourth failure
        // must not trigger another bind.
        for (int i = 0; i < 4; i++) {
            receiver.onReceive(app, failed);
        }
        assertEquals(3, binds(app) - atStart);
    }

    @Test
    public void loginBindsThePushChannel() {
        Bundle login = new Bundle();
        login.putString("bduss", "bduss-push");
        login.putString("username", "pusher");
        login.putString("uid", "1002");
        // saveLoginInfo gets bduss, username and uid in a Bundle; the idle runs posted work before
        // push_bound is read, and the read falls back to false if the key was never set.
        Robolectric.buildActivity(LoginRegisterActivity.class).setup().get().saveLoginInfo(login);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, SafeConfigFacade.getBooleanOrDefault("push_bound", false));
    }
}
