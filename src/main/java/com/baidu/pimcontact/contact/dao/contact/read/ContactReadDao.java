/*
 * Implements IReadDao for Contact by querying Constant.CONTACT_URI. getAllRawId lists the distinct
 * raw contact ids. filteNotExistsId moves contacts whose ids no longer appear out of the caller's
 * list. getInfoByIds builds an empty Contact per requested id, lets ContactFiller walk all data
 * rows of those ids and returns the filled contacts. Ids travel as decimal strings and are written
 * unquoted into an IN clause.
 */
package com.baidu.pimcontact.contact.dao.contact.read;

import android.content.ContentResolver;
import android.database.Cursor;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.dao.Constant;
import com.baidu.pimcontact.contact.dao.DaoUtil;
import com.baidu.pimcontact.contact.dao.IReadDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactReadDao implements IReadDao<Contact> {

    private ContentResolver mResolver;

    private String TAG = "ContactReadDao";

    public ContactReadDao(ContentResolver resolver) {
        mResolver = resolver;
    }

    /**
     * Appends each non-empty id followed by a comma, then deletes the final character to drop the
     * trailing comma. For example, ["3", "", "7"] builds "( 3,7," and returns "raw_contact_id in (
     * 3,7 )".
     */
    private String constructSQLIn(List<String> rawIds) {
        StringBuilder sb = new StringBuilder();
        sb.append("( ");
        int size = rawIds.size();
        int num = 0;
        for (String id : rawIds) {
            num++;
            if (id == null || "".equals(id)) {
                continue;
            }
            sb.append(id);
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(" )");
        String selection = "raw_contact_id" + " in " + sb.toString();
        return selection;
    }

    /**
     * Creates one Contact per id, keyed and luid-tagged by that id string. A duplicate id
     * collapses to a single entry, with the last one created kept.
     */
    private Map<String, Contact> getContactsMap(List<String> rawIds) {
        Map<String, Contact> contactsMap = new HashMap<String, Contact>();
        for (String id : rawIds) {
            Contact contactItem = new Contact();
            initContactItem(contactItem);
            contactItem.luid = String.valueOf(id);
            contactsMap.put(id, contactItem);
        }
        return contactsMap;
    }

    /**
     * Creates the empty lists that the ContactFiller methods append to without checking.
     * displayName and the avatar fields are left untouched.
     */
    private void initContactItem(Contact contactItem) {
        if (contactItem != null) {
            contactItem.mapNickNameList = new ArrayList<String>();
            contactItem.mapPhoneList = new ArrayList<HashMap<String, String>>();
            contactItem.mapNoteList = new ArrayList<String>();
            contactItem.mapOrganizationList = new ArrayList<HashMap<String, String>>();
            contactItem.mapWebSiteList = new ArrayList<HashMap<String, String>>();
            contactItem.mapImList = new ArrayList<HashMap<String, String>>();
            contactItem.mapEmailList = new ArrayList<HashMap<String, String>>();

            contactItem.mapStructuredPostalList = new ArrayList<HashMap<String, String>>();
            contactItem.mapEventList = new ArrayList<HashMap<String, String>>();
            contactItem.mapRelationList = new ArrayList<HashMap<String, String>>();
        }

    }

    /**
     * Changes the input list. For example, with luids 3, 7 and 9 and rows only for 3 and 9, the
     * input keeps 3 and 9, and the returned list holds 7. A null cursor returns an empty list and
     * leaves the input as it was.
     */
    public List<Contact> filteNotExistsId(List<Contact> rawIdAndHashCode) {
        List<Contact> notExistId = new ArrayList<Contact>();

        if (rawIdAndHashCode == null || rawIdAndHashCode.isEmpty()) {
            return notExistId;
        }

        List<String> ids = new ArrayList<String>();
        for (Contact ri : rawIdAndHashCode) {
            ids.add(ri.luid);
        }

        String selection = constructSQLIn(ids);

        String[] projection = {
            "raw_contact_id"
        };
        String sortOrder = null;

        Cursor cursor = mResolver.query(Constant.CONTACT_URI, projection, selection, null, sortOrder);

        try {
            if (cursor == null) {
                return notExistId;
            }
            Set<String> allExistId = new HashSet<String>();
            while (cursor.moveToNext()) {
                // Ids are compared as String.valueOf of the int, so a luid with leading zeros or
                // spaces never matches and is treated as gone.
                String rawContactid = String.valueOf(cursor.getInt(0));
                allExistId.add(rawContactid);
            }

            Iterator<Contact> itra = rawIdAndHashCode.iterator();
            while (itra.hasNext()) {
                Contact contactItem = itra.next();
                if (!allExistId.contains(contactItem.luid)) {
                    itra.remove();
                    notExistId.add(contactItem);
                }
            }
        } catch (Exception e) {
            // return the ids collected so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return notExistId;

    }

    @Override
    public List<String> getAllRawId() {
        List<String> rawContacIdset = null;

        Set<Integer> rawIdSet = new HashSet<Integer>();

        String[] projection = {
            "raw_contact_id"
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = "raw_contact_id" + " DESC";
        Cursor cursor = mResolver.query(Constant.CONTACT_URI, projection, selection, selectionArgs,
                sortOrder);

        try {
            if (cursor == null) {
                return rawContacIdset;
            }

            while (cursor.moveToNext()) {
                int rawContactId = cursor.getInt(0);
                rawIdSet.add(rawContactId);
            }
            rawContacIdset = DaoUtil.set2List(rawIdSet);
        } catch (Exception e) {
        	BaiduLogUtil.printException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rawContacIdset;
    }

    @Override
    public List<Contact> getInfoByIds(List<String> rawIds) {
        List<Contact> allContactInfor = null;
        String selection = constructSQLIn(rawIds);

        String[] projection = null;
        String[] selectionArgs = null;

        Cursor cursor = mResolver.query(Constant.CONTACT_URI, projection, selection, selectionArgs,
                null);

        try {
            ContactFiller contactFiller = new ContactFiller(cursor, mResolver);
            Map<String, Contact> contactsMap = getContactsMap(rawIds);
            contactFiller.fillContactByIds(contactsMap);
            allContactInfor = DaoUtil.mapValue2List(contactsMap);
        } catch (Exception e) {
        	BaiduLogUtil.printException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return allContactInfor;
    }

}
