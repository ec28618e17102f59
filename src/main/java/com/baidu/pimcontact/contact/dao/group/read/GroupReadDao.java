/*
 * Reads contact groups from the provider behind Constant.CONTACT_GROUP_URI by their "_id" values,
 * which ContactGroup objects carry as decimal strings in lgid. getAllRawId lists the ids of groups
 * that have a non-empty title and are not marked deleted. getInfoByIds turns a list of such ids
 * into ContactGroup objects named from the title column, and filteNotExistsId splits a caller's
 * list into groups still present and groups missing. Every query binds its ids as selection
 * arguments through the placeholder clause from constructSQLIn, and each cursor is closed in a
 * finally block.
 */
package com.baidu.pimcontact.contact.dao.group.read;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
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

public class GroupReadDao implements IReadDao<ContactGroup> {

    private static final String TAG = "GroupReadDao";
    private ContentResolver mResolver = null;

    public GroupReadDao(ContentResolver resolver) {
        mResolver = resolver;
    }

    /**
     * Builds one placeholder per id so the ids are bound as arguments rather than spliced into the
     * text; for three ids the result is "_id in ( ?,?,? )".
     */
    private String constructSQLIn(List<String> list) {
        StringBuilder builder = new StringBuilder();

        builder.append("( ");
        int count = 0, size = list.size();
        for (int n = 0; n < size; n++) {
            builder.append("?");
            if (++count != size)
                builder.append(",");
        }

        return Contacts._ID + " in " + builder.append(" )").toString();
    }

    /**
     * Column 0 is the group id, read as an int and turned back into a string so it matches the map
     * keys. Rows whose id is not a key are ignored, and groups with no matching row get no name
     * here.
     */
    private void fillGroup(Map<String, ContactGroup> groups, Cursor c) {
        // _id, title
        while (c.moveToNext()) {
            String lgid = String.valueOf(c.getInt(0));
            ContactGroup group = groups.get(lgid);
            if (null != group) {
                String title = c.getString(1);
                group.groupName = title;
            }
        }
    }

    /**
     * Each id gets a fresh group carrying only lgid; a duplicate id in the input replaces the
     * earlier entry, so it yields a single group.
     */
    private Map<String, ContactGroup> getGroupsMap(List<String> list) {
        Map<String, ContactGroup> ret = new HashMap<String, ContactGroup>();

        for (String item : list) {
            ContactGroup group = new ContactGroup();
            group.lgid = item;
            ret.put(item, group);
        }

        return ret;
    }

    /**
     * Removes from the caller's list, in place, every group whose lgid the provider no longer has,
     * and returns the removed groups. A null or empty input or a null cursor returns an empty list
     * and leaves the input untouched. For input ids 5, 7 and 9 where only 5 and 9 exist, the list
     * keeps 5 and 9 and the result holds 7.
     */
    public List<ContactGroup> filteNotExistsId(List<ContactGroup> groups) {
        List<ContactGroup> ret = new ArrayList<ContactGroup>();
        if (null == groups || groups.isEmpty())
            return ret;

        List<String> rawIds = new ArrayList<String>();
        for (ContactGroup group : groups) {
            rawIds.add(group.lgid);
        }

        String sqlIn = constructSQLIn(rawIds);
        String[] projection = new String[] {
            Contacts._ID
        };
        Cursor c = mResolver.query(Constant.CONTACT_GROUP_URI, projection, sqlIn,
                rawIds.toArray(new String[rawIds.size()]), null);
        if (null == c)
            return ret;

        try {
            Set<String> existsIds = new HashSet<String>();

            // _id
            while (c.moveToNext()) {
                String rawId = String.valueOf(c.getInt(0));
                existsIds.add(rawId);
            }

            Iterator<ContactGroup> iter = groups.iterator();
            while (iter.hasNext()) {
                ContactGroup contact = iter.next();
                // The comparison is on the string form, so an lgid such as "07" never matches the
                // "7" read back from the cursor.
                if (!existsIds.contains(contact.lgid)) {
                    iter.remove();
                    ret.add(contact);
                }
            }

        } catch (Exception e) {
            return ret;
        } finally {
            if (null != c) {
                c.close();
            }
        }

        return ret;
    }

    @Override
    public List<String> getAllRawId() {
        List<String> list = null;

        String[] projection = new String[] {
            Contacts._ID
        };
        Cursor c = mResolver.query(Constant.CONTACT_GROUP_URI, projection,
                "title<>'' and deleted=0", null, "_id DESC");

        // Ids are gathered in a set, so a duplicate id is kept once; if reading the cursor throws,
        // list stays null and null is returned.
        Set<Integer> ids = new HashSet<Integer>();

        try {
            // _id
            while (c.moveToNext()) {
                int rawId = c.getInt(0);
                ids.add(rawId);
            }

            list = DaoUtil.set2List(ids);

        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        } finally {
            if (null != c) {
                c.close();
            }
        }

        return list;
    }

    @Override
    public List<ContactGroup> getInfoByIds(List<String> list) {
        List<ContactGroup> ret = null;

        String sqlIn = constructSQLIn(list);
        String[] projection = new String[] {
                Contacts._ID,
                "title"
        };
        Cursor c = mResolver.query(Constant.CONTACT_GROUP_URI, projection, sqlIn,
                list.toArray(new String[list.size()]), null);

        try {
            Map<String, ContactGroup> groups = getGroupsMap(list);
            fillGroup(groups, c);
            ret = DaoUtil.mapValue2List(groups);
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        } finally {
            if (null != c) {
                c.close();
            }
        }

        return ret;
    }

}
