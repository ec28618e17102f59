/*
 * Renames contact groups: each group becomes an update operation that sets the title to groupName
 * on the row whose "_id" equals its lgid. Operations are applied with applyBatch once more than
 * 400 are pending and then again for any remainder, so a large list is written in several separate
 * batches. write turns RemoteException and OperationApplicationException into false. Batches
 * already applied before such a failure are not rolled back by this class.
 */
package com.baidu.pimcontact.contact.dao.group.write;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.Constant;
import com.baidu.pimcontact.contact.dao.IWriteDao;

import java.util.ArrayList;
import java.util.List;

public class GroupUpdateDao implements IWriteDao<ContactGroup> {

    private static final String TAG = "GroupUpdateDao";
    private ContentResolver mResolver = null;

    public GroupUpdateDao(ContentResolver resolver) {
        mResolver = resolver;
    }

    /**
     * Clearing ops lets the caller reuse the same list for the next batch; the returned result
     * count is not used by update.
     */
    private int execBatch(ArrayList<ContentProviderOperation> ops) throws RemoteException,
            OperationApplicationException {

        ContentProviderResult[] results = mResolver.applyBatch(ContactsContract.AUTHORITY, ops);

        ops.clear();

        return results.length;
    }

    private void update(List<ContactGroup> groups) throws RemoteException,
            OperationApplicationException {
        if (null == groups || groups.isEmpty())
            return;

        ArrayList<ContentProviderOperation> operations =
                new ArrayList<ContentProviderOperation>();

        for (ContactGroup group : groups) {
            ContactSyncManager.checkCancel(TAG, true);
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Groups.TITLE, group.groupName);

            // Binding lgid as an argument limits each operation to the row with that id.
            String selection = Contacts._ID + "=?";
            operations.add(ContentProviderOperation
                    .newUpdate(Constant.CONTACT_GROUP_URI)
                    .withValues(values)
                    .withSelection(selection, new String[] {
                        group.lgid
                    })
                    .build());

            // With 1000 groups this applies batches of 401 and 401, and the final call below
            // applies the remaining 198.
            if (operations.size() > 400) {
                execBatch(operations);
            }
        }

        execBatch(operations);
    }

    @Override
    public boolean write(List<ContactGroup> list) {
        boolean ret = true;

        try {
            update(list);
        } catch (RemoteException e) {
            BaiduLogUtil.printException(e);
            ret = false;
        } catch (OperationApplicationException e) {
            BaiduLogUtil.printException(e);
            ret = false;
        }

        return ret;
    }

}
