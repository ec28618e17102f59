/*
 * Robolectric tests of the personal page screens: fans, feed list, feed image pager, feed detail
 * and shared-folder list. Most tests store rows through FileSystemProviderHelper and open a screen
 * with the intent extras it reads. They then wait with awaitLoaded for loaders that read off the
 * main thread. The cloud tests start a CloudServer and act as two users by switching the logged-in
 * bduss. They feed the service intents that the screens started into runServices, which handles
 * them on the test thread, and setUp logs in token-a before each test.
 */
package com.baidu.netdisk.personalpage.ui;

import static com.baidu.netdisk.ui.ImagePagerScreenTest.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.netdisk.personalpage.network.api.PersonalPageApi;
import com.baidu.netdisk.personalpage.network.model.FansInfo;
import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.netdisk.personalpage.network.model.FeedFile;
import com.baidu.netdisk.personalpage.network.model.FileCategoryEnum;
import com.baidu.netdisk.personalpage.network.model.UserInfo;
import com.baidu.netdisk.personalpage.service.PersonalPageService;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.service.FileSystemService;
import com.baidu.netdisk.task.CompletedState;
import com.baidu.netdisk.task.UploadTask;
import com.baidu.netdisk.ui.ImagePreviewActivityOriginalDialog;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CloudServer;

/** The personal page screens show the rows the provider holds. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageScreensTest {

    /**
     * The Robolectric application, set again in setUp for each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // token-a is the account the screens run as. The same string is passed to
        // FileSystemProviderHelper wherever tests store rows.
        logIn("token-a");
        // The picture list that an earlier test's pager left (the app drops it when a pager closes).
        OpenFileHelper.getInstance().releaseImagePreviewLoader();
    }

    /**
     * One string serves as both bduid and bduss, so a token such as token-b names a second user in
     * the cloud tests.
     */
    static void logIn(String bduss) {
        AuthBean account = new AuthBean();
        account.bduid = bduss;
        account.bduss = bduss;
        AccountUtils.getInstance().applyAuthBean(account);
    }

    /** Runs the main looper, its clock with it, until a loader's rows, read on a background thread, have come. */
    static void awaitLoaded(BooleanSupplier loaded) throws Exception {
        // Each round sleeps 50 ms of real time and advances the looper clock by 50 ms, for up to
        // 100 rounds, about 5 s. It returns either way, so a condition that never held is reported
        // by the caller's own asserts.
        for (int i = 0; i < 100 && !loaded.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The names that the rows of the activity's list show, headers and footers left out. */
    private static ArrayList<String> names(Activity activity, int listId, int nameId) throws Exception {
        // Waits until the list exists and holds at least one row besides its headers and footers.
        awaitLoaded(() -> {
            ListView shown = (ListView) activity.findViewById(listId);
            return shown != null && shown.getCount() > shown.getHeaderViewsCount() + shown.getFooterViewsCount();
        });
        // Looked up again, because the list may only have been created during the wait.
        ListView list = (ListView) activity.findViewById(listId);
        ArrayList<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Skips headers and footers. For example, with 1 header, 3 data rows and 1 footer, the
        // count is 5 and i runs from 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            // Builds a fresh view per row with no convertView, so rows never share a recycled
            // view.
            View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(nameId)).getText().toString());
        }
        return names;
    }

    @Test
    public void fansListShowsStoredFans() throws Exception {
        FansInfo fan = new FansInfo();
        fan.uk = "8";
        fan.fansName = "bob";
        // The fans are stored under owner uk 7, the same uk the activity is opened with below, so
        // the list reads these rows.
        new FileSystemProviderHelper("token-a").replaceFans(app, new ArrayList<FansInfo>(Collections.singletonList(fan)), "7");
        UserInfo owner = new UserInfo();
        owner.uk = "7";
        owner.name = "ann";
        FansListActivity activity = Robolectric.buildActivity(FansListActivity.class,
                new Intent(app, FansListActivity.class).putExtra(FansListActivity.PARAM_USERINFO, owner)).setup().get();
        assertEquals(Collections.singletonList("bob"),
                names(activity, R.id.listview_fans, R.id.textview_user_name));
    }

    @Test
    public void feedListShowsStoredFeeds() throws Exception {
        Feed feed = new Feed();
        feed.id = "f1";
        feed.uk = "8";
        feed.userName = "bob";
        feed.feedTime = 1500;
        feed.fileCount = 1;
        new FileSystemProviderHelper("token-a").replaceMyFeeds(app, Collections.singletonList(feed));
        FeedListActivity activity = Robolectric.buildActivity(FeedListActivity.class).setup().get();
        // Only the start of the name text is checked, so anything the row adds after the stored
        // user name does not matter.
        assertTrue(names(activity, R.id.layout_pulldown_feed_list, R.id.user_name).get(0).startsWith("bob"));
    }

    @Test
    public void feedListRefreshesAfterItsFragmentWasReplacedAndTheScreenTurned() throws Exception {
        ActivityController<FeedListActivity> feeds = Robolectric.buildActivity(FeedListActivity.class).setup();
        feeds.get().showAnonymousView();
        // recreate puts the activity through a configuration change after showAnonymousView has
        // swapped its fragment.
        feeds.recreate();
        // Clearing the recorded services first means any service found afterwards was started by
        // refresh.
        Shadows.shadowOf(app).clearStartedServices();
        feeds.get().refresh();
        assertNotNull(Shadows.shadowOf(app).getNextStartedService());
    }

    @Test
    public void feedListRefreshesAgainAfterItsUkRequestFailed() throws Exception {
        FeedListActivity feeds = Robolectric.buildActivity(FeedListActivity.class).setup().get();
        Shadows.shadowOf(app).clearStartedServices();
        feeds.refresh();
        // The first service that refresh starts is the uk request, and its receiver sits in the
        // RECEIVER extra.
        Intent uk = Shadows.shadowOf(app).getNextStartedService();
        ((ResultReceiver) uk.getParcelableExtra("com.baidu.netdisk.personalpage.extra.RECEIVER")).send(2, Bundle.EMPTY);
        // Code 2, not 1, plays the part of a failed uk request. Idling the looper runs the
        // receiver, after which the second refresh must be able to start a service again.
        ShadowLooper.idleMainLooper();
        feeds.refresh();
        assertNotNull(Shadows.shadowOf(app).getNextStartedService());
    }

    /**
     * An image feed file whose fsID also names its file and path; for example, 11 gives 11.jpg and
     * /11.jpg. Its dlink points at a local address.
     */
    private static FeedFile image(String fsId) {
        FeedFile file = new FeedFile();
        file.fsID = fsId;
        file.serverFileName = fsId + ".jpg";
        file.path = "/" + fsId + ".jpg";
        file.category = 3;
        file.dlink = "http://127.0.0.1/" + fsId;
        return file;
    }

    /** Opens the image pager of a feed of two images, at the second. */
    private FeedImagePagerActivity openFeedPager() throws Exception {
        Feed feed = new Feed();
        feed.id = "f2";
        feed.uk = "8";
        feed.fileList = new ArrayList<FeedFile>();
        feed.fileList.add(image("11"));
        feed.fileList.add(image("12"));
        // Opened at fsId 12, the second file, so the pager should start on index 1.
        return openFeedPager(feed, "12");
    }

    /** Opens the image pager of the stored feed, at its picture fsId. */
    private FeedImagePagerActivity openFeedPager(Feed feed, String fsId) throws Exception {
        // The feed is stored first, because the pager looks it up by the feed id, fsId and uk
        // passed as extras.
        new FileSystemProviderHelper("token-a").replaceMyFeeds(app, Collections.singletonList(feed));
        Intent intent = new Intent(app, FeedImagePagerActivity.class).putExtra(FeedImagePagerActivity.FEED_LIST_FEED_ID, feed.id)
                .putExtra(FeedImagePagerActivity.FEED_LIST_FSID, fsId).putExtra(FeedImagePagerActivity.FEED_LIST_UK, feed.uk);
        FeedImagePagerActivity activity = Robolectric.buildActivity(FeedImagePagerActivity.class, intent).setup().get();
        // currentBean becomes non-null once the pager has loaded the feed and picked its picture,
        // waiting up to about 5 s.
        awaitLoaded(() -> activity.currentBean != null);
        return activity;
    }

    @Test
    public void imagePagerPagesThroughTheFeedImages() throws Exception {
        FeedImagePagerActivity activity = openFeedPager();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Two pages for the two files, with index 1 current because fsId 12 is the second file.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void imagePagerControlsHideTheBarsAndAskForTheOriginal() throws Exception {
        FeedImagePagerActivity activity = openFeedPager();
        View title = activity.findViewById(R.id.imagepage_title_layout);
        assertTrue(title.isShown());
        // withText finds a control by its text, and tapping full screen hides the title bar.
        withText(activity.getWindow().getDecorView(), "Full screen").performClick();
        assertFalse(title.isShown());
        withText(activity.getWindow().getDecorView(), "Original").performClick();
        // Asking for the original starts ImagePreviewActivityOriginalDialog for a result, passing
        // the current picture's file name.
        ShadowActivity.IntentForResult original = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FeedImagePagerActivity.GET_ORIGINAL_PIC_REQUEST, original.requestCode);
        assertEquals(ImagePreviewActivityOriginalDialog.class.getName(), original.intent.getComponent().getClassName());
        assertEquals("12.jpg", original.intent.getStringExtra("filename"));
        // Once the picture is marked as downloaded, a second tap shows a toast instead of starting
        // another activity.
        activity.currentBean.setDownloaded(true);
        withText(activity.getWindow().getDecorView(), "Original").performClick();
        assertEquals(activity.getString(R.string.already_original_pic), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagePagerOfAFeedWithoutPicturesClosesCleanly() throws Exception {
        Feed feed = new Feed();
        feed.id = "f3";
        feed.uk = "8";
        feed.fileList = new ArrayList<FeedFile>();
        // A feed with an empty file list, opened at fsId 13, which the feed does not contain.
        new FileSystemProviderHelper("token-a").replaceMyFeeds(app, Collections.singletonList(feed));
        Intent intent = new Intent(app, FeedImagePagerActivity.class).putExtra(FeedImagePagerActivity.FEED_LIST_FEED_ID, feed.id)
                .putExtra(FeedImagePagerActivity.FEED_LIST_FSID, "13").putExtra(FeedImagePagerActivity.FEED_LIST_UK, feed.uk);
        ActivityController<FeedImagePagerActivity> pager = Robolectric.buildActivity(FeedImagePagerActivity.class, intent).setup();
        // Waits for the loaders to finish, then drives the activity through to destroy. The test
        // passes as long as none of these steps throws.
        awaitLoaded(() -> !pager.get().getSupportLoaderManager().hasRunningLoaders());
        pager.pause().stop().destroy();
    }

    private static FeedFile file(String name, long size) {
        FeedFile file = new FeedFile();
        // fsID is the size as text, so files of one feed get distinct fsIDs only when their sizes
        // differ, as 3 and 7 do in openDetail.
        file.fsID = String.valueOf(size);
        file.serverFileName = name;
        file.path = "/" + name;
        file.size = size;
        file.dlink = "http://localhost/" + name;
        return file;
    }

    /** Opens the detail of bob's stored share of a.txt and pack.zip, once its rows are shown. */
    private FeedDetailActivity openDetail() throws Exception {
        return openDetail(7);
    }

    private FeedDetailActivity openDetail(long zipSize) throws Exception {
        Feed feed = new Feed();
        feed.id = "f4";
        feed.uk = "8";
        feed.shareID = "5";
        feed.userName = "bob";
        feed.fileCount = 2;
        // a.txt at 3 bytes and pack.zip at zipSize, which is 7 by default.
        feed.fileList = new ArrayList<FeedFile>(Arrays.asList(file("a.txt", 3), file("pack.zip", zipSize)));
        new FileSystemProviderHelper("token-a").replaceMyFeeds(app, Collections.singletonList(feed));
        Intent intent = new Intent(app, FeedDetailActivity.class).putExtra(FeedDetailActivity.ARG_FEED_ID, "f4")
                .putExtra(FeedDetailActivity.ARG_UK, "8").putExtra(FeedDetailActivity.ARG_TYPE, 1)
                .putExtra(FeedDetailActivity.ARG_SHARE_ID, "5").putExtra(FeedDetailActivity.ARG_FILE_COUNT, 2)
                .putExtra(FeedDetailActivity.ARG_USER_NAME, "bob").putExtra(FeedDetailActivity.ARG_PATH, "/a.txt");
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
        // More than 4 rows means position 3, the pack.zip row that the zip tests tap, is in range.
        awaitLoaded(() -> ((ListView) detail.findViewById(R.id.personal_detail_listview)).getCount() > 4);
        return detail;
    }

    @Test
    public void detailSaveOfAUserWithoutPersonalPageCarriesTheShare() throws Exception {
        // Clearing before logging in again leaves the account holding only what logIn applies.
        AccountUtils.getInstance().clearAccountInfo(app);
        logIn("token-a");
        FeedDetailActivity detail = openDetail();
        detail.findViewById(R.id.feed_detail_footer_save).performClick();
        Intent save = Shadows.shadowOf(detail).getNextStartedActivity();
        // The save intent carries the share id 5 and the user key 8 that the detail screen was
        // given.
        assertEquals("5", save.getStringExtra("shareId"));
        assertEquals("8", save.getStringExtra("userKey"));
    }

    @Test
    public void detailZipListsTheTappedZip() throws Exception {
        FeedDetailActivity detail = openDetail();
        ListView list = (ListView) detail.findViewById(R.id.personal_detail_listview);
        // Position 3 is the pack.zip row. Tapping a zip first asks for a target through an
        // activity started for a result.
        list.performItemClick(null, 3, 3);
        Intent unzip = Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
        // Back from the unzip screen, the list draws its rows again.
        for (int i = 0; i < list.getCount(); i++) {
            list.getAdapter().getView(i, null, list);
        }
        // Returning OK with the target / makes the detail screen start the zip screen, which the
        // test then reads from the application's record of started activities.
        Shadows.shadowOf(detail).receiveResult(unzip, Activity.RESULT_OK,
                new Intent().putExtra("com.baidu.netdisk.EXTRA_RESULT", "/"));
        Intent zip = Shadows.shadowOf(app).getNextStartedActivity();
        // The zip screen receives the zip's share path, its dlink and its size of 7.
        assertEquals("/pack.zip", zip.getStringExtra("share_path"));
        assertEquals("http://localhost/pack.zip", zip.getStringExtra("DLINK"));
        assertEquals(7, zip.getLongExtra("SIZE", 0));
    }

    @Test
    public void detailZipOfMoreThan2GiBIsNotUnzipped() throws Exception {
        // 3L << 30 is 3 × 1,073,741,824 = 3,221,225,472 bytes, above 2 GiB (2,147,483,648), so the
        // tap must start no unzip screen.
        FeedDetailActivity detail = openDetail(3L << 30);
        ((ListView) detail.findViewById(R.id.personal_detail_listview)).performItemClick(null, 3, 3);
        assertNull(Shadows.shadowOf(detail).getNextStartedActivityForResult());
    }

    /** Uploads a file of the user's as the app does; token-a is logged in again after. */
    private void upload(String bduss, String path, byte[] bytes) throws Exception {
        logIn(bduss);
        // Every call writes the same cache file, so it holds only the bytes of the latest upload.
        java.io.File local = new java.io.File(app.getCacheDir(), "upload");
        Files.write(local.toPath(), bytes);
        UploadTask upload = new UploadTask(app, local.getPath(), path);
        // Runs while logged in as the given bduss, so the upload lands in that user's cloud.
        upload.start();
        // Waits up to about 5 s for the task to reach CompletedState, so later steps can read the
        // file from the cloud.
        awaitLoaded(() -> upload.getCurrentState() instanceof CompletedState);
        // Switches back to token-a, so the screens that follow run as that user.
        logIn("token-a");
    }

    /** Runs, on this thread, the requests that the screens gave the personal page and file services, until done holds. */
    @SuppressWarnings("unchecked")
    private void runServices(BooleanSupplier done) throws Exception {
        // Each call pops one recorded service intent. Intents started while a request is handled
        // are recorded too, and the same loop drains them.
        for (Intent i; (i = Shadows.shadowOf(app).getNextStartedService()) != null;) {
            Class<?> service = Class.forName(i.getComponent().getClassName());
            if (service == PersonalPageService.class || service == FileSystemService.class) {
                // FileSystemService handles intents through handleIntent and PersonalPageService
                // through onHandleIntent. Either method is made accessible and called by
                // reflection on a service built fresh for each intent, so the request runs on this
                // thread; other services are skipped.
                Method handle = service.getDeclaredMethod(service == FileSystemService.class ? "handleIntent" : "onHandleIntent",
                        Intent.class);
                handle.setAccessible(true);
                handle.invoke(Robolectric.buildService((Class<Service>) service).create().get(), i);
            }
        }
        // Afterwards waits up to about 5 s for done, covering loads that the handled requests set
        // off.
        awaitLoaded(done);
    }

    /** The bytes of a file in the user's cloud, or null when it has none there. */
    private static byte[] cloudFile(CloudServer server, String bduss, String path) throws Exception {
        // Downloads through the server's file endpoint, with the bduss as the access token and the
        // path URL-encoded.
        try (InputStream in = new URL(server.baseUrl() + "/rest/2.0/pcs/file?method=download&access_token=" + bduss
                + "&path=" + URLEncoder.encode(path, "UTF-8")).openStream()) {
            return in.readAllBytes();
        } catch (FileNotFoundException e) {
            // HttpURLConnection throws FileNotFoundException for a 404 answer, which is read here
            // as the user having no such file.
            return null;
        }
    }

    @Test
    public void savingAFileOfAnAlbumFeedTransfersItIntoMyResources() throws Exception {
        // A fresh server for this test, stopped in the finally block.
        CloudServer server = CloudServer.start(0);
        try {
            // Bob makes an album (as on another client) of a picture; alice follows him and has its feed.
            upload("token-b", "/trip/sun.png", new byte[] {4, 5, 6});
            // Creates the token-b user's album directly on the server, titled Trip, with a JSON
            // list holding the picture's path.
            new URL(server.baseUrl() + "/share/album?access_token=token-b&title=Trip&path_list="
                    + URLEncoder.encode("[\"/trip/sun.png\"]", "UTF-8")).openStream().close();
            PersonalPageApi alice = new PersonalPageApi("token-a");
            alice.addFollow(String.valueOf(server.user("token-b").uk));
            // The token-a user's newest dynamic feed, which after following the token-b user is
            // taken to be the album.
            Feed album = alice.getDynamicFeedList(0, 10, 0).get(0);
            // Its files list, the picture's Save, then the save page's Save.
            FeedFolderListActivity.startFeedAlbumListActivity(app, album.albumId, album.uk, album.userName, null, null,
                    null, album.fileCount, album.title);
            // The list activity is built from the intent that startFeedAlbumListActivity recorded.
            FeedFolderListActivity files = Robolectric.buildActivity(FeedFolderListActivity.class,
                    Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
            // The file list exists only once the album's files have come back through the
            // services.
            runServices(() -> files.findViewById(R.id.mutil_share_file_list) != null);
            ((ListView) files.findViewById(R.id.mutil_share_file_list)).performItemClick(null, 0, 0);
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_content)).performItemClick(null, 1, 1);
            // The save page is built from the activity that the files screen started.
            Activity save = Robolectric.buildActivity(ShareLinkActivity.class,
                    Shadows.shadowOf(files).getNextStartedActivity()).setup().get();
            runServices(() -> save.findViewById(R.id.button_select_ok) != null);
            save.findViewById(R.id.button_select_ok).performClick();
            // With a done that always holds, this just drains the queue and runs the save request.
            runServices(() -> true);
            // The picture reaches the token-a user's cloud with the same bytes.
            assertArrayEquals(new byte[] {4, 5, 6}, cloudFile(server, "token-a", "/我的资源/sun.png"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void deleteOfAnOwnPictureDeletesItsFileAndDropsItFromThePager() throws Exception {
        CloudServer server = CloudServer.start(0);
        try {
            upload("token-a", "/mine/a.png", new byte[] {1});
            upload("token-a", "/mine/b.png", new byte[] {2});
            // Both files are shared in one call, so getShareList is expected to return one feed
            // holding both.
            new FileSystemApi("token-a").share(Arrays.asList("/mine/a.png", "/mine/b.png"), 0, new ArrayList<String>(), null);
            PersonalPageApi alice = new PersonalPageApi("token-a");
            // Stores the token-a user's own user info in the account, so the account and the
            // feed's owner agree.
            AccountUtils.getInstance().updatePersonalInfo(app, alice.getUserInfo(""));
            Feed feed = alice.getShareList(0, "", FileCategoryEnum.NO_FILTER.valueOf(), 0, 10).get(0);
            // Opens the pager at the second file, b.png.
            FeedImagePagerActivity pager = openFeedPager(feed, feed.fileList.get(1).fsID);
            withText(pager.getWindow().getDecorView(), "Delete").performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("Delete files", ((TextView) ask.findViewById(R.id.txt_confirmdialog_title)).getText().toString());
            // Confirming the dialog sends the delete request, which runServices below carries out.
            withText(ask.getWindow().getDecorView(), "OK").performClick();
            ViewPager shown = (ViewPager) pager.findViewById(R.id.pager);
            // Waits until the pager has dropped to one page.
            runServices(() -> shown.getAdapter().getCount() == 1);
            assertEquals(1, shown.getAdapter().getCount());
            // null means the server answered 404 for b.png, so the file is gone.
            assertNull(cloudFile(server, "token-a", "/mine/b.png"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void originalOfAFollowedUsersPictureComesThroughItsLink() throws Exception {
        CloudServer server = CloudServer.start(0);
        try {
            // Bob uploads and shares a picture; alice follows him and has his feed.
            upload("token-b", "/cyan.png", new byte[] {1, 2, 3});
            new FileSystemApi("token-b").share(Collections.singletonList("/cyan.png"), 0, new ArrayList<String>(), null);
            PersonalPageApi alice = new PersonalPageApi("token-a");
            alice.addFollow(String.valueOf(server.user("token-b").uk));
            Feed feed = alice.getDynamicFeedList(0, 10, 0).get(0);
            // Opens the pager at the shared picture's fsID.
            FeedImagePagerActivity pager = openFeedPager(feed, feed.fileList.get(0).fsID);
            withText(pager.getWindow().getDecorView(), "Original").performClick();
            ShadowActivity.IntentForResult original = Shadows.shadowOf(pager).getNextStartedActivityForResult();
            // The original dialog activity is built from the intent that the pager started for a
            // result.
            Activity screen = Robolectric.buildActivity(ImagePreviewActivityOriginalDialog.class, original.intent).setup().get();
            // The dialog finishes itself once its work is done, with a result code the next line
            // checks.
            awaitLoaded(screen::isFinishing);
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
            // Hands the OK result back to the pager, so it reads the original file.
            Shadows.shadowOf(pager).receiveResult(original.intent, Activity.RESULT_OK, null);
            // The original file holds exactly the bytes the token-b user uploaded.
            assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(pager.currentBean.getOriginalFile().toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void folderListShowsTheFilesOfTheSharedFolder() throws Exception {
        Intent intent = new Intent(app, FeedFolderListActivity.class).putExtra("share_id", "5").putExtra("user_key", "8");
        FeedFolderListActivity activity = Robolectric.buildActivity(FeedFolderListActivity.class, intent).setup().get();
        Intent request;
        // Pops recorded services until it reaches the share-list request. The loop relies on one
        // being recorded.
        do {
            request = Shadows.shadowOf(app).getNextStartedService();
        } while (!"com.baidu.netdisk.ACTION_GET_SHARE_LIST".equals(request.getAction()));
        // The request carries the share id taken from the intent extra.
        assertEquals("5", request.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_ID"));
        File file = new File();
        file.filename = "a.txt";
        file.path = "/d/a.txt";
        ArrayList<File> files = new ArrayList<File>(Collections.singletonList(file));
        // A result bundle shaped as the service would send it, holding one file and delivered with
        // code 1.
        Bundle result = new Bundle();
        result.putParcelableArrayList("com.baidu.netdisk.EXTRA_RESULT", files);
        ((ResultReceiver) request.getParcelableExtra("com.baidu.netdisk.extra.RECEIVER")).send(1, result);
        // The list shows the name of the delivered file.
        assertEquals(Collections.singletonList("a.txt"),
                names(activity, R.id.mutil_share_file_list, R.id.item_share_file_list_title));
    }
}
