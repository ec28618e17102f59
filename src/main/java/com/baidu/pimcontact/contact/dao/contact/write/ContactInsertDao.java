/*
 * Inserts contacts into the Android contacts provider as new raw contacts with no account and
 * aggregation disabled, then writes each new raw contact id back into the contact's luid. For each
 * contact, insertContactList queues one raw contact insert, then the data row inserts produced by
 * the fill methods. Each data row refers back to its raw contact insert by that insert's index in
 * the current batch. Whenever the queue reaches 400 operations after a whole contact, execBatch
 * applies it, reads the new ids from the results at the recorded start positions, and resets the
 * queue and position list. write wraps everything and turns any exception into a logged false.
 */
package com.baidu.pimcontact.contact.dao.contact.write;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IWriteDao;
import com.baidu.pimcontact.contact.dao.contact.ContactFields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

public class ContactInsertDao implements IWriteDao<Contact> {
    private String TAG = "ContactInsertDao";
    private ContentResolver mResolver = null;

    public ContactInsertDao(ContentResolver resolver) {
        this.mResolver = resolver;
    }

    /**
     * RAW_CONTACT_ID is filled at apply time from the result at index position in the same batch.
     * So position must be the index of this contact's raw contact insert in the current operations
     * list, not in any earlier batch.
     */
    private void InsertOperation(ArrayList<ContentProviderOperation> operations, final int position, final ContentValues contentValues) {
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, position)
                .withValues(contentValues)
                .build());
    }

    /**
     * Applies the queued operations and returns the contactList index of the first contact not yet
     * handled, which is batchStart plus the contacts in this batch. backReferences holds each
     * contact's start index plus one trailing end index, so it has one entry more than there are
     * contacts. With nothing queued it changes nothing and returns 0.
     */
    private int execBatch(List<Contact> contactList, ArrayList<ContentProviderOperation> operations, List<Integer> backReferences, int batchStart) throws RemoteException, OperationApplicationException {
		int count = 0;
		int finished = 0;

		if (!operations.isEmpty()) {
			ContentProviderResult[] result = mResolver.applyBatch(ContactsContract.AUTHORITY, operations);
			int size = backReferences.size();

			// Example: two contacts with 3 and 5 operations give backReferences [0,3,8]. The loop
			// runs twice, reads result[0] and result[3], which are the two raw contact inserts,
			// and sets luid on contactList entries batchStart and batchStart+1.
			for (int index = 0; index < size - 1; index++) {
				// result 是从零开始计数的，所以这里的index没有被修改
				Uri backUri = result[backReferences.get(index)].uri;
				// The new raw contact's row id is the trailing id segment of the uri its insert
				// returned.
				long resultId = ContentUris.parseId(backUri);
				contactList.get(batchStart + count).luid = String.valueOf(resultId);
				++count;
			}

			// Clearing both lists here lets insertContactList keep appending with indices that
			// start again from zero, which keeps the next batch's back references correct.
			operations.clear();
			backReferences.clear();
			// the next batch again starts at operation 0
			backReferences.add(0);
			finished = batchStart + count;
		}

        return finished;
    }

    /**
     * Adds one email row per map, taking the address from key ma. The type is the index of tp in
     * EMAIL_TYPES. An unmatched tp becomes type 0 with tp kept as the label, and a tp that matches
     * entry 0 is also written as the label.
     */
    private void fillEmail(Contact contact, ArrayList<ContentProviderOperation> operations, int rawContactInsertIndex) {
        for (int i = 0; contact.mapEmailList != null && i < contact.mapEmailList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            HashMap<String, String> map = contact.mapEmailList.get(i);
            values.put(CommonDataKinds.Email.DATA, map.get("ma"));
            int j = 0;
            for (; j < ContactFields.EMAIL_TYPES.length; j++) {
                if (ContactFields.EMAIL_TYPES[j].equals(map.get("tp"))) {
                    break;
                }
            }
            if (j == ContactFields.EMAIL_TYPES.length) {
                j = 0;
            }
            values.put(CommonDataKinds.Email.TYPE, j);
            if (j == 0) { // custom
                values.put(CommonDataKinds.Email.LABEL, map.get("tp"));
            }
            InsertOperation(operations, rawContactInsertIndex, values);
        }
    }

    /**
     * Adds one event row per map, with the date text from key time. The type comes from
     * EVENT_TYPES using the same lookup and label rule as fillEmail.
     */
    private void fillEvent(Contact contact, ArrayList<ContentProviderOperation> operations, int rawContactInsertIndex) {
        // TODO event type存储地方
        for (int i = 0; contact.mapEventList != null && i < contact.mapEventList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(Data.MIMETYPE, CommonDataKinds.Event.CONTENT_ITEM_TYPE);
            HashMap<String, String> map = contact.mapEventList.get(i);
            values.put(CommonDataKinds.Event.DATA, map.get("time"));

            int j = 0;
            for (; j < ContactFields.EVENT_TYPES.length; j++) {
                if (ContactFields.EVENT_TYPES[j].equals(map.get("tp"))) {
                    break;
                }
            }
            if (j == ContactFields.EVENT_TYPES.length) {
                j = 0;
            }
            values.put(CommonDataKinds.Event.TYPE, j);
            if (j == 0) { // custom
                values.put(CommonDataKinds.Event.LABEL, map.get("tp"));
            }
            InsertOperation(operations, rawContactInsertIndex, values);
        }
    }

    /**
     * Adds one IM row per map, with the handle from key num. The type lookup runs over ADDR_TYPES
     * with the usual label rule. The protocol is the index of prt in IM_PROTOCOLS, or -1 when
     * nothing matches; in that case prt itself is stored as CUSTOM_PROTOCOL.
     */
    private void fillIm(Contact contact, ArrayList<ContentProviderOperation> operations, int rawContactInsertIndex) {
        for (int i = 0; contact.mapImList != null && i < contact.mapImList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(Data.MIMETYPE, CommonDataKinds.Im.CONTENT_ITEM_TYPE);
            HashMap<String, String> map = contact.mapImList.get(i);
            values.put(CommonDataKinds.Im.DATA, map.get("num"));
            int j = 0;
            for (; j < ContactFields.ADDR_TYPES.length; j++) {
                if (ContactFields.ADDR_TYPES[j].equals(map.get("tp"))) {
                    break;
                }
            }
            if (j == ContactFields.ADDR_TYPES.length) {
                j = 0;
            }
            values.put(CommonDataKinds.Im.TYPE, j);
            if (j == 0) { // custom
                values.put(CommonDataKinds.Email.LABEL, map.get("tp"));
            }

            int k = 0;
            for (; k < ContactFields.IM_PROTOCOLS.length; k++) {
                if (ContactFields.IM_PROTOCOLS[k].equals(map.get("prt"))) {
                    break;
                }
            }
            if (k == ContactFields.IM_PROTOCOLS.length) {
                k = -1;
            }
            values.put(CommonDataKinds.Im.PROTOCOL, k);
            if (-1 == k) {
                values.put(CommonDataKinds.Im.CUSTOM_PROTOCOL, map.get("prt"));
            }
            InsertOperation(operations, rawContactInsertIndex, values);
        }
    }

    /**
     * Adds one nickname row per string in mapNickNameList, setting only the name column.
     */
    private void fillNickName(Contact contact, ArrayList<ContentProviderOperation> operations,
                              int rawContactInsertIndex) {
        // TODO nick type 存储在哪里
        for (int i = 0; contact.mapNickNameList != null && i < contact.mapNickNameList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(Data.MIMETYPE, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
            values.put(CommonDataKinds.Nickname.NAME, contact.mapNickNameList.get(i));
            InsertOperation(operations, rawContactInsertIndex, values);
        }
    }

    /**
     * Adds one note row per string in mapNoteList, setting only the note text.
     */
    private void fillNote(Contact contact, ArrayList<ContentProviderOperation> operations, int rawContactInsertIndex) {
        // TODO note type 存储地方
        for (int i = 0; contact.mapNoteList != null && i < contact.mapNoteList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(Data.MIMETYPE, CommonDataKinds.Note.CONTENT_ITEM_TYPE);
            values.put(CommonDataKinds.Note.NOTE, contact.mapNoteList.get(i));
            InsertOperation(operations, rawContactInsertIndex, values);
        }
    }

    /**
     * Adds one organization row per map and reads every entry in it. Key tp sets the type from
     * ORGANIZATION_TYPES with the usual label rule. Any other key is written to the column that
     * ORG_SKEY2DBDATA maps it to, and keys with no mapping are dropped.
     */
    private void fillOrganization(Contact contact, ArrayList<ContentProviderOperation> operations,
                                  int rawContactInsertIndex) {
        if (contact.mapOrganizationList == null) {
            return;
        }
        int size = contact.mapOrganizationList.size();
        for (int i = 0; i < size; i++) {
            ContentValues values = new ContentValues();
            values.put(Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            HashMap<String, String> map = contact.mapOrganizationList.get(i);

            for (Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey().equals("tp")) {
                    int j = 0;
                    for (; j < ContactFields.ORGANIZATION_TYPES.length; j++) {
                        if (ContactFields.ORGANIZATION_TYPES[j].equals(entry.getValue())) {
                            break;
                        }
                    }
                    if (j == ContactFields.ORGANIZATION_TYPES.length) {
                        j = 0;
                    }
                    values.put(CommonDataKinds.Organization.TYPE, j);
                    if (j == 0) { // custom
                        values.put(CommonDataKinds.Organization.LABEL, entry.getValue());
                    }
                } else {
                    if (ContactFields.ORG_SKEY2DBDATA.get(entry.getKey()) != null) {
                        values.put(ContactFields.ORG_SKEY2DBDATA.get(entry.getKey()), entry.getValue());
                    }
                }
            }

            InsertOperation(operations, rawContactInsertIndex, values);
        }

    }

    /**
     * Adds one phone row per map, with the number from key num. For example, if tp equals
     * PHONE_TYPES[2], TYPE is 2 and no label is set. If no entry equals tp, TYPE is 0 and LABEL
     * holds tp.
     */
    private void fillPhone(Contact contact, ArrayList<ContentProviderOperation> operations,
                           int rawContactInsertIndex) {
        if (contact.mapPhoneList == null) {
            return;
        }
        int size = contact.mapPhoneList.size();
        for (int i = 0; i < size; i++) {
            ContentValues values = new ContentValues();
            values.put(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            HashMap<String, String> map = contact.mapPhoneList.get(i);
            int j = 0;
            values.put(CommonDataKinds.Phone.NUMBER, map.get("num"));
            for (; j < ContactFields.PHONE_TYPES.length; j++) {
                if (ContactFields.PHONE_TYPES[j].equals(map.get("tp"))) {
                    break;
                }
            }
            if (j == ContactFields.PHONE_TYPES.length) {
                j = 0;
            }
            values.put(CommonDataKinds.Phone.TYPE, j);
            if (j == 0) { // custom
                values.put(CommonDataKinds.Phone.LABEL, map.get("tp"));
            }
            InsertOperation(operations, rawContactInsertIndex, values);
        }
    }

    /**
     * Adds one relation row per map, with the related name from key r. The type comes from
     * RELATIVE_TYPES using the usual lookup and label rule.
     */
    private void fillRelation(Contact contact, ArrayList<ContentProviderOperation> operations,
                              int rawContactInsertIndex) {
        for (int i = 0; contact.mapRelationList != null && i < contact.mapRelationList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(Data.MIMETYPE, CommonDataKinds.Relation.CONTENT_ITEM_TYPE);
            HashMap<String, String> map = contact.mapRelationList.get(i);
            values.put(CommonDataKinds.Relation.NAME, map.get("r"));
            int j = 0;
            for (; j < ContactFields.RELATIVE_TYPES.length; j++) {
                if (ContactFields.RELATIVE_TYPES[j].equals(map.get("tp"))) {
                    break;
                }
            }
            if (j == ContactFields.RELATIVE_TYPES.length) {
                j = 0;
            }
            values.put(CommonDataKinds.Relation.TYPE, j);
            if (j == 0) { // custom
                values.put(CommonDataKinds.Relation.LABEL, map.get("tp"));
            }

            InsertOperation(operations, rawContactInsertIndex, values);
        }
    }

    /**
     * Adds exactly one name row for every contact, even when displayName is null. It puts
     * displayName into both DISPLAY_NAME and GIVEN_NAME.
     */
    private void fillStructedName(Contact contact, ArrayList<ContentProviderOperation> operations,
                                  int rawContactInsertIndex) {
        ContentValues values = new ContentValues();
        values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(CommonDataKinds.StructuredName.DISPLAY_NAME, contact.displayName);
        values.put(CommonDataKinds.StructuredName.GIVEN_NAME, contact.displayName);

        InsertOperation(operations, rawContactInsertIndex, values);
    }

    /**
     * Adds one postal row per map and reads every entry in it. Key tp sets the type from
     * ADDR_TYPES with the usual label rule. Other keys go to the columns mapped by
     * ADRESS_SKEY2DBDATA, and keys with no mapping are ignored.
     */
    private void fillStructuredPostal(Contact contact,
                                      ArrayList<ContentProviderOperation> operations, int rawContactInsertIndex) {
        if (contact.mapStructuredPostalList == null) {
            return;
        }
        int size = contact.mapStructuredPostalList.size();
        for (int i = 0; i < size; i++) {
            ContentValues values = new ContentValues();
            values.put(Data.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);

            HashMap<String, String> map = contact.mapStructuredPostalList.get(i);

            for (Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey().equals("tp")) {
                    int j = 0;
                    for (; j < ContactFields.ADDR_TYPES.length; j++) {
                        if (ContactFields.ADDR_TYPES[j].equals(entry.getValue())) {
                            break;
                        }
                    }
                    if (j == ContactFields.ADDR_TYPES.length) {
                        j = 0;
                    }

                    values.put(CommonDataKinds.StructuredPostal.TYPE, j);
                    if (j == 0) { // custom
                        values.put(CommonDataKinds.StructuredPostal.LABEL, entry.getValue());
                    }
                } else {
                    if (ContactFields.ADRESS_SKEY2DBDATA.get(entry.getKey()) != null) {
                        values.put(ContactFields.ADRESS_SKEY2DBDATA.get(entry.getKey()), entry.getValue());
                    }
                }
            }

            InsertOperation(operations, rawContactInsertIndex, values);
        }

    }

    /**
     * Adds one website row per map, with the address from key url. The type comes from
     * WEBSITE_TYPES using the usual lookup and label rule.
     */
    private void fillWebSite(Contact contact, ArrayList<ContentProviderOperation> operations, int rawContactInsertIndex) {
        if (contact.mapWebSiteList == null) {
            return;
        }
        int size = contact.mapWebSiteList.size();
        for (int i = 0; i < size; i++) {
            ContentValues values = new ContentValues();
            values.put(Data.MIMETYPE, CommonDataKinds.Website.CONTENT_ITEM_TYPE);
            HashMap<String, String> map = contact.mapWebSiteList.get(i);
            values.put(CommonDataKinds.Website.URL, map.get("url"));
            int j = 0;
            for (; j < ContactFields.WEBSITE_TYPES.length; j++) {
                if (ContactFields.WEBSITE_TYPES[j].equals(map.get("tp"))) {
                    break;
                }
            }
            if (j == ContactFields.WEBSITE_TYPES.length) {
                j = 0;
            }
            values.put(CommonDataKinds.Website.TYPE, j);
            if (j == 0) { // custom
                values.put(CommonDataKinds.Website.LABEL, map.get("tp"));
            }
            InsertOperation(operations, rawContactInsertIndex, values);
        }

    }

    /**
     * Does nothing for a null or empty list. It throws on the first failing batch. Batches applied
     * before that one stay in the provider, and their contacts keep their new luid.
     */
    public void insertContactList(List<Contact> contactList) throws RemoteException, OperationApplicationException {
        if (contactList == null || contactList.isEmpty()) {
            return;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // 存储批量插入数据中各联系人插入数据在列表中起始位置
        // 0为联系人1批量插入数据在列表中起始位置
        // 第二位为联系人1、2批量插入数据在列表中起始位置
        // 第三位为联系人1、2、3批量插入数据在列表中起始位置，如此
        // 配合&线程result使用，获得联系人id
        List<Integer> insertPositionList = new ArrayList<Integer>();
        // Seeds the start index of the first contact. After each contact its end index is
        // appended, and that value is also the next contact's start.
        insertPositionList.add(0);
        int finishCount = 0;
        for (Contact contact : contactList) {
            // Checks for cancellation before each contact is queued, so nothing of a contact is
            // queued once this call stops the loop.
            ContactSyncManager.checkCancel(TAG, true);
            // This is the index the raw contact insert is about to take. All of this contact's
            // data rows point back to it.
            int rawContactInsertIndex = operations.size();
            // Account type and name are both null, and aggregation is disabled, so the provider
            // does not merge the new raw contact with existing contacts.
            operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null)
                    .withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED)
                    .build());

            // Every fill method appends after the raw contact insert, so each back reference
            // points to a lower index in the same batch.
            fillStructedName(contact, operations, rawContactInsertIndex);
            fillOrganization(contact, operations, rawContactInsertIndex);// 多个组织如何处理
            fillStructuredPostal(contact, operations, rawContactInsertIndex); // 多个地址如何处理
            fillPhone(contact, operations, rawContactInsertIndex);
            fillWebSite(contact, operations, rawContactInsertIndex);

            fillEmail(contact, operations, rawContactInsertIndex);
            fillRelation(contact, operations, rawContactInsertIndex);
            fillEvent(contact, operations, rawContactInsertIndex);
            fillIm(contact, operations, rawContactInsertIndex);
            fillNickName(contact, operations, rawContactInsertIndex);

            fillNote(contact, operations, rawContactInsertIndex);

            insertPositionList.add(operations.size());

            // Flushes only between contacts, so one contact's operations never span two batches
            // and its back references stay valid. A batch can therefore go past 400. For example,
            // 398 queued operations plus a contact with 6 rows give a batch of 404.
            if(operations.size() >= 400) {
                finishCount = execBatch(contactList, operations, insertPositionList, finishCount);
            }
        }

        // Applies whatever remains. If the last contact already triggered a flush, the list is
        // empty and this call does nothing.
        execBatch(contactList, operations, insertPositionList, finishCount);
    }

	@Override
	public boolean write(List<Contact> list) {
		boolean result = true;
		try {
			insertContactList(list);
		} catch (Exception e) {
			BaiduLogUtil.printException(e);
			result = false;
		}
		return result;
	}

}
