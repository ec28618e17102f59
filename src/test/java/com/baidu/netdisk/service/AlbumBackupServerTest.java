/*
 * Tests album backup against a stub CloudServer that is started fresh for each test and stopped
 * after it. setUp logs in, fakes an active Wi-Fi connection and mounted external storage with free
 * space, and clears the app's cached network check. The lock and md5 tests call
 * BackupServiceHelper directly; the user conf test sends an album list and reads it back through
 * the provider. The service tests let AlbumBackupRestoreManager or another app's lock request
 * start BackupService, drive that service by hand and poll for its results. They then confirm that
 * the lock can be taken by a second device.
 */
package com.baidu.netdisk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.provider.MediaStore;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.BackupInfo;
import com.baidu.netdisk.backup.album.AlbumBackupTaskManager;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.backup.albumbackup.BackupResult;
import com.baidu.netdisk.backup.albumbackup.IBackupListener;
import com.baidu.netdisk.filetransfer.transmitter.FileTransmitter;
import com.baidu.netdisk.filetransfer.transmitter.TransmitOptionsBuilder;
import com.baidu.netdisk.filetransfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.userconf.UserConfBean;
import com.baidu.netdisk.provider.BackupMd5List;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.sapi2.ui.AuthBean;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.CloudServer;

/**
 * Album backup's server calls through BackupServiceHelper (the backup lock per device, the md5 list of photos), and the
 * backup service that AlbumBackupRestoreManager and another app's lock request start.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumBackupServerTest {
    /**
     * Token for the logged-in account, passed to every server call and md5 list URI.
     */
    private static final String BDUSS = "album-user";
    private CloudServer server;
    /**
     * One helper is shared by all calls in a test. The trailing 0 given to each ...WithRetry call
     * is passed as is.
     */
    private final BackupServiceHelper helper = new BackupServiceHelper();

    @Before
    public void setUp() throws Exception {
        // The server is started before any call and replaced in each test, so locks and uploads do
        // not carry over.
        server = CloudServer.start(0);
        AuthBean account = new AuthBean();
        account.bduid = "9";
        account.bduss = BDUSS;
        AccountUtils.getInstance().applyAuthBean(account);
        // The phone: on Wi-Fi, storage mounted with free space.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a connected Wi-Fi NetworkInfo and registers it both by type and as the active
        // network, so either kind of lookup sees Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The app keeps the network state it read for 10 seconds (here, another test's): read it afresh.
        ReflectionHelpers.setStaticField(NetWorkStatus.class, "wifiCheckedAt", 0L);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000000 blocks with 500000 free and 500000 available for the storage
        // directory, so free-space checks pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void lockIsHeldByOneDevice() throws Exception {
        // device-a takes the lock and then refreshes it while it still holds it.
        assertTrue(helper.getLockWithRetry(BDUSS, "netdisk", "device-a", 0));
        assertTrue(helper.refreshLockWithRetry(BDUSS, "netdisk", "device-a", 0));
        try {
            // While device-a holds the lock, device-b's request must throw RemoteException with
            // code 1003. A normal return falls through to the AssertionError.
            helper.getLockWithRetry(BDUSS, "netdisk", "device-b", 0);
            throw new AssertionError("no error");
        } catch (RemoteException e) {
            assertEquals(1003, e.getErrorCode());
        }
        // After device-a releases the lock, device-b can take it.
        assertTrue(helper.releaseLockWithRetry(BDUSS, "netdisk", "device-a", 0));
        assertTrue(helper.getLockWithRetry(BDUSS, "netdisk", "device-b", 0));
    }

    @Test
    public void uploadedPhotoIsInTheMd5List() throws Exception {
        File photo = new File(Files.createTempDirectory("album").toFile(), "p1.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes("UTF-8"));
        // The latch is counted down by onFinish or onError, so the wait ends either way. error[0]
        // keeps the code and stays 0 on success. An array is used because the anonymous callback
        // can only write to a final local's contents.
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
        // Fails if neither callback comes within 30 seconds.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(0, error[0]);

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Fetches the server's md5 list of the backup folder and stores it through the resolver,
        // where the query below reads it.
        assertTrue(helper.getMd5ListWithRetry(BDUSS, null, "/backup", "session", resolver, 0));
        Cursor md5s = resolver.query(BackupMd5List.buildMd5ListUri(BDUSS), null, null, null, null);
        assertEquals(1, md5s.getCount());
        assertTrue(md5s.moveToFirst());
        // Expects the md5 of the exact bytes written to the photo, so the list reflects the
        // uploaded content.
        assertEquals(NetDiskUtils.md5Hex("jpeg bytes".getBytes("UTF-8"), false), md5s.getString(md5s.getColumnIndex("md5")));
    }

    @Test
    public void backedUpPhotoListComesBackFromTheServer() throws Exception {
        ArrayList<String> sent = new ArrayList<String>();
        // The entry is sent as one string and must come back unchanged.
        sent.add("/sdcard/DCIM/Camera/IMG_0001.jpg,,1380000000,,0");
        assertTrue(helper.setUserConfWithRetry(new UserConfBean().build(sent), BDUSS, 0));
        Context app = RuntimeEnvironment.getApplication();
        // Reads the conf back from the server into the provider under the "albumbackup" key, which
        // queryAlbumBackupValues then reads.
        assertTrue(new NetdiskApiServiceHelper().getUserConfWithRetry("albumbackup", BDUSS, "albumbackup",
                app.getContentResolver(), 0));
        assertEquals(Collections.singletonList("/sdcard/DCIM/Camera/IMG_0001.jpg,,1380000000,,0"),
                new FileSystemProviderHelper(BDUSS).queryAlbumBackupValues(app, "albumbackup", BDUSS, 2000));
    }

    /** Runs the backup service as the app started it; its handlers work on their own threads. */
    private static void runStartedService() {
        // getNextStartedService removes each intent it returns, so any started services ahead of
        // BackupService are dropped. If the queue empties first, started is null and the loop ends
        // with a NullPointerException.
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(BackupService.class.getName()));
        // Builds the service with the intent the app sent, then runs onCreate and onStartCommand
        // with flags 0 and start id 1.
        Robolectric.buildService(BackupService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void photoBackupUploadsEveryPhotoAndEnds() throws Exception {
        // Registers MediaTableProvider under the MediaStore authority, so the image rows inserted
        // below are what the backup finds.
        Robolectric.setupContentProvider(MediaTableProvider.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        for (int i = 1; i <= 2; i++) {
            // Creates IMG_0001.jpg and IMG_0002.jpg with different contents ("photo 1", "photo
            // 2"), so their md5s differ and the server list ends with two entries.
            File photo = new File(camera, "IMG_000" + i + ".jpg");
            Files.write(photo.toPath(), ("photo " + i).getBytes("UTF-8"));
            ContentValues v = new ContentValues();
            // Only the _data column, holding the file path, is given for each image row.
            v.put("_data", photo.getPath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        // photo backup on, video backup off
        SafeConfigFacade.setBoolean("photo_auto_backup", true);
        SafeConfigFacade.setBoolean("video_auto_backup", false);
        SafeConfigFacade.reset();
        // as in a fresh process: no backup manager, listener or scheduler left by another test
        AlbumBackupRestoreManager.getInstance().destroy();
        AlbumBackupTaskManager.getInstance().destroy();
        // the service's results reach the listener on the service's thread here; at the end, the album list it will
        // send to the server is read
        final List<BackupResult> ends = new CopyOnWriteArrayList<BackupResult>();
        // Stays -1 until the listener has run.
        final int[] listed = {-1};
        AlbumBackupRestoreManager.getInstance().addListener(new IBackupListener() {
            public void onBackupStart() {}
            public void onProcess(BackupResult result) {}
            // onEnd and onFailed record the same way, so the test sees whichever ending comes
            // first.
            public void onEnd(BackupResult result) { onFailed(result); }
            public void onFailed(BackupResult result) {
                // The album list is read inside the callback, at the moment the end is reported.
                listed[0] = new FileSystemProviderHelper(BDUSS).queryAlbumBackupValues(RuntimeEnvironment.getApplication(),
                        "albumbackup", BDUSS, 2000).size();
                ends.add(result);
            }
        });

        // startBackup is expected to start BackupService, which runStartedService then finds and
        // runs.
        AlbumBackupRestoreManager.getInstance().startBackup();
        runStartedService();
        // Polls up to 300 times 50 ms apart, about 15 seconds. Each round runs pending main-looper
        // tasks so that results posted there can reach the listener.
        for (int i = 0; i < 300 && ends.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The end is told once the last upload has ended: both photos are counted, listed and in the cloud.
        assertEquals(5, ends.get(0).getType());
        assertEquals(2, listed[0]);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertTrue(helper.getMd5ListWithRetry(BDUSS, null, "/backup", "session", resolver, 0));
        // Both photos' md5s must now be on the server.
        assertEquals(2, resolver.query(BackupMd5List.buildMd5ListUri(BDUSS), null, null, null, null).getCount());
        // Finally checks that the service gave up the lock once the backup ended.
        assertLockGivenBack();
    }

    @Test
    public void stopBackupCancelsTheBackupService() {
        // Clears any manager left by another test and empties the started-service queue, so the
        // next started service is the one stopBackup sends.
        AlbumBackupRestoreManager.getInstance().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        AlbumBackupRestoreManager.getInstance().stopBackup();
        assertEquals("com.baidu.netdisk.ACTION_CANCEL_BACKUP",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    /** The service gives the backup lock back on its own thread once it is done: another device gets it then. */
    private void assertLockGivenBack() throws Exception {
        // Tries up to 201 times, sleeping 50 ms after each failure, for about 10 seconds. When i
        // reaches 200, the last RemoteException is rethrown instead of sleeping.
        for (int i = 0; ; i++) {
            try {
                assertTrue(helper.getLockWithRetry(BDUSS, "netdisk", "device-b", 0));
                return;
            } catch (RemoteException held) {
                if (i == 200) {
                    throw held;
                }
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void anotherAppsLockRequestIsAnsweredAndTheLockGivenBack() throws Exception {
        final CountDownLatch answered = new CountDownLatch(1);
        final Bundle[] answer = {null};
        // With a null Handler, onReceiveResult runs on whichever thread sends the result. Only
        // result code 2 keeps the Bundle; any other code leaves null, and the cast and
        // getParcelable below then fail.
        BackupServiceHelper.getOtherAppLock(RuntimeEnvironment.getApplication(), new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                answer[0] = code == 2 ? data : null;
                answered.countDown();
            }
        });
        runStartedService();
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        // The BackupInfo sent back under EXTRA_RESULT is expected to have type 1007.
        assertEquals(1007, ((BackupInfo) answer[0].getParcelable("com.baidu.netdisk.EXTRA_RESULT")).getType());
        // Runs pending main-looper work before the service's release of the lock is checked.
        ShadowLooper.idleMainLooper();
        assertLockGivenBack();
    }
}
