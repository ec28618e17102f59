/*
 * Drives the browser hand-off in three cases. BrowserLaunchReceiver checks the sender named in an
 * intent and starts BrowserLaunchService, which answers with a broadcast or starts further work.
 * request builds intents as a browser would: a sequence number plus the sender's package, run
 * through RC4Util.crypt and then EncodeUtils.encode. Robolectric only records started services and
 * broadcasts, so each test reads them from the application's shadow and runs the service itself
 * where needed. The first test clears any stored account, and the second removes the authorization
 * flag it sets.
 */
package com.baidu.netdisk.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.feedback.sdk.android.util.EncodeUtils;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.YunboTaskInfo;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.encryption.RC4Util;
import com.baidu.sapi2.ui.AuthBean;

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
        // KEY_SEQ 7 is echoed in the answer, which is how a reply is matched to its request.
        return new Intent(action).putExtra("KEY_SEQ", 7)
                .putExtra("KEY_APP_FROM", EncodeUtils.encode(RC4Util.crypt(from, true)));
    }

    @Test
    public void statusRequestFromBrowserIsAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        AccountUtils.getInstance().clearAccountInfo(app);
        // Earlier started services are cleared, so the next read returns the one this receiver
        // call starts.
        shadowOf(app).clearStartedServices();
        new BrowserLaunchReceiver().onReceive(app, request("com.baidu.browser.cloud.action.status",
                "com.baidu.browser.apps"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BrowserLaunchService.class.getName(), started.getComponent().getClassName());

        // The service is built with the recorded intent and run directly, since Robolectric only
        // records the start.
        Robolectric.buildService(BrowserLaunchService.class, started).create().startCommand(0, 1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The answer is taken as the last broadcast sent, so earlier broadcasts in the same
        // application don't matter.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals("com.baidu.browser.cloud.action.status.response", answer.getAction());
        assertEquals("com.baidu.browser.apps", answer.getPackage());
        assertEquals(7, answer.getIntExtra("KEY_SEQ", -1));
        // logged out and not authorized
        assertEquals(1, answer.getIntExtra("KEY_STATUS", -1));
        // The answer names the app's own package, encoded the same way. Decoding it and running
        // crypt again must give the plain name, which relies on crypt undoing itself.
        assertEquals("com.baidu.netdisk", new String(RC4Util.crypt(
                EncodeUtils.decode(answer.getStringExtra("KEY_APP_FROM")), true)));
    }

    @Test
    public void feedDownloadRequestAddsTheTask() {
        Application app = RuntimeEnvironment.getApplication();
        AuthBean account = new AuthBean();
        account.bduid = "3004";
        account.bduss = "browser-feed";
        AccountUtils.getInstance().applyAuthBean(account);
        // The authorization flag is set so that the download request is handled; finally removes
        // it again, even if a check fails.
        SafeConfigFacade.setBoolean("IS_BROWSER_HAS_AUTHORIZED", true);
        try {
            shadowOf(app).clearStartedServices();
            Intent download = request("com.baidu.browser.cloud.action.download", "com.baidu.browser.apps")
                    .putExtra("KEY_UK", "1001").putExtra("KEY_FILE_ID", "42").putExtra("KEY_FILE_NAME", "a.torrent")
                    .putExtra("KEY_FILE_SHA1", "feed-sha1").putExtra("KEY_SELECTED_IDX", "1");
            Robolectric.buildService(BrowserLaunchService.class, download).create().startCommand(0, 1);
            Intent started;
            // The service may start other services first; the loop skips them until the add-task
            // intent appears.
            do {
                started = shadowOf(app).getNextStartedService();
            } while (started != null && !"com.baidu.netdisk.ACTION_ADD_YUNBO_TASK".equals(started.getAction()));
            YunboTaskInfo task = started.getParcelableExtra("com.baidu.netdisk.EXTRA_REST_TASK_INFO");
            assertEquals("42", task.fileId);
        } finally {
            SafeConfigFacade.remove("IS_BROWSER_HAS_AUTHORIZED");
        }
    }

    @Test
    public void requestFromOtherAppIsIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        new BrowserLaunchReceiver().onReceive(app, request("com.baidu.browser.cloud.action.status",
                "com.example.other"));
        // A sender not among the accepted ones starts no service at all.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
