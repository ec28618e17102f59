/*
 * Calls PersonalPageService.onHandleIntent directly on the test thread with intents that carry the
 * BDUSS, a result receiver and a user key, and records every reply the receiver gets. Setup logs
 * in an account whose BDUSS is token-a. The tests check that requests from another login are
 * dropped, and that an unreachable server or a missing network becomes result code 2 with a
 * network error. They also check that fans, follows and popular users fetched from a stub server
 * come back through the receiver or the content provider, with code 1 in the successful cases.
 */
package com.baidu.netdisk.personalpage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.personalpage.network.model.HotUserInfo;
import com.baidu.netdisk.personalpage.network.model.HotUserType;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.netdisk.provider.FansUri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubs.server.CloudServer;

/** PersonalPageService: which requests it runs and how it reports failures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PersonalPageServiceTest {

    private final List<Integer> codes = new ArrayList<Integer>();
    private final List<Bundle> results = new ArrayList<Bundle>();
    /**
     * The receiver is created with a null Handler, so send calls onReceiveResult on the sending
     * thread and the lists are filled by the time onHandleIntent returns.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            codes.add(resultCode);
            results.add(resultData);
        }
    };
    private PersonalPageService service;

    @Before
    public void setUp() {
        NetDiskApplication.appContext = RuntimeEnvironment.getApplication();
        AuthBean account = new AuthBean();
        account.bduid = "1";
        account.bduss = "token-a";
        // The logged-in BDUSS is token-a; requests carrying any other BDUSS are the ones expected
        // to be dropped.
        AccountUtils.getInstance().applyAuthBean(account);
        service = Robolectric.buildService(PersonalPageService.class).create().get();
    }

    @After
    public void tearDown() {
        // Removes the server address override that the unreachable-server test sets, so it cannot
        // reach other tests running in the same JVM.
        System.clearProperty("netdisk.server.base");
    }

    /**
     * The user key defaults to "42". Tests that need a real user put UK again, which replaces the
     * earlier value stored under the same key.
     */
    private Intent request(String action, String bduss) {
        return new Intent(action).putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                .putExtra("com.baidu.netdisk.personalpage.extra.UK", "42");
    }

    @Test
    public void requestOfAnotherLoginIsDropped() {
        service.onHandleIntent(request("com.baidu.netdisk.personalpage.ACTION_GET_FANS_LIST", "token-b"));
        // Not even a failure code comes back: the request is ignored entirely.
        assertTrue(codes.isEmpty());
    }

    @Test
    public void unreachableServerIsReportedAsNetworkError() {
        // Nothing is expected to listen on port 1 of the loopback address, so the request fails to
        // connect.
        System.setProperty("netdisk.server.base", "http://127.0.0.1:1");
        service.onHandleIntent(request("com.baidu.netdisk.personalpage.ACTION_GET_FOLLOW_LIST", "token-a"));
        assertEquals(Integer.valueOf(2), codes.get(0));
        assertTrue(PersonalPageServiceLauncher.hasNetworkError(results.get(0)));
    }

    @Test
    public void fansFromTheServerAreStoredInTheProvider() throws Exception {
        CloudServer server = CloudServer.start(0);
        try {
            String uk = String.valueOf(server.user("token-a").uk);
            // A follow record pointing at token-a's user key is added to token-b's data, so
            // token-a should have token-b as its one fan.
            server.user("token-b").records("follow").add(new JSONObject().put("uk", uk).put("time", 1));
            service.onHandleIntent(request("com.baidu.netdisk.personalpage.ACTION_GET_FANS_LIST", "token-a")
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk));
            assertEquals(Integer.valueOf(1), codes.get(0));
            // The fans are read back from the provider under token-a's BDUSS and user key, not
            // from the receiver's bundle.
            Cursor fans = service.getContentResolver().query(FansUri.getUserFansUri("token-a", uk), null, null, null, null);
            assertTrue(fans.moveToFirst());
            assertEquals(String.valueOf(server.user("token-b").uk), fans.getString(fans.getColumnIndex("uk")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void followedUserIsReportedAsFollowed() throws Exception {
        CloudServer server = CloudServer.start(0);
        try {
            String uk = String.valueOf(server.user("token-b").uk);
            service.onHandleIntent(request("com.baidu.netdisk.personalpage.ACTION_ADD_FOLLOW", "token-a")
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk));
            service.onHandleIntent(request("com.baidu.netdisk.personalpage.ACTION_CHECK_RELATION", "token-a")
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk));
            assertEquals(Integer.valueOf(1), codes.get(0));
            assertEquals(Integer.valueOf(1), codes.get(1));
            // The default of -1 keeps a missing result from passing as 0; 0 is what the relation
            // check is expected to report after the follow.
            assertEquals(0, results.get(1).getInt("com.baidu.netdisk.personalpage.EXTRA_RESULT", -1));
        } finally {
            server.stop();
        }
    }

    @Test
    public void popularUsersAreTheOnesWithPublicShares() throws Exception {
        CloudServer server = CloudServer.start(0);
        try {
            FileSystemApi other = new FileSystemApi("token-b");
            other.createDirectory("/films", 0, 0, new ArrayList<String>(), false);
            // Only token-b has a public share, so the first popular-user category holds one user,
            // and listing that category gives token-b's user key.
            other.share(Arrays.asList("/films"), 0, new ArrayList<String>(), null);
            service.onHandleIntent(request("com.baidu.netdisk.personalpage.ACTION_GET_HOT_USER_TYPE", "token-a"));
            ArrayList<HotUserType> types = results.get(0).getParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT");
            assertEquals(1, types.get(0).count);
            service.onHandleIntent(request("com.baidu.netdisk.personalpage.ACTION_GET_HOT_USER_LIST", "token-a")
                    .putExtra("com.baidu.netdisk.personalpage.extra.CATEGORY", types.get(0).category));
            ArrayList<HotUserInfo> users = results.get(1).getParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT");
            assertEquals(String.valueOf(server.user("token-b").uk), users.get(0).uk);
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineRequestStartsNoServiceAndReportsNetworkError() throws Exception {
        // The launcher keeps the checker of the first context it saw; another test's context must not answer here.
        java.lang.reflect.Field checker = PersonalPageServiceLauncher.class.getDeclaredField("networkHelper");
        checker.setAccessible(true);
        checker.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the launcher is expected to answer through the receiver itself.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PersonalPageServiceLauncher.getFansList(app, receiver, "7", 0, 15);
        assertEquals(Integer.valueOf(2), codes.get(0));
        assertTrue(PersonalPageServiceLauncher.hasNetworkError(results.get(0)));
        // No service was started, so the network error came from the launcher and not from the
        // service.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
