/*
 * Adds group-membership rows to the device contacts provider for each raw contact id listed in a
 * ContactMember. insert walks members and their raw contact ids. For each id, fillMember queues a
 * delete of any existing row for that raw contact and group, followed by an insert of a fresh row.
 * The shared operation list is flushed through execBatch when it passes 400 entries and once more
 * at the end. Any exception during the work is logged and reported as false from write.
 */
package com.baidu.pimcontact.contact.dao.member.write;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.members.ContactMember;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IWriteDao;

import java.util.ArrayList;
import java.util.List;

public class MemberInsertDao implements IWriteDao<ContactMember> {
    private static final String TAG = "MemberInsertDao";

    private ContentResolver mResolver;

    public MemberInsertDao(ContentResolver resolver) {
        this.mResolver = resolver;
    }

    @Override
    public boolean write(List<ContactMember> items) {
        try {
            // Unlike the delete DAO, a null or empty list yields false here, because insert's
            // result is passed straight through.
            return insert(items);
        } catch (Exception e) {
            BaiduLogUtil.w(TAG, e.getLocalizedMessage());
        }
        return false;
    }

    private boolean insert(List<ContactMember> memberList) throws RemoteException,
            OperationApplicationException {
        if (memberList != null && !memberList.isEmpty()) {
            final ArrayList<ContentProviderOperation> operationList
                    = new ArrayList<ContentProviderOperation>();
            for (ContactMember member : memberList) {
                // Runs for every member, including the ones skipped just below.
                ContactSyncManager.checkCancel(TAG, true);
                // Members lacking a group id or raw contact ids add no operations.
                if (member.lgid == null || "".equals(member.lgid) || member.luidList == null
                        || member.luidList.isEmpty()) {
                    continue;
                }
                for (String luid : member.luidList) {
                    if (TextUtils.isEmpty(luid)) {
                        continue;
                    }
                    fillMember(operationList, luid, member);
                    // Two operations are added per raw contact id. After 200 ids the list holds
                    // 400 and is kept; the 201st id brings it to 402 and triggers a flush. A
                    // delete and its matching insert therefore always land in the same batch.
                    if (operationList.size() > 400) {
                        execBatch(operationList);
                    }
                }
            }
            // Applies the remainder. Batches already applied are not undone if this call throws.
            execBatch(operationList);
            return true;
        }
        return false;
    }

    private int execBatch(ArrayList<ContentProviderOperation> operationList)
            throws RemoteException, OperationApplicationException {
        final ContentProviderResult[] results = mResolver.applyBatch(
                ContactsContract.AUTHORITY, operationList);
        operationList.clear();
        return results.length;
    }

    private void fillMember(ArrayList<ContentProviderOperation> operationList, String rawContactId,
            ContactMember member) {
        // Deleting the matching row first means repeating the insert for the same raw contact and
        // group leaves a single membership row, not a duplicate.
        operationList.add(ContentProviderOperation
                .newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(
                        ContactsContract.RawContacts.Data.MIMETYPE + " =? and "
                                + ContactsContract.RawContacts.Data.RAW_CONTACT_ID + " =? and "
                                + ContactsContract.RawContacts.Data.DATA1 + " =? ",
                        new String[] { ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
                                rawContactId, member.lgid }).build());

        // The group id goes into DATA1, the same column the delete above matches on.
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.DATA1, member.lgid);
        operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValues(values).build());
    }
}
