package com.baidu.pimprobe;

import android.content.ContentValues;
import android.net.Uri;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() {
        android.content.Context c = ApplicationProvider.getApplicationContext();
        System.out.println("SMS query: " + c.getContentResolver().query(Uri.parse("content://sms"), null, null, null, null));
        ContentValues v = new ContentValues(); v.put("address", "123");
        System.out.println("SMS insert: " + c.getContentResolver().insert(Uri.parse("content://sms"), v));
        System.out.println("Contacts: " + c.getContentResolver().query(android.provider.ContactsContract.RawContacts.CONTENT_URI, null, null, null, null));
        try { System.out.println("Threads: " + android.provider.Telephony.Threads.getOrCreateThreadId(c, "123")); } catch (Throwable t) { System.out.println("Threads: " + t); }
    }
}
