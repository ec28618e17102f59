/*
 * Robolectric test that binds a device against the CloudServer stub, then erases the server's
 * device records and delivers a lock push. The upload of the reply must be refused, which leaves
 * the device marked unbound locally and no dm record on the server.
 */
package com.baidu.devicesecurity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.devicesecurity.activity.DSApplication;
import com.baidu.devicesecurity.activity.DeviceSecurity;
import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.receiver.DsMainReceiver;
import com.baidu.devicesecurity.util.SecurityConstData;
import com.baidu.sapi2.SapiHelper;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.CloudServer;

/** Find-my-phone against the server: once the server no longer has the device bound, its upload is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceUnboundServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DSApplication ds = DSApplication.getInstance(app);

    /**
     * Polls at most 400 times at 25 ms, about 10 seconds, idling the main looper between checks.
     * It returns quietly on timeout, so the next assertion decides the outcome.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void uploadOfADeviceTheServerDroppedIsRefused() throws Exception {
        CloudServer server = CloudServer.start(0);
        String bduss = SapiHelper.bdussFor("bob");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        try {
            DeviceSecurity.getInstance().startFindMe(ds, "bob", bduss, "channel-2");
            await(() -> ds.getSettings().getBoolean(SecurityConstData.SHARED_STORAGE_FILE_ISBIND, false));
            assertTrue(ds.getSettings().getBoolean(SecurityConstData.SHARED_STORAGE_FILE_ISBIND, false));

            // Emptying the device records makes the server treat the device as no longer bound,
            // while the app still holds its bind flag.
            server.user(bduss).records("device").clear();
            new DsMainReceiver().onReceive(ds, new Intent("com.baidu.devicesecurity.FINDME_MSSSAGE").putExtra("pushcommand",
                    BaseCommand.CommandData.parseCommand("{\"object\":\"/dm/lock\",\"operation\":1,\"cmd_id\":\"8\"}")));
            // The wait reads the flag with a default of true, so a missing key does not end the
            // wait, and the assertion then requires the flag to read false.
            await(() -> !ds.getSettings().getBoolean(SecurityConstData.SHARED_STORAGE_FILE_ISBIND, true));
            assertFalse(ds.getSettings().getBoolean(SecurityConstData.SHARED_STORAGE_FILE_ISBIND, true));
            assertTrue(server.user(bduss).records("dm").isEmpty());
        } finally {
            server.stop();
            // The base property is reset to the failing address that the other tests use, rather
            // than cleared.
            System.setProperty(CloudServer.BASE_PROPERTY, "http://127.0.0.1:9");
        }
    }
}
