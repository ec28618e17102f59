/*
 * Loads one contact's avatar fingerprint. It queries the data rows of the contact's raw contact id
 * and passes the first returned row to ContactFiller, which computes the MD5 without keeping the
 * image bytes.
 */
package com.baidu.pimcontact.contact.dao.contact.read;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.dao.Constant;

public class AvatarReadDao {

    private String TAG = "AvatarReadDao";
    private ContentResolver mResolver;

    public AvatarReadDao(ContentResolver mResolver) {
        this.mResolver = mResolver;
    }

    public void fillAvatar(Contact contact) {
        // A null or empty luid returns early and leaves the contact unchanged.
        if (contact == null || contact.luid == null || "".equals(contact.luid)) {
            return;
        }
        String args[] = {
            contact.luid
        };
        Cursor cursor = mResolver.query(Constant.CONTACT_URI, null,
                CommonDataKinds.Photo.RAW_CONTACT_ID + "=?", args, null);
        try {
            // Only the first matching row is read. The true flag asks ContactFiller for the MD5
            // fields alone.
            if (cursor.moveToNext()) {
                ContactFiller filler = new ContactFiller(cursor, mResolver);
                filler.fillAvatar(contact, true);
            }

        } catch (Exception e) {
            BaiduLogUtil.w(TAG, e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
