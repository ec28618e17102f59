package com.baidu.netdisk.filetransfer.transmitter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.filetransfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.io.model.filesystem.Quota;
import com.baidu.sapi2.ui.AuthBean;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.CloudServer;

/**
 * API calls and block upload / ranged download against the server stand-in.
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
        final CountDownLatch done = new CountDownLatch(1);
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
            assertTrue(done.await(30, TimeUnit.SECONDS));
            assertEquals(0, error);
        }
    }

    @Test
    public void quotaAndDeleteOfAMissingPath() throws Exception {
        FileSystemApi api = new FileSystemApi("token-1");
        Quota quota = api.getQuota();
        assertTrue(quota.total > 0);
        assertEquals(Collections.singletonList("/none.txt"), api.delete(Collections.singletonList("/none.txt")));
    }

    @Test
    public void uploadedFileDownloadsUnchanged() throws Exception {
        File dir = Files.createTempDirectory("transfer").toFile();
        File local = new File(dir, "big.bin");
        byte[] data = new byte[(int) FileTransmitter.BLOCK_SIZE + 1000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        FileOutputStream out = new FileOutputStream(local);
        out.write(data);
        out.close();

        Outcome upload = new Outcome();
        new FileTransmitter(local.getPath(), "/up/big.bin", "big.bin",
                new TransmitOptionsBuilder().setStatusCallback(upload).build()).start();
        upload.await();

        File saved = new File(dir, "down/big.bin");
        Outcome download = new Outcome();
        new DownloadTransmitterMode1("/up/big.bin", saved.getPath(), data.length,
                new TransmitOptionsBuilder().setStatusCallback(download).build()).start();
        download.await();
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
    }
}
