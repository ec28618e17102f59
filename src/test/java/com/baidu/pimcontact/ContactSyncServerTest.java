/*
 * Runs a full contact sync against a local CloudServer. One phone's contacts are uploaded, then a
 * second device id with an emptied contacts store downloads them, and a repeat sync adds nothing.
 * setUp points the PIM requests at the server by overwriting NetTask's static URL, registers an
 * in-memory contacts provider and grants phone-state permission. The LocalSocket shadows let the
 * PIM task locks bind and release names. sync() switches the device id through the
 * TelephonyManager shadow and runs the client's sync with a listener that records the result or an
 * error.
 */
package com.baidu.pimcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.TelephonyManager;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.pim.ShadowLocalSocket;
import com.baidu.pim.smsmms.impl.ConfigImpl;
import com.baidu.pimcontact.contact.business.worker.SyncResults;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.CloudServer;

/** Contact sync through PimContactClient: one phone's contacts go up, a second phone's sync gets them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {ShadowLocalSocket.class, ShadowLocalSocket.Server.class})
public class ContactSyncServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, and baseUrl() then reports the address it took.
        server = CloudServer.start(0);
        // The PIM calls read their address once a process (NetTask); point them at this server.
        ReflectionHelpers.setStaticField(NetTask.class, "REQUEST_URL", server.baseUrl() + "/rest/2.0/pim");
        Robolectric.setupContentProvider(ContactsTableProvider.class, ContactsContract.AUTHORITY);
        // READ_PHONE_STATE is granted so the device id can be read from TelephonyManager.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
        // After the server stops, the base-address property is pointed at a fixed address rather
        // than left at the stopped server.
        System.setProperty(CloudServer.BASE_PROPERTY, "http://127.0.0.1:9");
    }

    /** Syncs as the phone with this device id; gives the sync's result, or null after an error. */
    private SyncResults sync(String deviceId) {
        // Registers ConfigImpl as the IConfig implementation before every sync, passing true as
        // the registration's last flag.
        ModuleManager.getInstance().registerClass(IConfig.class, ConfigImpl.class, true);
        // The device id is the only thing that tells the two phones apart between syncs.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        final SyncResults[] end = {null};
        final boolean[] failed = {false};
        PimContactClient client = new PimContactClient("contact-user", "appid", "cid", "uid", app);
        client.clearCursor();
        client.startContactSync(new IPimTaskListener() {
            public void onStart() {}
            public void onProgress(PimProgressBean progress) {}
            public void onError(int errorCode, String errorMsg) { failed[0] = true; }
            public void onCancel(String message) {}
            public void onEnd(SyncResults result) { end[0] = result; }
        });
        // The result is read as soon as startContactSync returns, so the test relies on the
        // listener having been called by then. Any onError turns the result into null.
        return failed[0] ? null : end[0];
    }

    // Writes one data row straight into the table for a raw contact. data2 is the type column and
    // is left null for the name row.
    private static void row(long rawId, String mimetype, String data1, Integer data2) {
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", rawId);
        v.put("mimetype", mimetype);
        v.put("data1", data1);
        v.put("data2", data2);
        ContactsTableProvider.db.insert("data", null, v);
    }

    @Test
    public void contactsOfOnePhoneReachTheNext() throws Exception {
        ContentValues raw = new ContentValues();
        raw.put("deleted", 0);
        long id = ContactsTableProvider.db.insert("raw_contacts", null, raw);
        row(id, StructuredName.CONTENT_ITEM_TYPE, "Ann Lee", null);
        row(id, Phone.CONTENT_ITEM_TYPE, "13800000000", Phone.TYPE_MOBILE);

        SyncResults first = sync("phone-a");
        // server_add counts the contacts added on the server; here that is the one contact just
        // inserted.
        assertEquals(1, first.Contact.server_add);

        // Empties both tables so that phone-b starts with no local contacts and can only get the
        // contact from the server.
        ContactsTableProvider.db.delete("data", null, null);
        ContactsTableProvider.db.delete("raw_contacts", null, null);
        SyncResults second = sync("phone-b");
        assertEquals(1, second.Contact.client_add);
        Cursor c = ContactsTableProvider.db.query("data", new String[] {"data1"}, "mimetype = ?",
                new String[] {Phone.CONTENT_ITEM_TYPE}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("13800000000", c.getString(0));
        // A third sync as phone-b adds nothing, because the contact is already on the phone.
        assertEquals(0, sync("phone-b").Contact.client_add);
    }
}
