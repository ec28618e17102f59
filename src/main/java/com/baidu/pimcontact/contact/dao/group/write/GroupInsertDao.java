/*
 * Inserts contact groups, one insert operation per group carrying only its title, and writes each
 * new row id back into that group's lgid. Operations are applied with applyBatch whenever more
 * than 400 are pending, then once more for the rest. startUids and the running position i keep the
 * result indices aligned with the groups they belong to. RemoteException and
 * OperationApplicationException make write return false, while batches applied before the failure
 * stay applied.
 */
package com.baidu.pimcontact.contact.dao.group.write;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.Constant;
import com.baidu.pimcontact.contact.dao.IWriteDao;

import java.util.ArrayList;
import java.util.List;

public class GroupInsertDao implements IWriteDao<ContactGroup> {

    private static final String TAG = "GroupInsertDao";
    private ContentResolver mResolver = null;

    public GroupInsertDao(ContentResolver resolver) {
        mResolver = resolver;
    }

    /**
     * startUids holds 0 followed by the size of ops after each add, so its first size-1 entries
     * are this batch's result indices 0..n-1, and result k belongs to groups.get(basePos + k).
     * With three pending groups and basePos 0, startUids is [0,1,2,3], the loop reads results 0, 1
     * and 2, and the method returns 3 as the base for the next batch.
     */
    private int execBatch(List<ContactGroup> groups, ArrayList<ContentProviderOperation> ops,
            List<Integer> startUids, int basePos) throws RemoteException, OperationApplicationException {
        ContentProviderResult[] results = mResolver.applyBatch(ContactsContract.AUTHORITY, ops);
        int index = 0;

        for (int i = 0; i < startUids.size() - 1; i++) {
            Uri uri = results[(startUids.get(i))].uri;
            long id = ContentUris.parseId(uri);
            String lgid = String.valueOf(id);

            groups.get(basePos + index).lgid = lgid;
            index++;
        }

        ops.clear();
        startUids.clear();
        // the next batch starts again at result index 0
        startUids.add(0);

        return basePos + index;
    }

    private void insert(List<ContactGroup> groups) throws RemoteException,
            OperationApplicationException {
        if (null == groups || groups.isEmpty())
            return;

        ArrayList<ContentProviderOperation> ops =
                new ArrayList<ContentProviderOperation>();

        List<Integer> startUids = new ArrayList<Integer>();
        startUids.add(0);

        int i = 0;

        for (ContactGroup group : groups) {
            ContactSyncManager.checkCancel(TAG, true);
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Groups.TITLE, group.groupName);

            ops.add(ContentProviderOperation
                    .newInsert(Constant.CONTACT_GROUP_URI)
                    .withValues(values)
                    .build());

            int uid = ops.size();
            startUids.add(uid);

            // A flush happens once 401 operations are pending; the returned position becomes the
            // index of the first group of the next batch.
            i = uid > 400 ? execBatch(groups, ops, startUids, i) : i;
        }

        execBatch(groups, ops, startUids, i);
    }

    @Override
    public boolean write(List<ContactGroup> list) {
        boolean ret = true;

        try {
            insert(list);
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
