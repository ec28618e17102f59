/*
 * Tests that files downloaded from several screens end up on the phone with the right bytes,
 * against a stub CloudServer started fresh for each test. Each uploaded file holds its own cloud
 * path as content, so assertDownloaded can compare the saved bytes with that path. Helpers log in
 * by token, upload through UploadTask, build a followed user's feed and open screens with
 * Robolectric. FileSystemService requests that screens start are run on the test thread by calling
 * its handleIntent through reflection. Waiting is done by await, which alternates sleeps with
 * main-looper runs until a condition holds or about 10 seconds pass.
 */
package com.baidu.netdisk.task;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.netdisk.personalpage.network.api.PersonalPageApi;
import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.netdisk.personalpage.network.model.FeedFile;
import com.baidu.netdisk.personalpage.ui.FeedListActivity;
import com.baidu.netdisk.plugin.videoplayer.ui.VideoPlayerActivity;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.service.FileSystemService;
import com.baidu.netdisk.ui.ImagePagerActivity;
import com.baidu.netdisk.ui.ImagePagerScreenTest;
import com.baidu.netdisk.ui.MyNetdiskActivity;
import com.baidu.netdisk.ui.OpenFileDialog;
import com.baidu.netdisk.util.SettingsHelper;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.xcloud.netdisk.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.CloudServer;

/** Downloads of a followed user's shared files, of an own video from the player and of a file inside an own zip land their bytes on the phone. */
@RunWith(RobolectricTestRunner.class)
public class SharedFileDownloadTest {

    private Application app;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CloudServer.start(0);
        // a phone with mounted storage that has free space, on Wi-Fi
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000000 blocks with 500000 free and 500000 available, so downloads pass
        // free-space checks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        // The cached network check is cleared before each test as well as after it.
        ReflectionHelpers.setStaticField(NetWorkStatus.class, "wifiCheckedAt", 0L);
    }

    @After
    public void tearDown() {
        server.stop();
        // the next test reads the network afresh
        ReflectionHelpers.setStaticField(NetWorkStatus.class, "wifiCheckedAt", 0L);
    }

    private static void logIn(String bduss) {
        AuthBean account = new AuthBean();
        // The token serves as both bduid and bduss, so each token stands for its own user.
        account.bduid = bduss;
        account.bduss = bduss;
        AccountUtils.getInstance().applyAuthBean(account);
    }

    /**
     * Polls up to 200 times; each round sleeps 50 ms and then runs main-looper tasks due within 50
     * ms. When time runs out it returns without failing, and the caller's next assertion reports
     * the problem.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Uploads the files of the user as the app does; each holds its own path. */
    private void upload(String bduss, String... paths) throws Exception {
        for (String path : paths) {
            // The content is the path's UTF-8 bytes; for example, "/docs/notes.txt" uploads 15
            // bytes, which assertDownloaded later compares.
            upload(bduss, path, path.getBytes("UTF-8"));
        }
    }

    private void upload(String bduss, String path, byte[] content) throws Exception {
        logIn(bduss);
        // The local copy goes in the cache directory under the path's last segment, for example
        // "notes.txt".
        File local = new File(app.getCacheDir(), path.substring(path.lastIndexOf('/') + 1));
        Files.write(local.toPath(), content);
        UploadTask task = new UploadTask(app, local.getPath(), path);
        task.start();
        // Returns once the task reaches CompletedState or await gives up.
        await(() -> task.getCurrentState() instanceof CompletedState);
    }

    /** Runs the requests with the action that the screens started, on this thread, where their results are handled. */
    private void handle(String action) throws Exception {
        // handleIntent is looked up as a declared method and made accessible, so it can be called
        // even when it is not public.
        Method handle = FileSystemService.class.getDeclaredMethod("handleIntent", Intent.class);
        handle.setAccessible(true);
        FileSystemService service = Robolectric.buildService(FileSystemService.class).create().get();
        // Drains every started-service intent. Those with other actions are removed from the queue
        // without being handled; matching ones run on this thread.
        for (Intent request; (request = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (action.equals(request.getAction())) {
                handle.invoke(service, request);
            }
        }
    }

    /** Bob shares the files; alice follows him and her Home shows his feed. */
    private FeedListActivity homeWithBobsShare(String... paths) throws Exception {
        upload("token-b", paths);
        // Shares the uploaded paths as bob; the remaining arguments are passed as is.
        new FileSystemApi("token-b").share(Arrays.asList(paths), 0, new ArrayList<String>(), null);
        logIn("token-a");
        PersonalPageApi alice = new PersonalPageApi("token-a");
        // Alice follows bob by the uk the stub server holds for bob's token.
        alice.addFollow(String.valueOf(server.user("token-b").uk));
        // Alice's feed is fetched and stored before the Home activity is built, so the screen has
        // rows to show.
        new FileSystemProviderHelper("token-a").replaceMyFeeds(app, alice.getDynamicFeedList(0, 10, 0));
        FeedListActivity home = Robolectric.buildActivity(FeedListActivity.class).setup().get();
        // Waits until the list counts more than one row, header views included.
        await(() -> ((ListView) home.findViewById(R.id.layout_pulldown_feed_list)).getCount() > 1);
        return home;
    }

    /** Presses the Download of the feed card. */
    private static void cardDownload(Activity home) throws Exception {
        ListView list = (ListView) home.findViewById(R.id.layout_pulldown_feed_list);
        // Position getHeaderViewsCount() is the first card after the headers. A fresh view is
        // built for it with a null convertView, and its Download button is clicked.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.feed_op_download).performClick();
        // Runs main-looper tasks due within one second so the click's follow-up work happens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Waits for the file in the default download directory: it holds the sharer's bytes, its cloud path. */
    private void assertDownloaded(String name, String path) throws Exception {
        // The file is expected in the default download directory under its plain name.
        File file = new File(SettingsHelper.getDefaultDirectory(app), name);
        // Waits until the file's length equals the path's length, meaning the whole content has
        // arrived. If the file never appears, the byte comparison is made against null and fails.
        await(() -> file.length() == path.length());
        assertArrayEquals(path.getBytes("UTF-8"), file.exists() ? Files.readAllBytes(file.toPath()) : null);
    }

    @Test
    public void cardDownloadLandsTheSharedFile() throws Exception {
        cardDownload(homeWithBobsShare("/docs/notes.txt"));
        assertDownloaded("notes.txt", "/docs/notes.txt");
    }

    @Test
    public void sharePageDownloadLandsEveryChosenFile() throws Exception {
        FeedListActivity home = homeWithBobsShare("/two/a.txt", "/two/b.txt");
        cardDownload(home);
        // With two shared files, the card's Download is expected to open the share page; that
        // activity is built from the started intent.
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        ShareLinkActivity activity = Robolectric.buildActivity(ShareLinkActivity.class, page).setup().get();
        // Runs the share-list request the page started, so the page gets its file list.
        handle("com.baidu.netdisk.ACTION_GET_SHARE_LIST");
        // the share page's Download(2)
        await(() -> activity.findViewById(R.id.fragment_share_file_download_button) != null);
        activity.findViewById(R.id.fragment_share_file_download_button).performClick();
        assertDownloaded("a.txt", "/two/a.txt");
        assertDownloaded("b.txt", "/two/b.txt");
    }

    @Test
    public void playerDownloadLandsTheSharedVideo() throws Exception {
        homeWithBobsShare("/docs/film.mp4");
        // Fetches the feed again for the fields the player needs, such as dlink, fsID and size of
        // the first file.
        Feed feed = new PersonalPageApi("token-a").getDynamicFeedList(0, 10, 0).get(0);
        FeedFile film = feed.fileList.get(0);
        // as the feed's play control opens it
        VideoPlayerActivity.startVideoPlayerActivity(app, new ArrayList<String>(Collections.singletonList(film.path)),
                new ArrayList<String>(Collections.singletonList(film.dlink)), feed.uk, feed.shareID, film.serverFileName,
                "", film.fsID, "", film.size, 7);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // The download handler is called directly with a null view.
        player.onDownloadButtonClicked(null);
        assertDownloaded("film.mp4", "/docs/film.mp4");
    }

    @Test
    public void playerDownloadLandsAnOwnVideo() throws Exception {
        playerDownloadOfAnOwnVideo();
    }

    @Test
    public void playerDownloadOverAnOtherLocalCopyKeepsItAsBackup() throws Exception {
        // A different local file named movie.mp4 with the 3 bytes "old" exists before the
        // download.
        File old = new File(SettingsHelper.getDefaultDirectory(app), "movie.mp4");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "old".getBytes("UTF-8"));
        playerDownloadOfAnOwnVideo();
        // Expects the old bytes moved to movie.mp4.bak while the download takes the plain name.
        assertArrayEquals("old".getBytes("UTF-8"), Files.readAllBytes(new File(old.getPath() + ".bak").toPath()));
    }

    private void playerDownloadOfAnOwnVideo() throws Exception {
        upload("token-a", "/movie.mp4");
        com.baidu.netdisk.io.model.filesystem.File movie = new com.baidu.netdisk.io.model.filesystem.File();
        movie.id = 1;
        movie.path = "/movie.mp4";
        movie.filename = "movie.mp4";
        // The size is the path's length, 10, matching the bytes that upload stored.
        movie.size = movie.path.length();
        new FileSystemProviderHelper("token-a").insertFiles(app, new com.baidu.netdisk.io.model.filesystem.File[] {movie});
        // as My files opens it
        VideoPlayerActivity.startVideoPlayerActivity(app, new ArrayList<String>(Collections.singletonList(movie.path)),
                new ArrayList<String>(Collections.singletonList((String) null)), 0, "1");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // Reads the private fileWrapper field by reflection and waits until the player has set it
        // before pressing Download.
        await(() -> ReflectionHelpers.getField(player, "fileWrapper") != null);
        player.onDownloadButtonClicked(null);
        assertDownloaded("movie.mp4", "/movie.mp4");
    }

    /** My files opens alice's own zip, which holds a picture: the zip is unzipped and the list shows its entries. */
    private MyNetdiskActivity insideOwnZip() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // try-with-resources closes the ZipOutputStream, which writes the archive's end before
        // toByteArray is read. The entry holds "/arch.zip/pic.png", the path that assertDownloaded
        // later expects as the content.
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("pic.png"));
            z.write("/arch.zip/pic.png".getBytes("UTF-8"));
        }
        upload("token-a", "/arch.zip", zip.toByteArray());
        com.baidu.netdisk.io.model.filesystem.File listed = new com.baidu.netdisk.io.model.filesystem.File();
        listed.id = 1;
        listed.path = "/arch.zip";
        listed.filename = "arch.zip";
        // Read after the stream is closed, so it is the full archive size.
        listed.size = zip.size();
        new FileSystemProviderHelper("token-a").insertFiles(app, new com.baidu.netdisk.io.model.filesystem.File[] {listed});
        MyNetdiskActivity files = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        tap(files, "arch.zip");
        // Tapping the zip is expected to start OpenFileDialog for a result; the dialog is built
        // from that intent.
        ShadowActivity.IntentForResult open = Shadows.shadowOf(files).getNextStartedActivityForResult();
        Activity unzip = Robolectric.buildActivity(OpenFileDialog.class, open.intent).setup().get();
        // Runs the unzip request the dialog started, on this thread.
        handle("com.baidu.netdisk.ACTION_UNZIP");
        await(unzip::isFinishing);
        // Hands the dialog's result back to My files as onActivityResult would, so its list moves
        // to the zip's entries.
        Shadows.shadowOf(files).receiveResult(open.intent, Activity.RESULT_OK, Shadows.shadowOf(unzip).getResultIntent());
        return files;
    }

    /** The list position of the named file, once the list shows it. */
    private static int row(MyNetdiskActivity files, String name) throws Exception {
        ListView list = (ListView) files.findViewById(R.id.listview);
        int[] row = {-1};
        await(() -> {
            for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
                // Compares column 11 of each row's cursor with the name; the last matching row
                // wins, and row stays -1 if none matches in time.
                if (name.equals(((Cursor) list.getItemAtPosition(i)).getString(11))) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        return row[0];
    }

    private static void tap(MyNetdiskActivity files, String name) throws Exception {
        ListView list = (ListView) files.findViewById(R.id.listview);
        int row = row(files, name);
        // The built view, position and id are all passed as the row number.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void zipPicturePagerDownloadLandsThePicture() throws Exception {
        tap(insideOwnZip(), "pic.png");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // gets it.
        await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ((View) ImagePagerScreenTest.withText(pager.findViewById(R.id.frame_footer_operation_bar), "Download").getParent()).performClick();
        assertDownloaded("pic.png", "/arch.zip/pic.png");
    }

    @Test
    public void zipListDownloadLandsTheFile() throws Exception {
        MyNetdiskActivity files = insideOwnZip();
        // a long press selects it, then Download
        View action = new View(files);
        // The tag holds the adapter index, which is the list row minus its header views, as
        // showAction reads it.
        action.setTag(row(files, "pic.png") - ((ListView) files.findViewById(R.id.listview)).getHeaderViewsCount());
        // showAction is called with a view carrying that tag, as a long press would.
        files.showAction(action);
        files.findViewById(R.id.btn_to_download).performClick();
        assertDownloaded("pic.png", "/arch.zip/pic.png");
    }
}
