/*
 * Tests two paths through the chat app's entry activity. A share response with command type 2 and
 * error code 0 is rebroadcast locally under ACTION_WX_SHARE_SUCCESS, with its transaction as
 * EXTRA_TEXT, and the activity finishes. A message request, type 3, opens the file picker. With an
 * account applied and files on a local CloudServer, the test runs the file service by hand, picks
 * readme.txt and confirms. It then finds the answer with the request's transaction in the SDK's
 * log.
 */
package com.baidu.xcloud.netdisk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.service.FileSystemService;
import com.baidu.netdisk.ui.NetdiskFilelistActivity;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.xcloud.netdisk.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.CloudServer;

/** The chat app's answer to a share is passed on in the app; its request for a file gets a cloud file's link. */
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
        // These extras are the keys the chat SDK reads to rebuild a response: the command type,
        // the error code and the transaction.
        Intent answer = new Intent(app, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 2)
                .putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_baseresp_transaction", "webpage1");
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
        // Idles the main looper so the local broadcast is delivered before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("webpage1", shared[0]);
        assertTrue(activity.isFinishing());
    }

    /** Runs on this thread the file service requests that the screens started. */
    private static void runFileService(Application app) throws Exception {
        // handleIntent is private, so reflection calls it on a service built by Robolectric.
        // Robolectric only records services that are started and never runs them itself.
        Method handle = FileSystemService.class.getDeclaredMethod("handleIntent", Intent.class);
        handle.setAccessible(true);
        FileSystemService service = Robolectric.buildService(FileSystemService.class).create().get();
        for (Intent request; (request = Shadows.shadowOf(app).getNextStartedService()) != null;) {
            // Only requests addressed to FileSystemService are handled. Others are taken off the
            // queue and dropped.
            if (FileSystemService.class.getName().equals(request.getComponent().getClassName())) {
                handle.invoke(service, request);
            }
        }
        // Twenty rounds of 50 ms sleep plus looper idling give background work and posted
        // callbacks about a second to finish.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * This test runs with NetDiskApplication in place of the plain Application set for the class.
     */
    @Test
    @Config(application = NetDiskApplication.class)
    public void chatAppRequestGetsTheLinkOfAPickedCloudFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start(0);
        try {
            AuthBean account = new AuthBean();
            account.bduid = "18";
            account.bduss = "chat-user";
            // The account's bduss matches the server user, so later requests act as that user.
            AccountUtils.getInstance().applyAuthBean(account);
            // The folder is created through the client API. readme.txt is put on the server's user
            // object directly, by reflection on its add(path, directory flag false, content).
            new FileSystemApi("chat-user").createDirectory("/Photos", 0, 0, new ArrayList<String>(), false);
            ReflectionHelpers.callInstanceMethod(server.user("chat-user"), "add",
                    ReflectionHelpers.ClassParameter.from(String.class, "/readme.txt"),
                    ReflectionHelpers.ClassParameter.from(boolean.class, false),
                    ReflectionHelpers.ClassParameter.from(byte[].class, "Read me".getBytes("UTF-8")));
            // The chat app asks for a message, as its SDK sends the request.
            Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)
                    .putExtra("_wxapi_command_type", 3).putExtra("_wxapi_basereq_transaction", "tx-7")).create();
            // The picker is built from the intent that the entry activity started.
            ActivityController<NetdiskFilelistActivity> picker = Robolectric.buildActivity(NetdiskFilelistActivity.class,
                    Shadows.shadowOf(app).getNextStartedActivity()).create();
            // The picker's list only fills once the file service requests queued by its create
            // have run.
            runFileService(app);
            picker.start().resume().visible();
            ListView files = (ListView) picker.get().findViewById(R.id.file_list_view);
            // Waits up to about five seconds (100 × 50 ms) for at least two rows, the folder and
            // the file.
            for (int i = 0; i < 100 && files.getCount() < 2; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
            int row = 0;
            // Column 11 of the list's cursor holds the name compared here, and rows are scanned
            // until it reads readme.txt.
            while (!"readme.txt".equals(((Cursor) files.getItemAtPosition(row)).getString(11))) {
                row++;
            }
            // Picking the row and pressing ok queue new file service requests, which the second
            // runFileService carries out.
            files.performItemClick(null, row, row);
            picker.get().findViewById(R.id.ok).performClick();
            runFileService(app);
            // The answer, with the request's transaction, went to the chat app through its SDK.
            assertTrue(picker.get().isFinishing());
            assertTrue(ShadowLog.getLogsForTag("WXAPI").stream()
                    .anyMatch(log -> log.msg.startsWith("answer") && log.msg.contains("transaction=tx-7")));
        } finally {
            server.stop();
            // The account is cleared in finally, so it is not left behind when an assertion fails.
            AccountUtils.getInstance().clearAccountInfo(app);
        }
    }
}
