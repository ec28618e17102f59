/*
 * Runs the app's file API and transmitters against a local CloudServer that is started fresh for
 * each test. setUp logs in the account whose bduss, "token-1", is the token passed to
 * FileSystemApi, and tearDown stops the server. Transfers run asynchronously and are joined
 * through Outcome, which every upload and download waits on before the next step reads server
 * state. Helpers upload bytes the way the app does and add an offline task, then read it back by
 * its id.
 */
package com.baidu.netdisk.filetransfer.transmitter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.filetransfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.Quota;
import com.baidu.netdisk.io.model.filesystem.RestTaskInfo;
import com.baidu.netdisk.personalpage.network.api.PersonalPageApi;
import com.baidu.netdisk.service.FileSystemService;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.openfile.FeedFolderListImagePreviewBeanLoader;
import com.baidu.sapi2.ui.AuthBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.CloudServer;

/**
 * API calls, block upload / ranged download, offline downloads, shared images and the space claim against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTransferTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start(0);
        AuthBean account = new AuthBean();
        account.bduid = "1";
        account.bduss = "token-1";
        AccountUtils.getInstance().applyAuthBean(account);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the end of one transfer and keeps its outcome. */
    static final class Outcome implements IStatusCallback {
        /**
         * One count, so whichever of onFinish or onError comes first releases the waiter.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Stays 0 unless onError runs, which is why await can check it against 0 after either
         * callback.
         */
        int error;

        public void onStart() {
        }

        public void onError(int errorCode) {
            error = errorCode;
            done.countDown();
        }

        public void onProgress(int progress, long position) {
        }

        public void onPause() {
        }

        public void onFinish() {
            done.countDown();
        }

        void await() throws InterruptedException {
            // Fails the test if neither callback arrives within 30 seconds, then fails it if
            // onError reported a non-zero code.
            assertTrue(done.await(30, TimeUnit.SECONDS));
            assertEquals(0, error);
        }
    }

    @Test
    public void quotaAndDeleteOfAMissingPath() throws Exception {
        FileSystemApi api = new FileSystemApi("token-1");
        Quota quota = api.getQuota();
        assertTrue(quota.total > 0);
        // Deleting a path that was never created still comes back in the deleted list rather than
        // as a failure.
        assertEquals(Collections.singletonList("/none.txt"), api.delete(Collections.singletonList("/none.txt")));
    }

    @Test
    public void uploadedFileDownloadsUnchanged() throws Exception {
        File dir = Files.createTempDirectory("transfer").toFile();
        File local = new File(dir, "big.bin");
        // One full block plus 1000 bytes, so the upload needs a whole block and a partial one that
        // holds just the 1000 extra bytes.
        byte[] data = new byte[(int) FileTransmitter.BLOCK_SIZE + 1000];
        for (int i = 0; i < data.length; i++) {
            // Byte i gets i*31 cut to 8 bits, so neighbouring bytes always differ and a misplaced
            // block or range changes the compared bytes. For example, i=9 gives 279, which is
            // stored as 23.
            data[i] = (byte) (i * 31);
        }
        FileOutputStream out = new FileOutputStream(local);
        out.write(data);
        out.close();

        Outcome upload = new Outcome();
        new FileTransmitter(local.getPath(), "/up/big.bin", "big.bin",
                new TransmitOptionsBuilder().setStatusCallback(upload).build()).start();
        upload.await();

        // The "down" folder does not exist yet; the test relies on the download writing the file
        // at this path anyway.
        File saved = new File(dir, "down/big.bin");
        Outcome download = new Outcome();
        new DownloadTransmitterMode1("/up/big.bin", saved.getPath(), data.length,
                new TransmitOptionsBuilder().setStatusCallback(download).build()).start();
        download.await();
        // Comparing every byte catches a block joined out of order or a range read twice.
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
    }

    /** Uploads the bytes to the remote path as the app does. */
    private static void upload(String remote, byte[] data) throws Exception {
        // The local file takes the remote path's last segment as its name, inside its own
        // temporary folder. For example, "/pics/a.jpg" is written as a.jpg.
        File local = new File(Files.createTempDirectory("transfer").toFile(), remote.substring(remote.lastIndexOf('/') + 1));
        Files.write(local.toPath(), data);
        Outcome upload = new Outcome();
        new FileTransmitter(local.getPath(), remote, local.getName(),
                new TransmitOptionsBuilder().setStatusCallback(upload).build()).start();
        upload.await();
    }

    /** Adds the offline task and gives it as the server then reports it. */
    private static RestTaskInfo offline(RestTaskInfo task) throws Exception {
        FileSystemApi api = new FileSystemApi("token-1");
        String id = api.addRestTask(task).taskId;
        // The id from adding the task is queried at once, and the entry for that id in
        // restTaskList is what callers check.
        return api.queryTaskRestList(Collections.singletonList(id)).restTaskList.get(id);
    }

    @Test
    public void offlineDownloadOfAUrlOnThisMachineIsSaved() throws Exception {
        RestTaskInfo task = RestTaskInfo.obtainHttpRestTaskInfo();
        task.savePath = "/offline";
        // The source is a file the local server serves under its own base URL, so the offline
        // fetch stays on this machine.
        task.sourceUrl = server.baseUrl() + "/plugin/cyberplayer-core-armv7-neon-1_3.zip";
        // The task's status must read 0 on the first query. The account's used space must then
        // equal the served file's size, showing the file was saved into the account.
        assertEquals(0, offline(task).status);
        assertEquals(new File("stubs/plugin/cyberplayer-core-armv7-neon-1_3.zip").length(),
                new FileSystemApi("token-1").getQuota().used);
    }

    @Test
    public void btTaskSavesTheChosenFilesOfItsTorrent() throws Exception {
        // Two files, fetched from the torrent's web seed on this machine; the second is not there, and not chosen.
        String seed = server.baseUrl() + "/", plugin = "cyberplayer-core-armv7-neon-1_3.zip";
        // A bencoded torrent: a dictionary with the web seed under "url-list" and an "info"
        // dictionary named "plugin". Its files list holds two entries of length 1, the plugin file
        // and "missing". Every string carries its length as a prefix, as in "4:info", which is why
        // the seed and plugin names get their lengths computed.
        upload("/a.torrent", ("d8:url-list" + seed.length() + ":" + seed + "4:infod5:filesld6:lengthi1e4:pathl"
                + plugin.length() + ":" + plugin + "eed6:lengthi1e4:pathl7:missingeee4:name6:pluginee").getBytes("UTF-8"));
        RestTaskInfo task = RestTaskInfo.obtainBTRestTaskInfo();
        // The folder as the app sends it, with its trailing slash.
        task.savePath = "/我的资源/";
        task.sourcePath = "/a.torrent";
        // Index "1" chooses the first file, the plugin; the asserts below show that only it is
        // saved.
        task.selectedIdx = "1";
        RestTaskInfo done = offline(task);
        assertEquals(0, done.status);
        assertEquals("plugin", done.taskName);
        assertEquals(1, done.fileList.size());
        // The file lands under the save folder, then the torrent's name, then its own path; the
        // trailing slash on savePath must not leave a doubled slash.
        assertEquals(1, new FileSystemApi("token-1").getFileMeta(Arrays.asList("/我的资源/plugin/" + plugin)).info.length);
    }

    @Test
    public void sharedPicturesMakeAPictureFeed() throws Exception {
        upload("/a.jpg", new byte[] {1});
        upload("/b.png", new byte[] {2});
        // Both files are uploaded before sharing so the feed entry has files whose category can be
        // set.
        new FileSystemApi("token-1").share(Arrays.asList("/a.jpg", "/b.png"), 0, new ArrayList<String>(), null);
        PersonalPageApi feeds = new PersonalPageApi("token-1");
        // The first entry of page 0 of the account's own feed, looked up by its uk, must carry the
        // image category.
        assertEquals(FileHelper.FileType.IMAGE, FileHelper.FileType.fromTypeCode(
                feeds.getShareList(0, feeds.getMyUK(), 0, 0, 10).get(0).category));
    }

    @Test
    public void imageInASharedFolderOpensFromItsAddress() throws Exception {
        byte[] image = {1, 2, 3};
        upload("/pics/a.jpg", image);
        // The pair's first value is the share link.
        String link = new FileSystemApi("token-1").share(Arrays.asList("/pics"), 0, new ArrayList<String>(), null).first;
        long uk = server.user("token-1").uk;
        String shortUrl = link.substring(link.lastIndexOf('/') + 1);
        // The link's last segment is the owner's uk in base 36 followed by the share id in base
        // 36. Dropping as many characters as the uk takes and parsing the rest gives the id. For
        // example, uk 35 is "z", so a segment "zb" leaves "b", which is share id 11.
        String shareId = String.valueOf(Long.parseLong(shortUrl.substring(Long.toString(uk, 36).length()), 36));
        // A second token lists the shared folder, as another user opening the share would.
        List<com.baidu.netdisk.io.model.filesystem.File> files = new FileSystemApi("token-2")
                .getShareList("/pics", 1, String.valueOf(uk), shareId, null);
        FeedFolderListImagePreviewBeanLoader images = new FeedFolderListImagePreviewBeanLoader(files, 0);
        assertEquals(0, images.loadInitialImages());
        // The preview URL of the first image must serve the uploaded bytes unchanged.
        try (InputStream in = new URL(images.getImageBeans().get(0).getRemotePreviewUrl()).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
    }

    @Test
    public void spaceClaimAddsItsSpaceOnce() throws Exception {
        // The app keeps the claimed space in one setting for every account; another test's claim may be there.
        SafeConfigFacade.remove("KEY_QUOTA");
        FileSystemApi api = new FileSystemApi("token-1");
        long total = api.getQuota().total;
        // handleIntent is not public, so reflection opens it; the intent carries the bduss of the
        // account making the claim.
        Method handle = FileSystemService.class.getDeclaredMethod("handleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(FileSystemService.class).create().get(),
                new Intent("com.baidu.netdisk.ACTION_RECEIVE_360G_QUOTA_ACTIVITY").putExtra("com.baidu.netdisk.extra.BDUSS", "token-1"));
        // The service stores the claimed size under KEY_QUOTA, and the asserts use it as the
        // amount added.
        long claim = SafeConfigFacade.getLongOrDefault("KEY_QUOTA", 0L);
        assertTrue(claim > 0);
        // The server's total grows by exactly the claimed amount, and the task query reports the
        // same amount as taskQuota.
        assertEquals(total + claim, api.getQuota().total);
        assertEquals(claim, api.queryTask(false).taskQuota);
        try {
            // Claiming the same activity again through the API must throw a RemoteException, with
            // the error code the test pins.
            api.receiveActivity("volume360");
            fail("claimed twice");
        } catch (RemoteException e) {
            assertEquals(1122, e.getErrorCode());
        }
    }
}
