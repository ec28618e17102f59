/*
 * Removes group-membership rows from the device contacts provider. write hands the member list to
 * delete, which turns each ContactMember into one delete operation through fillMember. The shared
 * operation list is flushed with execBatch whenever it grows past 400 entries, then once more for
 * the remainder. Each operation matches rows by the group-membership mimetype, the member's group
 * id and any of its raw contact ids. Only a RemoteException or OperationApplicationException from
 * the provider makes write return false.
 */
package com.baidu.pimcontact.contact.dao.member.write;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.members.ContactMember;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IWriteDao;

import java.util.ArrayList;
import java.util.List;

public class MemberDeleteDao implements IWriteDao<ContactMember> {
    private final static String TAG = "MemberDeleteDao";

    private ContentResolver mResolver;

    public MemberDeleteDao(ContentResolver resolver) {
        mResolver = resolver;
    }

    @Override
    public boolean write(List<ContactMember> items) {
        try {
            delete(items);
            return true;
        } catch (RemoteException e) {
            BaiduLogUtil.printException(e);
        } catch (OperationApplicationException e) {
            BaiduLogUtil.printException(e);
        }
        return false;
    }

    private boolean delete(List<ContactMember> memberList) throws RemoteException,
            OperationApplicationException {
        if (memberList != null && !memberList.isEmpty()) {
            final ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
            for (ContactMember member : memberList) {
                fillMember(member, operationList);
                // One operation is added per member, so a batch holds at most 401 operations.
                // Batches already applied stay applied if a later one throws.
                if (operationList.size() > 400) {
                    execBatch(operationList);
                }
            }
            // Sends whatever is left after the loop; the list may be empty here if the last flush
            // took everything.
            execBatch(operationList);
            return true;
        }
        return false;
    }

    private int execBatch(ArrayList<ContentProviderOperation> operationList)
            throws RemoteException, OperationApplicationException {
        final ContentProviderResult[] results = mResolver.applyBatch(
                ContactsContract.AUTHORITY, operationList);
        // Clearing lets the same list be refilled for the next batch without resending operations
        // already applied.
        operationList.clear();
        return results.length;
    }

    /**
     * Builds one delete covering all raw contact ids of the member. Members without a group id or
     * without raw contact ids add nothing.
     */
    private void fillMember(ContactMember member, ArrayList<ContentProviderOperation> operationList) {
        // contact没有对应到luid或者gid, 无法删除分组成员数据
        if (member == null || member.luidList == null || member.lgid == null
                || member.luidList.isEmpty()) {
            return;
        }
        final StringBuilder rawContactIdBuilder = new StringBuilder();
        // For luids ["10", null, "12"], the loop below leaves the selection ending in "in(?,?,".
        // The trim below turns that into "in(?,?)", with args mimetype, lgid, "10", "12".
        rawContactIdBuilder.append(ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE).append(" =? and ")
                .append(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID).append(" =?  and ")
                .append(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID).append(" in(");
        final List<String> argList = new ArrayList<String>();
        argList.add(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        argList.add(member.lgid);
        for (String luid : member.luidList) {
            if (luid != null) {
                rawContactIdBuilder.append("?").append(",");
                argList.add(luid);
            }
        }
        // Only the mimetype and group arguments were added, so no luid is left to delete.
        if (argList.size() == 2) {
            return;
        }
        // Drops the trailing comma left by the last "?,". The size check above guarantees at least
        // one placeholder exists.
        rawContactIdBuilder.delete(rawContactIdBuilder.length() - 1, rawContactIdBuilder.length())
                .append(")");
        final String rawContactId = rawContactIdBuilder.toString();
        String[] selectionArgs = argList.toArray(new String[argList.size()]);
        ContactSyncManager.checkCancel(TAG, true);
        operationList.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(rawContactId, selectionArgs).build());
    }
}
