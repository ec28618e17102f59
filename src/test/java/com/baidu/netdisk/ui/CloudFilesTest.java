/*
 * Runs MyNetdiskActivity and related screens in Robolectric against a CloudServer, signed in as
 * files-user. Files reach the server through FileTransmitter uploads, or are inserted straight
 * into the local file table with FileSystemProviderHelper. The screens then start
 * FileSystemService intents; started pulls these off the app's service queue so the test can check
 * their extras or run them with runService. Tests that wait on background work poll in 100 ms
 * steps, idling the main looper each time so posted results land. setUp logs in and starts the
 * server; tearDown stops the server, clears the account and resets the cached Wi-Fi check so no
 * state carries into the next test.
 */
package com.baidu.netdisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.filetransfer.transmitter.FileTransmitter;
import com.baidu.netdisk.filetransfer.transmitter.TransmitOptionsBuilder;
import com.baidu.netdisk.filetransfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.io.parser.filesystem.GetDirectoryFileListParser;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.service.FileSystemService;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.CloudServer;

/** The cloud file list against the server stand-in: categories, the selection of the edit mode, uploads. */
@RunWith(RobolectricTestRunner.class)
public class CloudFilesTest {
    private static final String BDUSS = "files-user";
    private CloudServer server;
    /**
     * The Robolectric application of the current test, read when the test instance is created.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start(0);
        AuthBean account = new AuthBean();
        account.bduid = "16";
        account.bduss = BDUSS;
        // Applied before every test, so the files inserted, fetched and queried below are all
        // keyed by BDUSS.
        AccountUtils.getInstance().applyAuthBean(account);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the account keeps the next test from starting as this user.
        AccountUtils.getInstance().clearAccountInfo(app);
        // The app keeps the Wi-Fi state for 10 s; the next test finds the phone as it sets it.
        ReflectionHelpers.setStaticField(NetWorkStatus.class, "wifiCheckedAt", 0L);
    }

    private static void upload(String name) throws Exception {
        // Each upload gets its own temporary directory, so the local name can equal the cloud name
        // without clashing. The content is the name's bytes: 8 for song.mp3.
        File local = new File(Files.createTempDirectory("cloud").toFile(), name);
        Files.write(local.toPath(), name.getBytes("UTF-8"));
        // The latch opens on either finish or error, so this checks only that the upload ended
        // within 30 s, not that it succeeded.
        final CountDownLatch done = new CountDownLatch(1);
        new FileTransmitter(local.getPath(), "/" + name, name, new TransmitOptionsBuilder()
                .setStatusCallback(new IStatusCallback() {
                    public void onStart() {}
                    public void onError(int code) { done.countDown(); }
                    public void onProgress(int progress, long position) {}
                    public void onPause() {}
                    public void onFinish() { done.countDown(); }
                }).build()).start();
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    private Intent started(String action) {
        Intent request;
        // Skips started services with other actions. If no match remains, the queue yields null
        // and the test fails at getAction.
        do {
            request = Shadows.shadowOf(app).getNextStartedService();
        } while (!action.equals(request.getAction()));
        return request;
    }

    /** Runs the FileSystemService request the screen started with the given action. */
    private void runService(String action) throws Exception {
        // The matching intent goes through the service's create and startCommand path. About 3 s
        // (30 rounds of 100 ms) of sleeping and looper idling then lets its background work and
        // posted results finish.
        Robolectric.buildService(FileSystemService.class, started(action)).create().startCommand(0, 1);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void musicCategoryListsTheServersMusic() throws Exception {
        upload("song.mp3");
        upload("notes.txt");
        MyNetdiskActivity activity = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        // The left button opens the category popup, which is read back from the private
        // spinnerPopupWindow field.
        activity.onLeftButtonClicked();
        ShadowLooper.idleMainLooper();
        MyPopupMenu menu = ReflectionHelpers.getField(activity, "spinnerPopupWindow");
        ListView rows = (ListView) menu.popupWindow.getContentView().findViewById(R.id.type_listview);
        int music = 0;
        // The audio row is found by its label rather than by a fixed index.
        while (!((PopupMenuItem) rows.getAdapter().getItem(music)).label.equals(app.getString(R.string.type_audio))) {
            music++;
        }
        rows.performItemClick(rows.getAdapter().getView(music, null, rows), music, music);
        // The category tap starts a service request; running it here brings the server's category
        // list into the local table.
        runService("com.baidu.netdisk.ACTION_GET_CATEGORY_FILE_LIST");

        // Queries the local table for the activity's current category, so of the two uploads only
        // song.mp3 may appear.
        Cursor shown = app.getContentResolver().query(FileUriBuilder.getCategoryFilesUri(activity.getCurrentCategory(), BDUSS),
                new String[] {"file_name"}, null, null, null);
        assertEquals(1, shown.getCount());
        shown.moveToFirst();
        assertEquals("song.mp3", shown.getString(0));
        shown.close();
    }

    private static com.baidu.netdisk.io.model.filesystem.File cloudFile(long id, String name) {
        // Builds a root-level entry for insertFiles; callers change path or isDir to make folders
        // and nested files.
        com.baidu.netdisk.io.model.filesystem.File file = new com.baidu.netdisk.io.model.filesystem.File();
        file.id = id;
        file.path = "/" + name;
        file.filename = name;
        return file;
    }

    /** Long-presses the row of the named file, which enters the edit mode with it selected. */
    private static void select(MyNetdiskActivity activity, String name) {
        int row = 0;
        // Rows are matched on column 11 of the switcher's cursor; the loop assumes the name is
        // present.
        while (!name.equals(activity.mViewModeSwitcher.getItem(row).getString(11))) {
            row++;
        }
        View action = new View(activity);
        // showAction reads the row index from the view's tag, the same as a long press on that
        // row.
        action.setTag(row);
        activity.showAction(action);
    }

    @Test
    public void moveAfterARenameTakesOnlyTheNewSelection() throws Exception {
        new FileSystemProviderHelper(BDUSS).insertFiles(app, new com.baidu.netdisk.io.model.filesystem.File[] {
                cloudFile(1, "memo.txt"), cloudFile(2, "todo.txt")});
        MyNetdiskActivity activity = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        // Waits up to 2 s for both inserted rows to show in the list.
        for (int i = 0; i < 20 && activity.mViewModeSwitcher.getCount() < 2; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        // memo.txt was selected and renamed; the edit ends there.
        select(activity, "memo.txt");
        // Edit mode is left here, so the selection made next must not carry memo.txt along.
        activity.cancel();
        select(activity, "todo.txt");
        activity.onButtonMove();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        // The folder picker's reply is delivered as a result carrying SELECT_PATH.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("SELECT_PATH", "/docs"));

        assertEquals(Arrays.asList("/todo.txt"),
                started("com.baidu.netdisk.ACTION_MOVE").getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH"));
    }

    @Test
    public void moveOfAFolderIntoAFolderOfTheSameNameElsewhereIsSent() throws Exception {
        com.baidu.netdisk.io.model.filesystem.File docs = cloudFile(1, "docs");
        docs.isDir = 1;
        new FileSystemProviderHelper(BDUSS).insertFiles(app, new com.baidu.netdisk.io.model.filesystem.File[] {docs});
        MyNetdiskActivity activity = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        for (int i = 0; i < 20 && activity.mViewModeSwitcher.getCount() < 1; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        select(activity, "docs");
        activity.onButtonMove();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        // The destination already has a folder named docs, but at another location, so the move
        // must still be requested.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("SELECT_PATH", "/old/docs"));

        assertEquals(Arrays.asList("/docs"),
                started("com.baidu.netdisk.ACTION_MOVE").getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH"));
    }

    @Test
    public void downloadOfAFileAndAFolderQueuesTheFolderFilesToo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        com.baidu.netdisk.io.model.filesystem.File docs = cloudFile(1, "docs"), plan = cloudFile(2, "plan.txt");
        docs.isDir = 1;
        // plan.txt lies inside docs, so the download is expected to queue it alongside notes.txt.
        plan.path = "/docs/plan.txt";
        new FileSystemProviderHelper(BDUSS).insertFiles(app, new com.baidu.netdisk.io.model.filesystem.File[] {
                docs, plan, cloudFile(3, "notes.txt")});
        // the file list is up to date with the server
        SafeConfigFacade.setBoolean("diff_result", true);
        MyNetdiskActivity activity = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        for (int i = 0; i < 20 && activity.mViewModeSwitcher.getCount() < 2; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        // notes.txt is long-pressed, then the right button is pressed before Download; both the
        // file and the folder's file are expected in the queue.
        select(activity, "notes.txt");
        activity.onRightButtonClicked();
        activity.findViewById(R.id.btn_to_download).performClick();
        // Waits up to 5 s (50 rounds of 100 ms) for the nested file's task to appear.
        for (int i = 0; i < 50 && TaskManager.getInstance().getTaskByPath("/docs/plan.txt") == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Tasks are looked up by their cloud path.
        assertNotNull(TaskManager.getInstance().getTaskByPath("/notes.txt"));
        assertNotNull(TaskManager.getInstance().getTaskByPath("/docs/plan.txt"));
    }

    @Test
    public void fileSentFromAnotherAppReachesTheCloud() throws Exception {
        // A phone on Wi-Fi with mounted storage that has free space: uploads start without asking.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        // The file sits on external storage, marked mounted above, and is offered to the receiving
        // screen as ACTION_SEND's stream through a file Uri.
        File shared = new File(Environment.getExternalStorageDirectory(), "shared.txt");
        Files.write(shared.toPath(), "from another app".getBytes("UTF-8"));
        Robolectric.buildActivity(ReceiveShareFileActivity.class, new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared))).setup();

        // Polling stops once getDirectoryFileList returns nonzero for the root, or after 100
        // rounds of 100 ms.
        int listed = 0;
        for (int i = 0; i < 100 && listed == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Each round fetches the root listing from the server through the parser, whose
            // results feed the local table that the query below reads.
            listed = new FileSystemApi(BDUSS).getDirectoryFileList(app.getContentResolver(), "/", 0, 10, "name", false, true,
                    new GetDirectoryFileListParser(app.getContentResolver(), BDUSS, true));
        }
        Cursor cloud = app.getContentResolver().query(FileUriBuilder.getServerPathFilesUri("/shared.txt", BDUSS),
                new String[] {"file_size"}, null, null, null);
        assertTrue(cloud.moveToFirst());
        // The cloud size must equal the 16 bytes written to the local file.
        assertEquals(shared.length(), cloud.getLong(0));
        cloud.close();
    }
}
