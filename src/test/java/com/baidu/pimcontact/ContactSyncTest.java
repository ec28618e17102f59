/*
 * Tests reading contact data rows into the upload JSON and parsing the sync-start reply.
 * RowsProvider is registered under the contacts authority and fed a MatrixCursor, so
 * ContactReadDao reads exactly those rows. The result is expected to group rows by raw_contact_id
 * and keep only the ids asked for.
 */
package com.baidu.pimcontact;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.MatrixCursor;
import android.provider.ContactsContract;

import com.baidu.pim.RowsProvider;
import com.baidu.pimcontact.contact.bean.SyncStart;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.dao.contact.read.ContactReadDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Contact sync: reading the contact rows into the upload JSON, and the sync-start reply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactSyncTest {

    @Test
    public void readsContactRowsIntoUploadJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new PimContactClient("bduss", "appid", "cid", "uid", app);
        Robolectric.setupContentProvider(RowsProvider.class, ContactsContract.AUTHORITY);
        MatrixCursor c = new MatrixCursor(new String[] {"raw_contact_id", "mimetype", "data1", "data2", "data3"});
        c.addRow(new Object[] {7, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Ann", null, null});
        c.addRow(new Object[] {7, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "13800000000", 2, null});
        // RowsProvider returns this row for raw contact 8 even though only id 7 is asked for. A
        // result of one contact therefore shows that the dao filters by raw_contact_id itself.
        c.addRow(new Object[] {8, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "999", 1, null});
        RowsProvider.rows = c;
        List<Contact> list = new ContactReadDao(app.getContentResolver()).getInfoByIds(Arrays.asList("7"));
        assertEquals(1, list.size());
        // luid is the raw contact id and dn is the structured name's data1. The phone row with
        // data2 2 (Phone.TYPE_MOBILE) becomes a single tel entry with tp "c".
        JSONObject json = Contact.build(list.get(0));
        assertEquals("7", json.getString("luid"));
        assertEquals("Ann", json.getString("dn"));
        JSONObject tel = json.getJSONArray("tel").getJSONObject(0);
        assertEquals("13800000000", tel.getString("num"));
        assertEquals("c", tel.getString("tp"));
        assertEquals(1, json.getJSONArray("tel").length());
    }

    @Test
    public void parsesSyncStartReply() throws Exception {
        // The reply's error_code and task_id fields fill errorCode and taskId.
        SyncStart s = SyncStart.parse(new JSONObject("{\"error_code\":31101,\"error_msg\":\"busy\",\"task_id\":\"t9\"}"));
        assertEquals(31101, s.errorCode);
        assertEquals("t9", s.taskId);
    }
}
