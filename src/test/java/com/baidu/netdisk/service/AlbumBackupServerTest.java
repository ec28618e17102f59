package com.baidu.netdisk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.filetransfer.transmitter.FileTransmitter;
import com.baidu.netdisk.filetransfer.transmitter.TransmitOptionsBuilder;
import com.baidu.netdisk.filetransfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.provider.BackupMd5List;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.sapi2.ui.AuthBean;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.CloudServer;

/** Album backup's server calls through BackupServiceHelper: the backup lock per device, and the md5 list of photos. */
@RunWith(RobolectricTestRunner.class)
public class AlbumBackupServerTest {
    private static final String BDUSS = "album-user";
    private CloudServer server;
    private final BackupServiceHelper helper = new BackupServiceHelper();

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start(0);
        AuthBean account = new AuthBean();
        account.bduid = "9";
        account.bduss = BDUSS;
        AccountUtils.getInstance().applyAuthBean(account);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void lockIsHeldByOneDevice() throws Exception {
        assertTrue(helper.getLockWithRetry(BDUSS, "netdisk", "device-a", 0));
        assertTrue(helper.refreshLockWithRetry(BDUSS, "netdisk", "device-a", 0));
        try {
            helper.getLockWithRetry(BDUSS, "netdisk", "device-b", 0);
            throw new AssertionError("no error");
        } catch (RemoteException e) {
            assertEquals(1003, e.getErrorCode());
        }
        assertTrue(helper.releaseLockWithRetry(BDUSS, "netdisk", "device-a", 0));
        assertTrue(helper.getLockWithRetry(BDUSS, "netdisk", "device-b", 0));
    }

    @Test
    public void uploadedPhotoIsInTheMd5List() throws Exception {
        File photo = new File(Files.createTempDirectory("album").toFile(), "p1.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes("UTF-8"));
        final CountDownLatch done = new CountDownLatch(1);
        final int[] error = {0};
        new FileTransmitter(photo.getPath(), "/backup/p1.jpg", "p1.jpg", new TransmitOptionsBuilder()
                .setStatusCallback(new IStatusCallback() {
                    public void onStart() {}
                    public void onError(int code) { error[0] = code; done.countDown(); }
                    public void onProgress(int progress, long position) {}
                    public void onPause() {}
                    public void onFinish() { done.countDown(); }
                }).build()).start();
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(0, error[0]);

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertTrue(helper.getMd5ListWithRetry(BDUSS, null, "/backup", "session", resolver, 0));
        Cursor md5s = resolver.query(BackupMd5List.buildMd5ListUri(BDUSS), null, null, null, null);
        assertEquals(1, md5s.getCount());
        assertTrue(md5s.moveToFirst());
        assertEquals(NetDiskUtils.md5Hex("jpeg bytes".getBytes("UTF-8"), false), md5s.getString(md5s.getColumnIndex("md5")));
    }
}
