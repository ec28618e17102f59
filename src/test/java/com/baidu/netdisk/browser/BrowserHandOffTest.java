package com.baidu.netdisk.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.feedback.sdk.android.util.EncodeUtils;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.encryption.RC4Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Browser hand-off: a whitelisted browser's request reaches the service and is answered. */
@RunWith(RobolectricTestRunner.class)
public class BrowserHandOffTest {

    private static Intent request(String action, String from) {
        return new Intent(action).putExtra("KEY_SEQ", 7)
                .putExtra("KEY_APP_FROM", EncodeUtils.encode(RC4Util.crypt(from, true)));
    }

    @Test
    public void statusRequestFromBrowserIsAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        AccountUtils.getInstance().clearAccountInfo(app);
        shadowOf(app).clearStartedServices();
        new BrowserLaunchReceiver().onReceive(app, request("com.baidu.browser.cloud.action.status",
                "com.baidu.browser.apps"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BrowserLaunchService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(BrowserLaunchService.class, started).create().startCommand(0, 1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent answer = sent.get(sent.size() - 1);
        assertEquals("com.baidu.browser.cloud.action.status.response", answer.getAction());
        assertEquals("com.baidu.browser.apps", answer.getPackage());
        assertEquals(7, answer.getIntExtra("KEY_SEQ", -1));
        // logged out and not authorized
        assertEquals(1, answer.getIntExtra("KEY_STATUS", -1));
        assertEquals("com.baidu.netdisk", new String(RC4Util.crypt(
                EncodeUtils.decode(answer.getStringExtra("KEY_APP_FROM")), true)));
    }

    @Test
    public void requestFromOtherAppIsIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        new BrowserLaunchReceiver().onReceive(app, request("com.baidu.browser.cloud.action.status",
                "com.example.other"));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
