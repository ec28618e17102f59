/*
 * Opens files that a followed account shared, going through the same screens and requests the app
 * uses. bobShares uploads and shares a file as token-b, then logs in as token-a, follows token-b
 * and returns the share from the feed. Each test builds a screen and runs the service request that
 * screen started by calling the handler through reflection on this thread. It then taps the file's
 * row and reads back, through opened, the text that reaches the viewer. Setup supplies the stub
 * server, mounted storage with free space and a viewer for text files.
 */
package com.baidu.netdisk.personalpage.ui;

import static com.baidu.netdisk.personalpage.ui.PersonalPageScreensTest.awaitLoaded;
import static com.baidu.netdisk.personalpage.ui.PersonalPageScreensTest.logIn;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.ListView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.personalpage.network.api.PersonalPageApi;
import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.netdisk.personalpage.service.PersonalPageService;
import com.baidu.netdisk.service.FileSystemService;
import com.baidu.netdisk.task.CompletedState;
import com.baidu.netdisk.task.UploadTask;
import com.baidu.netdisk.ui.OpenFileDialog;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.CloudServer;

/** A followed user's shared file, and a file inside his shared zip, open through their links in a viewer. */
@RunWith(RobolectricTestRunner.class)
public class FeedOpenFileTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Free space wherever the app keeps its downloads (a folder fixed by the first test of the run).
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        // Another app on the phone views text files.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        // The filter needs CATEGORY_DEFAULT, because implicit activity intents only resolve to
        // activities that declare that category.
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter text = IntentFilter.create(Intent.ACTION_VIEW, "text/*");
        text.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, text);
    }

    @After
    public void tearDown() {
        server.stop();
        // Logs out, so the next test starts without an account.
        AccountUtils.getInstance().clearAccountInfo(app);
    }

    /** Bob uploads and shares a file; alice, logged in again, follows him and gets the share as her feed. */
    private Feed bobShares(String name, byte[] content) throws Exception {
        logIn("token-b");
        java.io.File local = new java.io.File(app.getCacheDir(), name);
        Files.write(local.toPath(), content);
        UploadTask upload = new UploadTask(app, local.getPath(), "/" + name);
        upload.start();
        // Waits until the upload reaches CompletedState before sharing the remote path.
        awaitLoaded(() -> upload.getCurrentState() instanceof CompletedState);
        new FileSystemApi("token-b").share(Collections.singletonList("/" + name), 0, new ArrayList<String>(), null);
        logIn("token-a");
        PersonalPageApi alice = new PersonalPageApi("token-a");
        alice.addFollow(String.valueOf(server.user("token-b").uk));
        // The share is expected to be the first entry of the follower's feed.
        return alice.getDynamicFeedList(0, 10, 0).get(0);
    }

    /** Runs the request with the given action that the screens started, on this thread, where the result is handled. */
    private void run(Class<? extends Service> service, String handler, String action) throws Exception {
        Intent request;
        // Skips started services with other actions. If the wanted one never started, the queue
        // returns null and request.getAction() throws, failing the test.
        do {
            request = Shadows.shadowOf(app).getNextStartedService();
        } while (!action.equals(request.getAction()));
        // The handler is not run through the Android service machinery. It is invoked through
        // reflection on a freshly created service, so its work and its result both happen on this
        // thread.
        Method handle = service.getDeclaredMethod(handler, Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(service).create().get(), request);
    }

    /** Taps the row of the named file, once the list shows it. */
    private static void tap(Activity screen, String name) throws Exception {
        awaitLoaded(() -> screen.findViewById(R.id.mutil_share_file_list) != null
                && ((ListView) screen.findViewById(R.id.mutil_share_file_list)).getCount() > 0);
        ListView list = (ListView) screen.findViewById(R.id.mutil_share_file_list);
        for (int i = 0; i < list.getCount(); i++) {
            // The rows hold File items matched by filename. Every match is clicked, with its
            // position also passed as the id.
            if (name.equals(((File) list.getItemAtPosition(i)).filename)) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /** Runs the open-file dialog that was started; the text of the file it hands to the viewer. */
    private String opened() throws Exception {
        // Waits for the dialog's launch, builds OpenFileDialog from that intent and waits until it
        // finishes. It then expects the next started activity to be the VIEW intent whose data
        // path points at the downloaded file.
        awaitLoaded(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Activity dialog = Robolectric.buildActivity(OpenFileDialog.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        awaitLoaded(dialog::isFinishing);
        Intent view = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return new String(Files.readAllBytes(Paths.get(view.getData().getPath())), "UTF-8");
    }

    @Test
    public void followedUsersFileOpensThroughItsLink() throws Exception {
        Feed feed = bobShares("notes.txt", "line one\n".getBytes("UTF-8"));
        Activity share = Robolectric.buildActivity(FeedFolderListActivity.class, new Intent(app, FeedFolderListActivity.class)
                .putExtra("share_id", feed.shareID).putExtra("user_key", feed.uk)).setup().get();
        // The share screen starts a share-list request on setup, and its rows exist only after
        // that request is run.
        run(FileSystemService.class, "handleIntent", "com.baidu.netdisk.ACTION_GET_SHARE_LIST");
        tap(share, "notes.txt");
        assertEquals("line one\n", opened());
    }

    @Test
    public void fileInsideAFollowedUsersZipOpensThroughItsLink() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the end of the archive, so the bytes form a complete
        // zip before toByteArray is called.
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("readme.txt"));
            z.write("read me first\n".getBytes("UTF-8"));
        }
        Feed feed = bobShares("pack.zip", zip.toByteArray());
        // The detail's tap unzips the zip's root, then lists it.
        Activity unzip = Robolectric.buildActivity(OpenFileDialog.class, OpenFileHelper.getInstance()
                .buildUnzipIntent(app, "/pack.zip", "/", feed.shareID, feed.uk, false)).setup().get();
        // Runs the dialog's unzip request. The dialog is expected to finish with the listing in
        // its result's EXTRA_RESULT, which is then handed to startZipFileListActivity.
        run(FileSystemService.class, "handleIntent", "com.baidu.netdisk.ACTION_UNZIP");
        awaitLoaded(unzip::isFinishing);
        FeedFolderListActivity.startZipFileListActivity(app, feed.shareID, feed.uk, "/pack.zip",
                Shadows.shadowOf(unzip).getResultIntent().getStringExtra("com.baidu.netdisk.EXTRA_RESULT"), "pack.zip", "pack.zip", null, 0);
        // The zip listing screen is built from the intent that startZipFileListActivity launched.
        Activity entries = Robolectric.buildActivity(FeedFolderListActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        tap(entries, "readme.txt");
        // Tapping an entry inside the zip starts a request for that entry's download link on
        // PersonalPageService, not on FileSystemService.
        run(PersonalPageService.class, "onHandleIntent", "com.baidu.netdisk.personalpage.ACTION_GET_UNZIP_DOWNLOAD_URL");
        assertEquals("read me first\n", opened());
    }
}
