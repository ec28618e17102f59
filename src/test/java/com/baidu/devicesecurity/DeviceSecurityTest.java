/*
 * Robolectric tests for find-my-phone. One group parses push JSON into commands, executes them
 * against DSApplication and checks the JSON reply. Another drives DMUploadCommandTask with refused
 * server answers and checks the stored account and the bind flag. The rest start and stop binding
 * against a CloudServer stub or an address that fails, polling with await while idling the main
 * looper so that background work and its callbacks can finish.
 */
package com.baidu.devicesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.devicesecurity.activity.DSApplication;
import com.baidu.devicesecurity.activity.DeviceSecurity;
import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.command.CommandFactory;
import com.baidu.devicesecurity.command.XCloudCommandBase;
import com.baidu.devicesecurity.receiver.DsMainReceiver;
import com.baidu.devicesecurity.receiver.DSDeviceAdminReceiver;
import com.baidu.devicesecurity.responser.ResponseParser;
import com.baidu.devicesecurity.service.WorkHandler;
import com.baidu.devicesecurity.uploadtask.DMUploadCommandTask;
import com.baidu.devicesecurity.util.AccountUtil;
import com.baidu.devicesecurity.util.SecurityConstData;
import com.baidu.sapi2.SapiHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.CloudServer;

/** Find-my-phone: pushed commands, their replies, binding and the account rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceSecurityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DSApplication ds = DSApplication.getInstance(app);

    /**
     * Fails unless parseCommand sets the static isFindMeMsg flag for the push. It then executes
     * the factory's command for that push, requires the reply to keep the push's cmd_id, and
     * returns the reply data as JSON.
     */
    private JSONObject run(String push) throws Exception {
        BaseCommand.CommandData data = BaseCommand.CommandData.parseCommand(push);
        assertTrue(BaseCommand.CommandData.isFindMeMsg);
        BaseCommand.CommandData reply = CommandFactory.getInstance().getCommand(data).execute(ds);
        assertEquals(data.getCmdId(), reply.getCmdId());
        return new JSONObject(reply.getData());
    }

    @Test
    public void pushedCommandsRunAndAnswer() throws Exception {
        // A push with another msgtype yields null and leaves the flag false; text that is not JSON
        // also yields null rather than throwing.
        assertNull(BaseCommand.CommandData.parseCommand("{\"msgtype\":\"contactInfo_update\"}"));
        assertFalse(BaseCommand.CommandData.isFindMeMsg);
        assertNull(BaseCommand.CommandData.parseCommand("not json"));

        // An enabled GPS provider with a last known fix is what the find command reports back; the
        // longitude 116.4 set here is checked in the reply.
        LocationManager lm = (LocationManager) ds.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        location.setTime(1000);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        JSONObject found = run("{\"object\":\"/dm/find\",\"operation\":1,\"cmd_id\":\"42\",\"params\":{\"ring\":\"0\"}}");
        assertEquals("0", found.getString("ring"));
        assertEquals(116.4, found.getDouble("longitude"), 1e-9);

        // The same lock push runs twice so that only the device admin state differs: with
        // DSDeviceAdminReceiver inactive the reply says locked "0", and with it active it says
        // "1".
        String lock = "{\"object\":\"/dm/lock\",\"operation\":1,\"cmd_id\":\"43\"}";
        assertEquals("0", run(lock).getString("locked"));
        DevicePolicyManager dpm = (DevicePolicyManager) ds.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(ds, DSDeviceAdminReceiver.class));
        assertEquals("1", run(lock).getString("locked"));

        // Of the two files created, the data command is expected to count only one as a picture,
        // the one named camera-1.jpg.
        new File(ds.getFilesDir(), "camera-1.jpg").createNewFile();
        new File(ds.getFilesDir(), "other.jpg").createNewFile();
        JSONObject data = run("{\"object\":\"/dm/data\",\"operation\":1,\"cmd_id\":\"44\"}");
        assertEquals(1, data.getInt("pictures"));
        assertEquals(ds.getDeviceImei(), data.getString("device_id"));
    }

    @Test
    public void refusedSessionIsDroppedAndUnboundDeviceMarked() {
        AccountUtil.setCurrentAccount("alice", "bduss-a");
        // The bind flag starts true so that the test can see it cleared.
        ds.getSettings().edit().putBoolean(SecurityConstData.SHARED_STORAGE_FILE_ISBIND, true).commit();
        XCloudCommandBase cmd = CommandFactory.getInstance().getRequestCommand(
                new BaseCommand.CommandData("/dm/report", (short) 1, "{}", "0"));
        cmd.init(new BaseCommand.CommandData("/dm/report", (short) 1, "{}", "0"), ResponseParser.class);
        DMUploadCommandTask task = new DMUploadCommandTask(ds, null, cmd);

        // With 36006 the parse fails, and the handled result keeps the account's bduss but marks
        // the device unbound; with 36005 below, the stored bduss is cleared.
        assertFalse(cmd.mResponse.parseJason("{\"error_code\":36006}"));
        task.handleResult(false);
        assertEquals("bduss-a", AccountUtil.getCurrentAccount().getBduss());
        assertFalse(ds.getSettings().getBoolean(SecurityConstData.SHARED_STORAGE_FILE_ISBIND, true));

        assertFalse(cmd.mResponse.parseJason("{\"error_code\":36005}"));
        task.handleResult(false);
        assertNull(AccountUtil.getCurrentAccount().getBduss());
    }

    /**
     * Polls at most 400 times at 25 ms, about 10 seconds, idling the main looper each round. On
     * timeout it simply returns, leaving the next assertion to fail.
     */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void boundDeviceAnswersCommandsToTheServer() throws Exception {
        final CloudServer server = CloudServer.start(0);
        final String bduss = SapiHelper.bdussFor("alice");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        try {
            DeviceSecurity.getInstance().startFindMe(ds, "alice", bduss, "channel-1");
            // startFindMe binds in the background; the bind flag turning true is the signal that
            // binding succeeded.
            await(() -> ds.getSettings().getBoolean(SecurityConstData.SHARED_STORAGE_FILE_ISBIND, false));
            assertTrue(ds.getSettings().getBoolean(SecurityConstData.SHARED_STORAGE_FILE_ISBIND, false));

            // The push is delivered as the receiver gets it, under the FINDME_MSSSAGE action with
            // the parsed command in the pushcommand extra.
            Intent push = new Intent("com.baidu.devicesecurity.FINDME_MSSSAGE").putExtra("pushcommand",
                    BaseCommand.CommandData.parseCommand("{\"object\":\"/dm/lock\",\"operation\":1,\"cmd_id\":\"7\"}"));
            new DsMainReceiver().onReceive(ds, push);
            // The reply reaches the server asynchronously, so the test waits for the first record
            // in the user's dm list, which must be a feedback for cmd_id 7.
            await(() -> !server.user(bduss).records("dm").isEmpty());
            JSONObject reply = server.user(bduss).records("dm").get(0);
            assertEquals("feedback", reply.getString("method"));
            assertEquals("7", reply.getString("cmd_id"));

            final AtomicReference<Boolean> unbound = new AtomicReference<Boolean>();
            // stopFindMe reports through the callback, which stores the result here; null in the
            // reference means the callback has not fired yet.
            DeviceSecurity.getInstance().stopFindMe(ds, result -> unbound.set(result));
            await(() -> unbound.get() != null);
            assertEquals(Boolean.TRUE, unbound.get());
        } finally {
            server.stop();
            System.clearProperty(CloudServer.BASE_PROPERTY);
        }
    }

    /** A bound device whose unbind fails (server gone) stays bound and still runs pushed commands. */
    @Test
    public void boundDeviceKeepsRunningCommandsWhenUnbindFails() throws Exception {
        // Here the server stops after binding succeeded, so the unbind fails. The callback gets
        // false, yet the bind flag stays true and the work handler stays registered, unlike the
        // next test, where binding never succeeded.
        CloudServer server = CloudServer.start(0);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        try {
            DeviceSecurity.getInstance().startFindMe(ds, "alice", SapiHelper.bdussFor("alice"), "channel-1");
            await(() -> ds.getSettings().getBoolean(SecurityConstData.SHARED_STORAGE_FILE_ISBIND, false));
            server.stop();
            final AtomicReference<Boolean> unbound = new AtomicReference<Boolean>();
            DeviceSecurity.getInstance().stopFindMe(ds, result -> unbound.set(result));
            await(() -> unbound.get() != null);
            assertEquals(Boolean.FALSE, unbound.get());
            assertTrue(ds.getSettings().getBoolean(SecurityConstData.SHARED_STORAGE_FILE_ISBIND, false));
            assertTrue(ds.getCommandHandleList().contains(ds.getWorkHandler()));
        } finally {
            System.clearProperty(CloudServer.BASE_PROPERTY);
        }
    }

    @Test
    public void bindAndUnbindFailWithoutServer() throws Exception {
        // The server base points at an address where the test expects no server to answer, so both
        // bind and unbind fail.
        System.setProperty("netdisk.server.base", "http://127.0.0.1:9");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        DeviceSecurity.getInstance().startFindMe(ds, "alice", "bduss-a", "channel-1");
        // The channel and the handler registration are expected to be in place as soon as
        // startFindMe returns, with no waiting.
        assertEquals("channel-1", ds.getBindChannel());
        assertTrue(ds.getCommandHandleList().contains(ds.getWorkHandler()));
        final AtomicReference<Boolean> unbound = new AtomicReference<Boolean>();
        DeviceSecurity.getInstance().stopFindMe(ds, new WorkHandler.UnBindServerCallback() {
            public void onFinish(boolean result) {
                unbound.set(result);
            }
        });
        // Polls up to 200 times at 25 ms, about 5 seconds, for the unbind callback.
        for (int i = 0; i < 200 && unbound.get() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Boolean.FALSE, unbound.get());
        // With binding never having succeeded, a failed unbind still leaves the handler removed
        // and the flag false.
        assertFalse(ds.getCommandHandleList().contains(ds.getWorkHandler()));
        assertFalse(ds.getSettings().getBoolean(SecurityConstData.SHARED_STORAGE_FILE_ISBIND, false));
        System.clearProperty("netdisk.server.base");
    }
}
