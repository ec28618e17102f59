/*
 * Runs the update check with a callback that keeps the info passed to onCompleted, then checks the
 * activation time. The answer is read straight after checkUpdate returns, so the callback must
 * already have run. The activation time is a 19-character value fixed on the first call. Asking
 * again gives the same value, and a null context gives "0".
 */
package com.baidu.xcloud.netdisk.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.baidu.clientupdate.IClientUpdaterCallback;
import com.baidu.clientupdate.appinfo.AppSearchInfo;
import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RecommandAppInfo;
import com.baidu.clientupdate.appinfo.RuleInfo;
import com.baidu.netdisk.NetDiskApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The update check answers that there is no newer version; the activation time is kept once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeDelegateTest {

    @Test
    public void checkFindsNoNewerVersionAndKeepsTheFirstActivationTime() {
        Application app = RuntimeEnvironment.getApplication();
        // The static appContext is set to the test application before any call.
        NetDiskApplication.appContext = app;
        final ClientUpdateInfo[] answer = new ClientUpdateInfo[1];
        UpgradeDelegate.checkUpdate(app, new IClientUpdaterCallback() {
            public void onFetched(JSONObject json) { }
            public void onException(JSONObject json) { }
            public void onError(JSONObject json) { }
            public void onCompleted(ClientUpdateInfo info, RecommandAppInfo r, AppSearchInfo s, RuleInfo u) {
                answer[0] = info;
            }
        });
        assertNotNull(answer[0]);
        // An mStatus of "0" is what this test takes to mean there is no newer version.
        assertEquals("0", answer[0].mStatus);
        String first = UpgradeDelegate.getActivationTime(app);
        assertEquals(19, first.length());
        assertEquals(first, UpgradeDelegate.getActivationTime(app));
        assertEquals("0", UpgradeDelegate.getActivationTime(null));
    }
}
