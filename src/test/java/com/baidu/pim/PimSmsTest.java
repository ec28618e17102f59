package com.baidu.pim;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pim.smsmms.bean.MsgResponseBean;
import com.baidu.pim.smsmms.bean.net.MsgListNetTaskResponse;
import com.baidu.pim.smsmms.bean.net.MsgUrlListBean;
import com.baidu.pim.smsmms.bean.sms.SMSDataBean;
import com.baidu.pim.smsmms.business.IMessage;
import com.baidu.pim.smsmms.business.MessageBackupWorker;
import com.baidu.pim.smsmms.business.impl.MessageImpl;
import com.baidu.pim.smsmms.dao.MessageEnumeration;
import com.baidu.pim.smsmms.net.DeviceListNetTask;
import com.baidu.pim.smsmms.net.MsgBackupNetTask;
import com.baidu.pim.smsmms.net.MsgCountNetTask;
import com.baidu.pim.smsmms.net.MsgListDownloadNetTask;
import com.baidu.pim.smsmms.net.MsgUrlListDownloadNetTask;
import com.baidu.commoncontact.net.INetTaskListener;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** SMS/MMS backup, restore, cloud device list and count, cancel: the parts that need no server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PimSmsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SmsTableProvider.class, "sms");
        // The client is built only for what its constructor sets up; the instance itself is
        // dropped.
        new PimClient("bduss", "appid", "cid", "uid", app);
    }

    @Test
    public void backupReadsSmsRowsIntoJson() throws Exception {
        ContentValues v = new ContentValues();
        v.put("thread_id", 1);
        v.put("address", "10086");
        v.put("date", 1000L);
        v.put("read", 0);
        v.put("type", 1);
        v.put("body", "hi");
        // The row has type 1 (received) and read 0, which the JSON below must turn into box
        // "receive" and unread "1".
        app.getContentResolver().insert(Uri.parse("content://sms/"), v);
        MessageEnumeration e = new MessageImpl().enumMessage(IMessage.MsgType.TypeSMS, 0, 0);
        assertTrue(e.hasMoreElements());
        JSONObject json = e.nextElement().getJSON();
        assertFalse(e.hasMoreElements());
        // lmid is the row id, and this is the first row inserted into the table.
        assertEquals("1", json.getString("lmid"));
        assertEquals("receive", json.getString("box"));
        assertEquals("1", json.getString("unread"));
        assertEquals("hi", json.getString("content"));
        // The hash covers date, box, the type name, address and body joined: "1000" + "receive" +
        // "sms" + "10086" + "hi".
        assertEquals(MD5Util.toHex(MD5Util.digest("1000receivesms10086hi")), json.getString("md5"));
    }

    @Test
    public void backupRequestAndPerMessageResults() {
        MsgBackupNetTask task = new MsgBackupNetTask(new MultipartEntity(), "sms", "dev1");
        task.init();
        String url = task.getFullRequestURL();
        // The URL must carry the add method, the device, the message type and the flag that lets
        // one bad message not fail the batch.
        assertTrue(url, url.contains("/message?method=add&") && url.contains("device=dev1")
                && url.contains("type=sms") && url.contains("ignore_error=1"));
        NetTaskResponse r = task.parseNetTask(("{\"error_code\":31001,\"list\":[{\"lmid\":\"3\",\"gmid\":\"g3\","
                + "\"error_code\":0},{\"lmid\":\"4\",\"error_code\":31002,\"error_msg\":\"bad\"}]}").getBytes());
        // The top-level error code is kept, while the per-message list is still parsed.
        assertEquals(31001, r.getErrorCode());
        ArrayList<MsgResponseBean> list = (ArrayList<MsgResponseBean>) r.getData();
        assertEquals("g3", list.get(0).getGmid());
        assertEquals(31002, list.get(1).getErrorCode());
        assertEquals("4", list.get(1).getLmid());
        // An entry with no gmid gets an empty string, not null.
        assertEquals("", list.get(1).getGmid());
        // A body that is not JSON yields error code 39307.
        assertEquals(39307, task.parseNetTask("<html>".getBytes()).getErrorCode());
    }

    @Test
    public void restoreParsesUrlsAndSavesSms() throws Exception {
        NetTaskResponse r = new MsgUrlListDownloadNetTask(PimConfig.makeRestoreConfig(PimConfig.MessageType.MessageType_SMS,
                PimConfig.MessageRestoreMode.MessageRestoreMode_Increment, "dev1"), "sms", "", new MultipartEntity())
                .parseNetTask("{\"total_cnt\":7,\"list\":[{\"url\":\"http://h/a\"},{\"url\":\"http://h/b\"}]}".getBytes());
        MsgUrlListBean urls = (MsgUrlListBean) r.getData();
        // total_cnt is taken from the reply, not from the two URLs listed.
        assertEquals(7, urls.getTotalCnt());
        assertEquals("http://h/b", urls.getUrlList().get(1));
        SMSDataBean sms = new SMSDataBean(app, new JSONObject(
                "{\"lmid\":\"5\",\"lctime\":\"1000\",\"unread\":\"0\",\"box\":\"send\",\"person\":\"10086\",\"content\":\"yo\"}"));
        // box "send" must be saved as type 2, and unread "0" as read 1, the reverse of the mapping
        // used for backup.
        assertTrue(sms.save());
        // The row is read straight from the provider's database, so the check does not depend on
        // the resolver's query path.
        Cursor c = SmsTableProvider.db.rawQuery("select type, read, body from sms", null);
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(0));
        assertEquals(1, c.getInt(1));
        assertEquals("yo", c.getString(2));
    }

    @Test
    public void deviceListAndCountResponses() {
        NetTaskResponse r = new DeviceListNetTask().parseNetTask(
                "{\"list\":[{\"device\":\"Phone_ab12\",\"dev_alias\":\"mine\",\"sms_total\":4,\"mms_total\":1}]}".getBytes());
        PimDeviceBean d = ((ArrayList<PimDeviceBean>) r.getData()).get(0);
        assertEquals("Phone_ab12", d.getDevice());
        assertEquals(4, d.getSmsTotal());
        // The count task's reply is a MsgListNetTaskResponse, which carries total_cnt.
        NetTaskResponse c = new MsgCountNetTask("sms").parseNetTask("{\"error_code\":0,\"total_cnt\":12}".getBytes());
        assertEquals(12, ((MsgListNetTaskResponse) c).getTotalCount());
    }

    @Test
    public void cancelledBackupEndsWithCancelCode() throws Exception {
        final CountDownLatch end = new CountDownLatch(1);
        // The code starts at -2, so a value left unchanged shows that onEnd never ran; the
        // one-element arrays let the listener write results back.
        final int[] code = {-2};
        final boolean[] cancelled = {false};
        IPimTaskListener l = new IPimTaskListener() {
            public void onStart() {}
            public void onProgress(PimProgressBean b) {}
            public void onCancel(String m) { cancelled[0] = true; }
            public void onError(int c, String m) {}
            public void onEnd(PimEndBean b) { code[0] = b.getStatusCode(); end.countDown(); }
        };
        MessageBackupWorker w = new MessageBackupWorker(l, PimConfig.makeBackupConfig(
                PimConfig.MessageType.MessageType_SMS, PimConfig.MessageBackupMode.MessageBackupMode_Increment));
        // Cancelling before start still runs the worker to its end: onCancel fires, then onEnd
        // with status 39303.
        w.cancel();
        w.start();
        // The wait is bounded, so a worker that never ends fails the test instead of hanging it.
        assertTrue(end.await(10, TimeUnit.SECONDS));
        assertTrue(cancelled[0]);
        assertEquals(39303, code[0]);
    }

    @Test
    public void bodyCutOffIsReportedAsAnError() throws Exception {
        // Port 0 picks a free port; the backlog of 1 and the loopback address are enough for the
        // single request.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread() {
            public void run() {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Request headers are consumed up to the blank line that ends them.
                    while (!in.readLine().isEmpty()) {}
                    // The chunk header announces 0x40 = 64 bytes but only two arrive before the
                    // output is shut, so the body ends early.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n[{".getBytes());
                    s.shutdownOutput();
                    // This read blocks until the client closes its side, so the socket is not
                    // closed before the client has reacted.
                    in.read();
                } catch (IOException e) {}
            }
        };
        // As a daemon, a thread still blocked in accept does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        final String[] error = {null};
        // The call is synchronous, so the listener's onError has already run when it returns.
        NetTaskResponse r = NetTaskClient.getInstance().sendSyncNetTask(
                new MsgListDownloadNetTask("http://127.0.0.1:" + server.getLocalPort() + "/list"), new INetTaskListener() {
                    public void onCancel(NetTask task, String m) {}
                    public void onError(NetTask task, int c, String m) { error[0] = m; }
                    public void onProgress(NetTask task, long done, long total) {}
                    public void onStart(NetTask task) {}
                    public void onSuccess(NetTask task, NetTaskResponse response) {}
                });
        server.close();
        assertNotNull(error[0]);
        // The message passed to onError must match the one the returned response carries.
        assertEquals(error[0], r.getErrorMsg());
    }
}
