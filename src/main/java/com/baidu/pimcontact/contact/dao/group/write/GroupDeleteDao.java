/*
 * Deletes contact groups by their lgid in one provider call, using a single "_id in (...)"
 * selection whose ids are bound as arguments.
 */
package com.baidu.pimcontact.contact.dao.group.write;

import android.content.ContentResolver;
import android.provider.ContactsContract.Contacts;

import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.Constant;
import com.baidu.pimcontact.contact.dao.IWriteDao;

import java.util.List;

public class GroupDeleteDao implements IWriteDao<ContactGroup> {

    private static final String TAG = "GroupDeleteDao";
    private ContentResolver mResolver = null;

    public GroupDeleteDao(ContentResolver resolver) {
        mResolver = resolver;
    }

    @Override
    public boolean write(List<ContactGroup> list) {
        if (null == list || list.isEmpty())
            return false;

        StringBuilder sb = new StringBuilder();
        String[] selectionArgs = new String[list.size()];
        int index = 0;
        for (ContactGroup cg : list) {
            sb.append("?,");
            selectionArgs[index++] = cg.lgid;
        }

        // The trailing comma of the last "?," is cut off, so two groups give "_id in (?,?)".
        String selection = Contacts._ID + " in (" 
                + sb.toString().substring(0, sb.toString().length() - 1) + ")";

        ContactSyncManager.checkCancel(TAG, true);
        mResolver.delete(Constant.CONTACT_GROUP_URI, selection, selectionArgs);

        // True only means the delete was issued; the number of rows removed is not checked, and a
        // null or empty list returns false before any call.
        return true;
    }

}
