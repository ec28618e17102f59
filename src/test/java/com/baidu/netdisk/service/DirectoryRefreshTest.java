/*
 * Checks that the local file cache for one account follows CloudServer after a directory refresh
 * and after a diff. Each test gets a freshly started server, logs in with BDUSS, and stops the
 * server in tearDown. The first test writes a cached file that the server lacks and asks
 * FileSystemServiceHelper for the listing of "/". It catches the intent that the helper starts and
 * runs FileSystemService on it, then polls ServiceMessageTask until the work ends. The second test
 * calls FileSystemApi.diff twice, passing the first call's cursor to the second, so only the later
 * deletion is applied.
 */
package com.baidu.netdisk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.sapi2.ui.AuthBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.CloudServer;

/** Pull to refresh and diff of the cloud file cache, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryRefreshTest {
    private static final String BDUSS = "refresh-user";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // The server starts fresh for every test and stops in tearDown, so folders created by one
        // test never appear in another.
        server = CloudServer.start(0);
        AuthBean account = new AuthBean();
        account.bduid = "16";
        account.bduss = BDUSS;
        AccountUtils.getInstance().applyAuthBean(account);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void forcedRefreshDropsFilesGoneFromTheServerAndEnds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // "/docs" exists only on the server at this point; the local cache learns of it only
        // through the refresh.
        new FileSystemApi(BDUSS).createDirectory("/docs", 0, 0, new ArrayList<String>(), false);
        File gone = new File();
        gone.id = 99;
        gone.path = "/gone.txt";
        gone.filename = "gone.txt";
        // Row 99 exists only in the local cache. A refresh that follows the server has to remove
        // it.
        new FileSystemProviderHelper(BDUSS).insertFiles(context, new File[] {gone});

        final List<Integer> codes = new ArrayList<Integer>();
        // With a null handler, the receiver runs onReceiveResult on whichever thread sends the
        // result. The list therefore gathers codes from the service's worker.
        FileSystemServiceHelper.getDirectoryFileList(context, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                codes.add(code);
            }
        }, "/", false);
        Intent refresh;
        // The helper may start other services first. Those intents are taken off the queue and
        // skipped until the directory-list action appears.
        do {
            refresh = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"com.baidu.netdisk.ACTION_GET_DIRECTORY_FILE_LIST".equals(refresh.getAction()));
        // startCommand(0, 1) hands the captured intent to the service with flags 0 and start id 1.
        Robolectric.buildService(FileSystemService.class, refresh).create().startCommand(0, 1);
        // The work runs off the main thread, and its results come back through the main looper.
        // Each round sleeps 100 ms and then idles the looper, for at most 100 rounds (about 10
        // seconds).
        for (int i = 0; i < 100 && !ServiceMessageTask.allTasksDone(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        assertTrue(ServiceMessageTask.allTasksDone());
        // The first result code delivered to the receiver must be 1.
        assertEquals(1, (int) codes.get(0));
        Cursor rows = context.getContentResolver().query(FileUriBuilder.getDirectoryFilesUri("/", BDUSS),
                new String[] {"file_name"}, null, null, null);
        // Exactly one row is left in "/": "gone.txt" has been removed and "docs" added from the
        // server.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("docs", rows.getString(0));
        rows.close();
    }

    @Test
    public void diffDropsAFolderDeletedOnTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileSystemApi api = new FileSystemApi(BDUSS);
        api.createDirectory("/old", 0, 0, new ArrayList<String>(), false);
        api.createDirectory("/kept", 0, 0, new ArrayList<String>(), false);
        // A null cursor asks for a full pass that fills the cache with both folders; .first keeps
        // the cursor the pass returns.
        String cursor = api.diff(context.getContentResolver(), null).first;
        api.delete(Arrays.asList("/old"));
        // Starting from the saved cursor, this pass sees only the change made after it, which is
        // the deletion of "/old".
        api.diff(context.getContentResolver(), cursor);

        Cursor rows = context.getContentResolver().query(FileUriBuilder.getDirectoryFilesUri("/", BDUSS),
                new String[] {"file_name"}, null, null, null);
        // Of the two folders, only "kept" survives in the cached root.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("kept", rows.getString(0));
        rows.close();
    }
}
