/*
 * Rewrites the Android contacts data rows of existing raw contacts from a list of Contact beans,
 * using each contact's luid as the raw contact id. For each contact, updateContactList calls the
 * fill methods in a fixed order, and each appends to one shared operation list. Each appended run
 * is a delete of all rows of one MIME type for that raw contact, followed by one insert per item
 * the bean holds, so each kind is replaced rather than merged. The list is applied through the
 * resolver in batches by execBatch, which empties it after a successful apply. write is the
 * IWriteDao entry point and turns any exception into a false result.
 */
package com.baidu.pimcontact.contact.dao.contact.write;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IWriteDao;
import com.baidu.pimcontact.contact.dao.contact.ContactFields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The only field is the resolver; the operation list is local to each updateContactList call and
 * is handed down to every fill method.
 */
public class ContactUpdateDao implements IWriteDao<Contact> {
    
    /**
     * Passed to ContactSyncManager.checkCancel before each contact's operations are queued.
     */
    private static final String TAG = "ContactUpdateDao";
    
    /**
     * Used only by execBatch to apply batches against the ContactsContract authority.
     */
    private ContentResolver mResolver;
    
    public ContactUpdateDao(ContentResolver resolver) {
        mResolver = resolver;
    }
    
    /**
     * Appends one insert into the Data table built from the given values; yield is allowed so the
     * provider may yield its transaction at this operation during a long batch. Callers clear and
     * refill the same ContentValues after this returns.
     */
    private void InsertOperations(ArrayList<ContentProviderOperation> operations, ContentValues value) {
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValues(value).withYieldAllowed(true).build());
    }

    /**
     * Applies all queued operations in one applyBatch call on the contacts authority and returns
     * the number of results, which callers ignore. The list is cleared only after a successful
     * apply; if applyBatch throws, the exception reaches the caller of updateContactList and the
     * clear is not reached.
     */
    private int execBatch(ArrayList<ContentProviderOperation> operations)
            throws RemoteException, OperationApplicationException {
        ContentProviderResult[] results = mResolver.applyBatch(ContactsContract.AUTHORITY, operations);
        operations.clear();
        return results.length;
    }

    /**
     * Only removes photos: when hurl is empty, every photo row of the raw contact is deleted;
     * otherwise no operation is added and the existing photo is kept, since nothing here inserts a
     * photo.
     */
    private void fillAvatar(ArrayList<ContentProviderOperation> operations, Contact map, String raw_contact_id) {
        // 头像地址为空时删除头像，item类型为photo
        if (TextUtils.isEmpty(map.hurl)) {
            // Same MIME type and raw contact selection as SELECTION, written out inline.
            String where = ContactsContract.Data.MIMETYPE + " =? and " + ContactsContract.Data.RAW_CONTACT_ID + " =?";
            ContentProviderOperation delete = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                    .withSelection(where, new String[] {
                            Photo.CONTENT_ITEM_TYPE, raw_contact_id }).build();
            operations.add(delete);
        }
    }

    /**
     * Matches all Data rows of one MIME type belonging to one raw contact; every fill method binds
     * it as the MIME type followed by the luid.
     */
    private static final String SELECTION = ContactsContract.Data.MIMETYPE + " =? and "
            + ContactsContract.Data.RAW_CONTACT_ID + " =?";

    /**
     * Replaces all email rows. The delete is queued even when mapEmailList is null or empty, so a
     * contact without emails ends with none. Each item map supplies the address under "ma" and the
     * type text under "tp".
     */
    private void fillEmail(ArrayList<ContentProviderOperation> operations, Contact m, String raw_contact_id) {
        String where;
        ContentProviderOperation delete;
        where = SELECTION;
        delete = ContentProviderOperation
                .newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(where, new String[] { Email.CONTENT_ITEM_TYPE, raw_contact_id }).build();
        operations.add(delete);
        int length;
        ContentValues value = new ContentValues();
        // email 为 多个 不能全部忽略
        for (int i = 0; m.mapEmailList != null && i < m.mapEmailList.size(); i++) {
            // The single ContentValues is cleared at the start of each item so no column from the
            // previous email, such as LABEL, carries over into the next insert.
            value.clear();
            value.put(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            value.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
            HashMap<String, String> mp = m.mapEmailList.get(i);
            value.put(Email.DATA1, mp.get("ma"));
            // 默认为其他
            length = ContactFields.EMAIL_TYPES.length;
            // The type is the index of the first EMAIL_TYPES entry equal to "tp", so the array
            // order must follow the provider's type codes; with no match, or a null "tp", it stays
            // 0. Example: a "tp" text found nowhere in the array gives TYPE 0, and that text is
            // stored as LABEL.
            int type = 0;
            for (int index = 0; index < length; index++) {
                if (ContactFields.EMAIL_TYPES[index].equals(mp.get("tp"))) {
                    type = index;
                    break;
                }
            }
            value.put(Email.TYPE, type);
            // 在系统通讯录里type默认为其他要填加标签的前提是标签不为电子邮箱的任何其他类型
            if (type == 0) {
                value.put(Email.LABEL, mp.get("tp"));
            }
            InsertOperations(operations, value);
        }
    }

    private static final String EVENT = Event.CONTENT_ITEM_TYPE;

    /**
     * Same delete-then-insert pattern for events: the date text comes from "time" and "tp" is
     * resolved against EVENT_TYPES; unmatched "tp" text becomes the label.
     */
    private void fillEvent(ArrayList<ContentProviderOperation> operations, Contact m, String raw_contact_id) {
        String where;
        ContentProviderOperation delete;
        where = SELECTION;
        delete = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(where, new String[] { EVENT, raw_contact_id }).build();
        operations.add(delete);

        int length;
        ContentValues value = new ContentValues();
        for (int i = 0; m.mapEventList != null && i < m.mapEventList.size(); i++) {
            value.clear();
            value.put(ContactsContract.Data.MIMETYPE, EVENT);
            value.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
            HashMap<String, String> mp = m.mapEventList.get(i);
            // 全部的存
            value.put(Event.DATA1, mp.get("time"));
            // 默认为其他
            length = ContactFields.EVENT_TYPES.length;
            int type = 0;
            for (int index = 0; index < length; index++) {
                if (ContactFields.EVENT_TYPES[index].equals(mp.get("tp"))) {
                    type = index;
                    break;
                }
            }
            value.put(Event.TYPE, type);
            if (type == 0) {
                value.put(Event.LABEL, mp.get("tp"));
            }
            InsertOperations(operations, value);
        }
    }

    /**
     * Replaces IM rows. Each item gives the handle in "num", a type in "tp" looked up in
     * ADDR_TYPES, and a protocol in "prt" looked up in IM_PROTOCOLS.
     */
    private void fillIm(ArrayList<ContentProviderOperation> operations, Contact m, String raw_contact_id) {
        String where;
        ContentProviderOperation delete;
        where = SELECTION;
        delete = ContentProviderOperation
                .newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(where, new String[] { Im.CONTENT_ITEM_TYPE, raw_contact_id }).build();
        operations.add(delete);

        int length;
        ContentValues value = new ContentValues();
        for (int i = 0; m.mapImList != null && i < m.mapImList.size(); i++) {
            value.clear();
            value.put(ContactsContract.Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
            value.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
            HashMap<String, String> mp = m.mapImList.get(i);
            // 全部的存
            value.put(Im.DATA1, mp.get("num"));
            // 默认为其他
            length = ContactFields.ADDR_TYPES.length;
            // Type matching works as for emails: the first equal entry's index, or 0 with "tp"
            // kept as LABEL when nothing matches.
            int type = 0;
            for (int index = 0; index < length; index++) {
                if (ContactFields.ADDR_TYPES[index].equals(mp.get("tp"))) {
                    type = index;
                    break;
                }
            }
            value.put(Im.TYPE, type);
            // type为其他时把标签存入label
            if (type == 0) {
                value.put(Im.LABEL, mp.get("tp"));
            }
            // 协议未匹配时为-1，并存入自定义协议
            type = -1;
            length = ContactFields.IM_PROTOCOLS.length;
            for (int index = 0; index < length; index++) {
                if (ContactFields.IM_PROTOCOLS[index].equals(mp.get("prt"))) {
                    type = index;
                    break;
                }
            }
            // DATA5 and DATA6 are the Im protocol and custom protocol columns, and -1 is the
            // custom protocol code. When no IM_PROTOCOLS entry equals "prt", -1 is stored and the
            // raw "prt" text goes to DATA6. Example: a "prt" found at index 3 gives DATA5 = 3 and
            // no DATA6.
            value.put(Data.DATA5, type);
            if (type == -1) {
                value.put(Data.DATA6, mp.get("prt"));
            }
            InsertOperations(operations, value);
        }
    }

    /**
     * Deletes every nickname row and inserts one per element of mapNickNameList, written as is
     * into DATA1 with no type or label.
     */
    private void fillNickname(ArrayList<ContentProviderOperation> operations, Contact m, String raw_contact_id) {
        String where;
        ContentProviderOperation delete;
        where = SELECTION;
        delete = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(where, new String[] { Nickname.CONTENT_ITEM_TYPE, raw_contact_id }).build();
        operations.add(delete);

        ContentValues value = new ContentValues();
        for (int i = 0; m.mapNickNameList != null && i < m.mapNickNameList.size(); i++) {
            value.clear();
            value.put(ContactsContract.Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
            value.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
            // 全部的存
            value.put(Nickname.DATA1, m.mapNickNameList.get(i));
            InsertOperations(operations, value);
        }
    }

    /**
     * Same as nicknames but the elements go to the note column; a null list leaves the raw contact
     * with no notes.
     */
    private void fillNote(ArrayList<ContentProviderOperation> operations, Contact m, String raw_contact_id) {
        String where;
        ContentProviderOperation delete;

        // 删除备注
        where = SELECTION;
        delete = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(where, new String[] { Note.CONTENT_ITEM_TYPE, raw_contact_id }).build();
        operations.add(delete);

        ContentValues value = new ContentValues();
        for (int i = 0; m.mapNoteList != null && i < m.mapNoteList.size(); i++) {
            value.clear();
            value.put(ContactsContract.Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
            value.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
            // 全部的存
            value.put(Note.NOTE, m.mapNoteList.get(i));
            InsertOperations(operations, value);
        }
    }

    /**
     * Each organization map is walked entry by entry. "tp" sets TYPE and possibly LABEL, other
     * keys are translated to Data columns through ORG_SKEY2DBDATA, and keys it does not map are
     * dropped. A map without "tp" yields a row with no TYPE value.
     */
    private void fillOrganization(ArrayList<ContentProviderOperation> operations, Contact m, String raw_contact_id) {
        String where;
        ContentProviderOperation delete;

        where = SELECTION;
        delete = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(where, new String[] { Organization.CONTENT_ITEM_TYPE, raw_contact_id }).build();
        operations.add(delete);

        int length;
        ContentValues value = new ContentValues();
        for (int i = 0; m.mapOrganizationList != null && i < m.mapOrganizationList.size(); i++) {
            value.clear();
            value.put(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
            value.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
            for (Map.Entry<String, String> entry : m.mapOrganizationList.get(i).entrySet()) {
                // key==tp
                if (entry.getKey().equals("tp")) {
                    length = ContactFields.ORGANIZATION_TYPES.length;
                    // Example: a "tp" equal to ORGANIZATION_TYPES[2] gives TYPE 2 and no label;
                    // text matching no entry gives TYPE 0 with the text as LABEL.
                    int type = 0;
                    for (int index = 0; index < length; index++) {
                        if (ContactFields.ORGANIZATION_TYPES[index].equals(entry.getValue())) {
                            type = index;
                            break;
                        }
                    }
                    value.put(Organization.TYPE, type);
                    if (type == 0) {
                        value.put(Organization.LABEL, entry.getValue());
                    }
                } else if (ContactFields.ORG_SKEY2DBDATA.get(entry.getKey()) != null) {
                    value.put(ContactFields.ORG_SKEY2DBDATA.get(entry.getKey()), entry.getValue());
                }
            }
            InsertOperations(operations, value);
        }
    }

    /**
     * Replaces phone rows with one insert per map: the number comes from "num" and the type from
     * "tp" matched against PHONE_TYPES. An empty or null list leaves the raw contact with no
     * phones.
     */
    private void fillPhone(ArrayList<ContentProviderOperation> operations, Contact m, String raw_contact_id) {
        String where;
        ContentProviderOperation delete;
        where = SELECTION;
        delete = ContentProviderOperation
                .newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(where, new String[] { Phone.CONTENT_ITEM_TYPE, raw_contact_id }).build();
        operations.add(delete);

        // 手机号
        int length;
        ContentValues value = new ContentValues();
        for (int i = 0; m.mapPhoneList != null && i < m.mapPhoneList.size(); i++) {
            value.clear();
            value.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            value.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
            HashMap<String, String> mp = m.mapPhoneList.get(i);
            // 全部的存
            value.put(Phone.DATA1, mp.get("num"));
            // 默认为其他
            length = ContactFields.PHONE_TYPES.length;
            int type = 0;
            for (int index = 0; index < length; index++) {
                if (ContactFields.PHONE_TYPES[index].equals(mp.get("tp"))) {
                    type = index;
                    break;
                }
            }
            value.put(Phone.TYPE, type);
            // type为其他时把标签存入label
            if (type == 0) {
                value.put(Phone.LABEL, mp.get("tp"));
            }

            InsertOperations(operations, value);
        }
    }

    /**
     * Relation rows take the related name from "r"; "tp" is matched against RELATIVE_TYPES, and
     * unmatched text goes to LABEL.
     */
    private void fillRelation(ArrayList<ContentProviderOperation> operations, Contact m, String raw_contact_id) {
        String where;
        ContentProviderOperation delete;
        where = SELECTION;
        delete = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(where, new String[] { Relation.CONTENT_ITEM_TYPE, raw_contact_id }).build();
        operations.add(delete);

        int length;
        ContentValues value = new ContentValues();
        for (int i = 0; m.mapRelationList != null && i < m.mapRelationList.size(); i++) {
            value.clear();
            value.put(ContactsContract.Data.MIMETYPE, Relation.CONTENT_ITEM_TYPE);
            value.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
            HashMap<String, String> mp = m.mapRelationList.get(i);
            // 全部的存
            value.put(Relation.DATA1, mp.get("r"));
            // 默认为other
            length = ContactFields.RELATIVE_TYPES.length;
            int type = 0;
            for (int index = 0; index < length; index++) {
                if (ContactFields.RELATIVE_TYPES[index].equals(mp.get("tp"))) {
                    type = index;
                    break;
                }
            }
            value.put(Relation.TYPE, type);
            // type为其他时把tp存入data3
            if (type == 0) {
                value.put(Relation.LABEL, mp.get("tp"));
            }
            InsertOperations(operations, value);
        }
    }

    /**
     * Always queues exactly two operations, a delete of the name rows and then one insert, even
     * when displayName is null. DATA1 is the display name column and DATA2 the given name column,
     * so the whole display name is stored as the given name too. The values are built first but
     * queued after the delete, so the delete does not remove the new row.
     */
    private void fillStructuredName(ArrayList<ContentProviderOperation> operations, Contact m, String raw_contact_id) {
        ContentValues value = new ContentValues();
        value.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        value.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
        // 显示名同时写入data1和data2
        value.put(StructuredName.DATA1, m.displayName);
        value.put(StructuredName.DATA2, m.displayName);
        String where = SELECTION;
        ContentProviderOperation delete = ContentProviderOperation
                .newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(where, new String[] { StructuredName.CONTENT_ITEM_TYPE, raw_contact_id }).build();
        operations.add(delete);
        InsertOperations(operations, value);
    }

    /**
     * Walks each address map as fillOrganization does: "tp" is matched against ADDR_TYPES, other
     * keys map to columns through ADRESS_SKEY2DBDATA, and keys without a mapping are ignored.
     */
    private void fillStructuredPostal(ArrayList<ContentProviderOperation> operations, Contact m, String raw_contact_id) {
        String where;
        ContentProviderOperation delete;
        where = SELECTION;
        delete = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(where, new String[] { StructuredPostal.CONTENT_ITEM_TYPE, raw_contact_id }).build();
        operations.add(delete);

        int length;
        ContentValues value = new ContentValues();
        for (int i = 0; m.mapStructuredPostalList != null && i < m.mapStructuredPostalList.size(); i++) {
            value.clear();
            value.put(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
            value.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
            for (Map.Entry<String, String> entry : m.mapStructuredPostalList.get(i).entrySet()) {
                // key==tp
                if (entry.getKey().equals("tp")) {
                    length = ContactFields.ADDR_TYPES.length;
                    int type = 0;
                    for (int index = 0; index < length; index++) {
                        if (ContactFields.ADDR_TYPES[index].equals(entry.getValue())) {
                            type = index;
                            break;
                        }
                    }
                    value.put(StructuredPostal.TYPE, type);
                    if (type == 0) {
                        value.put(StructuredPostal.LABEL, entry.getValue());
                    }
                } else if (ContactFields.ADRESS_SKEY2DBDATA.get(entry.getKey()) != null) {
                    value.put(ContactFields.ADRESS_SKEY2DBDATA.get(entry.getKey()), entry.getValue());
                }
            }
            InsertOperations(operations, value);
        }
    }

    /**
     * Website rows take the address from "url" and the type from "tp" matched against
     * WEBSITE_TYPES, with unmatched text kept as LABEL.
     */
    private void fillWebsite(ArrayList<ContentProviderOperation> operations, Contact m, String raw_contact_id) {
        String where;
        ContentProviderOperation delete;
        where = SELECTION;
        delete = ContentProviderOperation
                .newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(where, new String[] { Website.CONTENT_ITEM_TYPE, raw_contact_id }).build();
        operations.add(delete);

        int length;
        ContentValues value = new ContentValues();
        for (int i = 0; m.mapWebSiteList != null && i < m.mapWebSiteList.size(); i++) {
            value.clear();
            value.put(ContactsContract.Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
            value.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
            HashMap<String, String> mp = m.mapWebSiteList.get(i);
            // 全部的存
            value.put(Website.DATA1, mp.get("url"));
            // 默认为其他
            length = ContactFields.WEBSITE_TYPES.length;
            int type = 0;
            for (int index = 0; index < length; index++) {
                if (ContactFields.WEBSITE_TYPES[index].equals(mp.get("tp"))) {
                    type = index;
                    break;
                }
            }
            value.put(Website.TYPE, type);
            // type为其他时把tp存入data3
            if (type == 0) {
                value.put(Website.LABEL, mp.get("tp"));
            }
            InsertOperations(operations, value);

        }

    }

    /**
     * Builds and applies the operations for a whole list; a null or empty list returns without
     * touching the provider. Contacts with an empty luid are skipped entirely. Exceptions from
     * applyBatch propagate, so batches applied before a failure stay written.
     */
    public void updateContactList(List<Contact> contactList) throws RemoteException, OperationApplicationException {

        if (contactList == null || contactList.isEmpty()) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (Contact requestMap : contactList) {
            // The check runs before each contact's operations are queued, so it sits between
            // contacts and never in the middle of one contact's operations.
            ContactSyncManager.checkCancel(TAG, true);
            // The luid is used as RAW_CONTACT_ID in every selection and insert for this contact.
            String luid = requestMap.luid;
            if (!TextUtils.isEmpty(luid)) {
                // 删除头像
                fillAvatar(operations, requestMap, luid);
                // 结构化姓名
                fillStructuredName(operations, requestMap, luid);
                // 加入公司
                fillOrganization(operations, requestMap, luid);
                // 填加地址
                fillStructuredPostal(operations, requestMap, luid);
                // 填加手机
                fillPhone(operations, requestMap, luid);
                // 填加网址
                fillWebsite(operations, requestMap, luid);
                // 填加Email
                fillEmail(operations, requestMap, luid);
                // 填加关系
                fillRelation(operations, requestMap, luid);
                // 填加事件
                fillEvent(operations, requestMap, luid);
                // 填即时通信
                fillIm(operations, requestMap, luid);
                // 填加昵称
                fillNickname(operations, requestMap, luid);
                // 填加备注
                fillNote(operations, requestMap, luid);
                // The size is checked only after a whole contact has been queued, so one contact's
                // deletes and inserts are never split between batches, and a batch may exceed 400.
                // Example: a contact with an empty hurl and no list items queues 13 operations (1
                // photo delete, 2 for the name, 10 deletes), so 30 such contacts hold 390 and the
                // 31st brings the total to 403, which triggers a flush.
                if (operations.size() > 400) {
                    execBatch(operations);
                }
            }
        }
        // Flushes whatever remains after the loop; this call runs even when every contact was
        // skipped, and then the list passed in is empty.
        execBatch(operations);

    }

    /**
     * Returns true only when updateContactList finished without throwing; any exception is logged
     * and gives false, with earlier batches possibly already applied.
     */
    @Override
    public boolean write(List<Contact> list) {
        try {
            updateContactList(list);
            return true;
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        }
        return false;
    }
}
