/*
 * Runs the PIM message family against CloudServer. setUp points NetTask's static request URL at
 * the server, logs in, fills SmsTableProvider with three messages and resets the SMS singletons
 * and action queue. run() drives SmsBackupLogic backups and restores to their end code through an
 * IPimTaskListener and retries while an earlier task still holds its lock. await() idles the main
 * looper for SmsTaskManager callbacks. The tests check message counts on the phone and in the
 * cloud, queue counts after each end, and an MMS part that goes up and comes back byte for byte.
 */
package com.baidu.netdisk.smsmms.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.smsmms.logic.task.ISmsCallback;
import com.baidu.netdisk.smsmms.logic.task.SmsActionList;
import com.baidu.netdisk.smsmms.logic.task.SmsTaskManager;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.pim.ErrorCode;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimEndBean;
import com.baidu.pim.PimConfig;
import com.baidu.pim.PimProgressBean;
import com.baidu.pim.ShadowLocalSocket;
import com.baidu.pim.SmsTableProvider;
import com.baidu.pim.smsmms.bean.mms.BinaryPart;
import com.baidu.pim.smsmms.bean.mms.MMSPack;
import com.baidu.pim.smsmms.bean.mms.MMSDataBean;
import com.baidu.pim.smsmms.bean.net.MsgUrlListBean;
import com.baidu.pim.smsmms.net.MMSPartDownloadNetTask;
import com.baidu.pim.smsmms.net.MsgBackupNetTask;
import com.baidu.pim.smsmms.net.MsgListDownloadNetTask;
import com.baidu.pim.smsmms.net.MsgUrlListDownloadNetTask;
import com.baidu.sapi2.ui.AuthBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.CloudServer;

/** The PIM message family: SmsBackupLogic backs up and restores the phone's SMS; an MMS part goes up and comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocket.class)
public class SmsBackupServerTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start(0);
        // The PIM calls read their address once a process (NetTask); point them at this server.
        ReflectionHelpers.setStaticField(NetTask.class, "REQUEST_URL", server.baseUrl() + "/rest/2.0/pim");
        AuthBean account = new AuthBean();
        account.bduid = "7";
        account.bduss = "sms-user";
        AccountUtils.getInstance().applyAuthBean(account);
        Robolectric.setupContentProvider(SmsTableProvider.class, "sms");
        // Three messages dated 1000, 2000 and 3000 are inserted, each with type 1 except the
        // third, which has type 2.
        for (int i = 1; i <= 3; i++) {
            ContentValues v = new ContentValues();
            v.put("address", "1380000000" + i);
            v.put("date", 1000L * i);
            v.put("read", 1);
            v.put("type", i == 3 ? 2 : 1);
            v.put("body", "message " + i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/"), v);
        }
        SmsBackupLogic.resetInstance();
        SmsTaskManager.clearInstance();
        // The action queue is emptied from index 0 until its count is 0, so queue-count assertions
        // see only this test's work.
        while (SmsActionList.getInstance().getActionCount() > 0) {
            SmsActionList.getInstance().removeAction(0);
        }
    }

    @After
    public void tearDown() {
        server.stop();
        System.setProperty(CloudServer.BASE_PROPERTY, "http://127.0.0.1:9");
    }

    /** Runs a backup (restore false) or an increment restore to its end; gives the end code. */
    private static int run(SmsBackupLogic logic, boolean restore) throws Exception {
        // Each attempt waits for one end, at most 500 attempts in all. Only an "already running"
        // refusal leads to another try, 20 ms later.
        for (int attempt = 0; attempt < 500; attempt++) {
            final CountDownLatch end = new CountDownLatch(1);
            // -1 means no error and no end code has been recorded yet.
            final int[] code = {-1};
            IPimTaskListener listener = new IPimTaskListener() {
                public void onStart() {}
                public void onProgress(PimProgressBean b) {}
                public void onCancel(String m) {}
                // Every error code is kept, but only the "already running" refusal releases the
                // wait. Any other error still waits for onEnd.
                public void onError(int c, String m) {
                    code[0] = c;
                    if (c == ErrorCode.ERROR_LISTENER_ALREADY_RUNNING) {
                        end.countDown();
                    }
                }
                // An earlier positive error code wins over the end's status code. For example, an
                // error 5 followed by status 0 gives 5; with no error, code[0] is -1, so the
                // status is used.
                public void onEnd(PimEndBean b) { code[0] = code[0] > 0 ? code[0] : b.getStatusCode(); end.countDown(); }
            };
            logic.setBackupChoice(true, false);
            if (restore) {
                logic.startRestore(listener, true, "");
            } else {
                logic.startBackup(listener);
            }
            // Each attempt gets 20 seconds to reach an end; a timeout fails the test.
            assertTrue(end.await(20, TimeUnit.SECONDS));
            // The last task frees its lock just after it ends.
            if (code[0] != ErrorCode.ERROR_LISTENER_ALREADY_RUNNING) {
                return code[0];
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the last task kept its lock");
    }

    @Test
    public void backedUpSmsAreCountedInTheCloud() throws Exception {
        SmsBackupLogic logic = SmsBackupLogic.getInstance(RuntimeEnvironment.getApplication());
        // There are three local messages and the cloud is empty before the backup. After a backup
        // that ends with 0, the cloud holds three messages from one device.
        assertEquals(3, logic.getLocalMessageCount());
        assertEquals(0, logic.getCloudMessageCount());
        assertEquals(0, run(logic, false));
        assertEquals(3, logic.getCloudMessageCount());
        assertEquals(1, logic.getCloudDeviceList().getDeviceList().size());
    }

    @Test
    public void backupRunsWithoutThePhonePermission() throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The phone-state permission is denied and the config module's device id is cleared, so
        // the backup runs with no device id from the phone.
        Shadows.shadowOf(phone).setReadPhoneStatePermission(false);
        ReflectionHelpers.setField(ModuleManager.getInstance().newModule(IConfig.class), "mDeviceId", null);
        assertEquals(0, run(SmsBackupLogic.getInstance(RuntimeEnvironment.getApplication()), false));
    }

    /** Runs the main looper until a callback has one of the codes; gives the codes heard. */
    private static List<Integer> await(List<Integer> codes, int... ends) throws Exception {
        // Each round idles the main looper and then looks for any of the wanted codes, for at most
        // 200 rounds of 50 ms. The whole list is returned, so callers can check the first code
        // heard.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            for (int end : ends) {
                if (codes.contains(end)) {
                    return codes;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no end in " + codes);
    }

    /** Automatic backup on, the phone on Wi-Fi. */
    private static void autoBackupOnWifi() {
        SafeConfigFacade.setBoolean("sms_backup_checked", true);
        SafeConfigFacade.reset();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The Wi-Fi state is set both for its network type and as the active network, so either
        // query sees Wi-Fi.
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        // The app keeps the network state it read for 10 seconds (here, another test's): read it afresh.
        ReflectionHelpers.setStaticField(NetWorkStatus.class, "wifiCheckedAt", 0L);
    }

    @Test
    public void autoBackupEndsAndFreesTheQueueForBackupAndRestore() throws Exception {
        autoBackupOnWifi();
        final List<Integer> auto = new ArrayList<Integer>(), manual = new ArrayList<Integer>(), restore = new ArrayList<Integer>();
        SmsTaskManager manager = SmsTaskManager.getInstance();
        manager.addBackupCallback(new ISmsCallback() {
            public void onSmsCallBack(int code, Bundle data) { auto.add(code); }
        });
        manager.startBackup();
        // The automatic backup's first callback code must be 104, and the wait ends on 106 or 102.
        // 106 must be among the codes heard, and the queue must then be empty.
        assertEquals(104, (int) await(auto, 106, 102).get(0));
        assertTrue(auto.contains(106));
        assertEquals(0, SmsActionList.getInstance().getActionCount());

        // "Back up now" after the automatic backup runs a backup of its own.
        manager.startQuery(new ISmsCallback() {
            public void onSmsCallBack(int code, Bundle data) { manual.add(code); }
        });
        assertTrue(await(manual, 106, 102).contains(106));
        assertEquals(0, SmsActionList.getInstance().getActionCount());

        // All local messages are deleted, so the restore has to bring back the three messages that
        // were backed up above.
        SmsTableProvider.db.delete("sms", null, null);
        manager.startRestore(true, "", new ISmsCallback() {
            public void onSmsCallBack(int code, Bundle data) { restore.add(code); }
        });
        // The restore's first code must be 112, and the wait ends on 114, 110 or 115. 114 must be
        // among the codes heard, and afterwards there must be three local messages again.
        assertEquals(112, (int) await(restore, 114, 110, 115).get(0));
        assertTrue(restore.contains(114));
        assertEquals(0, SmsActionList.getInstance().getActionCount());
        assertEquals(3, SmsBackupLogic.getInstance(RuntimeEnvironment.getApplication()).getLocalMessageCount());
    }

    /** With no messages, "Back up now" and the automatic backup are told so and free the queue for the next backup. */
    @Test
    public void noMessagesIsToldAndFreesTheQueue() throws Exception {
        autoBackupOnWifi();
        // With an empty message table, both the automatic backup and the manual query must report
        // 103 and leave the queue empty.
        SmsTableProvider.db.delete("sms", null, null);
        final List<Integer> auto = new ArrayList<Integer>(), manual = new ArrayList<Integer>();
        SmsTaskManager manager = SmsTaskManager.getInstance();
        manager.addBackupCallback(new ISmsCallback() {
            public void onSmsCallBack(int code, Bundle data) { auto.add(code); }
        });
        manager.startBackup();
        assertEquals(103, (int) await(auto, 103).get(0));
        assertEquals(0, SmsActionList.getInstance().getActionCount());
        ISmsCallback now = new ISmsCallback() {
            public void onSmsCallBack(int code, Bundle data) { manual.add(code); }
        };
        manager.startQuery(now);
        assertEquals(103, (int) await(manual, 103).get(0));
        assertEquals(0, SmsActionList.getInstance().getActionCount());

        // A single new message is then added, so the next query has exactly one message to back
        // up.
        ContentValues v = new ContentValues();
        v.put("address", "13800000009");
        v.put("date", 9000L);
        v.put("read", 1);
        v.put("type", 1);
        v.put("body", "new message");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/"), v);
        manager.startQuery(now);
        assertTrue(await(manual, 106, 102).contains(106));
        // The earlier runs uploaded nothing, so this test's fresh server now holds only that one
        // message.
        assertEquals(1, SmsBackupLogic.getInstance(RuntimeEnvironment.getApplication()).getCloudMessageCount());
    }

    @Test
    public void restoreBringsBackOnlyTheMissingSms() throws Exception {
        SmsBackupLogic logic = SmsBackupLogic.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(0, run(logic, false));
        // Only row _id 2 is kept. The increment restore must bring the other two back, for three
        // in all, and a second restore must add nothing, leaving three.
        SmsTableProvider.db.delete("sms", "_id <> 2", null);
        assertEquals(0, run(logic, true));
        assertEquals(3, logic.getLocalMessageCount());
        assertEquals(0, run(logic, true));
        assertEquals(3, logic.getLocalMessageCount());
    }

    /** A start refused while a backup runs leaves the lock to that backup, which frees it when it ends. */
    @Test
    public void aStartRefusedWhileABackupRunsLeavesTheLockFree() throws Exception {
        SmsBackupLogic logic = SmsBackupLogic.getInstance(RuntimeEnvironment.getApplication());
        final CountDownLatch end = new CountDownLatch(1);
        logic.setBackupChoice(true, false);
        // This backup is not awaited. The restore that run() starts next is refused while it holds
        // the lock, and run() retries until the backup frees it.
        logic.startBackup(new IPimTaskListener() {
            public void onStart() {}
            public void onProgress(PimProgressBean b) {}
            public void onCancel(String m) {}
            public void onError(int c, String m) {}
            public void onEnd(PimEndBean b) { end.countDown(); }
        });
        assertEquals(0, run(logic, true));
        assertTrue(end.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void mmsPartComesBackFromTheUrlItsRestoreNames() throws Exception {
        SmsBackupLogic.getInstance(RuntimeEnvironment.getApplication());
        // The MMS record lists one image/jpeg part whose data field is "pic.jpg".
        MMSDataBean mms = new MMSDataBean(new JSONObject("{\"thread_id\":\"1\",\"lctime\":5000,\"unread\":\"0\","
                + "\"box\":\"receive\",\"person\":\"10086\",\"card\":\"\",\"name\":\"\",\"md5\":\"AB\",\"content\":"
                + "[{\"data\":\"pic.jpg\",\"part-type\":\"image/jpeg\",\"name\":\"pic.jpg\"}]}"));
        // The bytes include a 0, so the later comparison shows the content survives the round trip
        // whole rather than cut off at a zero byte.
        mms.getMmsPack().addPart(new BinaryPart("pic.jpg", new byte[] {1, 2, 3, 0, 4}));
        MultipartEntity entity = new MultipartEntity();
        mms.applyEntity(entity);
        // The upload sends the MMS to device "dev1" as type "mms" and must end with error code 0.
        assertEquals(0, NetTaskClient.getInstance().sendSyncNetTask(new MsgBackupNetTask(entity, "mms", "dev1")).getErrorCode());

        MultipartEntity phone = new MultipartEntity();
        // The phone's side is sent as an empty "_recover_tmp" file part. With it, the increment
        // restore must list exactly one message.
        phone.addPart("file", new ByteArrayBody(new byte[0], "_recover_tmp"));
        MsgUrlListBean urls = (MsgUrlListBean) NetTaskClient.getInstance().sendSyncNetTask(new MsgUrlListDownloadNetTask(
                PimConfig.makeRestoreConfig(PimConfig.MessageType.MessageType_MMS,
                        PimConfig.MessageRestoreMode.MessageRestoreMode_Increment, ""), "mms", "", phone)).getData();
        assertEquals(1, urls.getTotalCnt());
        // The first listed URL is fetched, and the first entry of that JSON array is read as an
        // MMSPack.
        JSONArray list = (JSONArray) NetTaskClient.getInstance().sendSyncNetTask(
                new MsgListDownloadNetTask(urls.getUrlList().get(0))).getData();
        // In the restored pack, the part's data field holds the URL from which its bytes are
        // downloaded.
        String partUrl = new MMSPack(list.getJSONObject(0)).getContent().get(0).getData();
        assertArrayEquals(new byte[] {1, 2, 3, 0, 4},
                (byte[]) NetTaskClient.getInstance().sendSyncNetTask(new MMSPartDownloadNetTask(partUrl, null)).getData());
    }
}
