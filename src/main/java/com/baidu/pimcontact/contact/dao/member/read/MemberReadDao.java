/*
 * Reads group memberships from the contacts Data table, collecting for each requested group id the
 * raw contact ids of the group-membership rows that point to that group. getAllRawId delegates to
 * GroupReadDao, so the ids offered here are group ids and members are keyed by group lgid.
 * getInfoByIds builds the selection, fills one ContactMember per requested id from the cursor, and
 * closes the cursor in a finally block.
 */
package com.baidu.pimcontact.contact.dao.member.read;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.members.ContactMember;
import com.baidu.pimcontact.contact.dao.DaoUtil;
import com.baidu.pimcontact.contact.dao.IReadDao;
import com.baidu.pimcontact.contact.dao.group.read.GroupReadDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberReadDao implements IReadDao<ContactMember> {

    private static final String TAG = "MemberReadDao";
    private ContentResolver mResolver = null;

    public MemberReadDao(ContentResolver resolver) {
        mResolver = resolver;
    }

    /**
     * The mimetype is fixed in the selection text and only the group ids are bound, so for two ids
     * the clause ends with the group row id column followed by "in ( ?,? )".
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

        return Data.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE + "' and " 
                + GroupMembership.GROUP_ROW_ID + " in " + builder.append(" )").toString();
    }

    /**
     * Column 0 is the group row id and column 1 the raw contact id, matching the projection. Each
     * row adds one raw contact id to its group, so a group with three member rows gets three
     * entries and a group with none gets none.
     */
    private void fillMember(Map<String, ContactMember> members, Cursor c) {
        // group row id, raw_contact_id
        while (c.moveToNext()) {
            String lgid = String.valueOf(c.getInt(0));
            ContactMember member = members.get(lgid);
            if (null != member) {
                String luid = String.valueOf(c.getInt(1));
                member.luidList.add(luid);
            }
        }
    }

    private Map<String, ContactMember> getMembersMap(List<String> list) {
        Map<String, ContactMember> ret = new HashMap<String, ContactMember>();

        for (String item : list) {
            ContactMember member = new ContactMember();
            member.lgid = item;
            ret.put(item, member);
        }

        return ret;
    }

    @Override
    public List<String> getAllRawId() {
        GroupReadDao dao = new GroupReadDao(mResolver);
        return dao.getAllRawId();
    }

    @Override
    public List<ContactMember> getInfoByIds(List<String> list) {
        List<ContactMember> ret = null;

        String sqlIn = constructSQLIn(list);
        String[] projection = new String[] {
                GroupMembership.GROUP_ROW_ID,
                GroupMembership.RAW_CONTACT_ID
        };
        // A null cursor returns null, and so does any exception while reading, since ret is only
        // set after the map is filled.
        Cursor c = mResolver.query(Data.CONTENT_URI, projection, sqlIn,
                list.toArray(new String[list.size()]), null);
        if (null == c)
            return ret;

        try {
            Map<String, ContactMember> members = getMembersMap(list);
            fillMember(members, c);
            ret = DaoUtil.mapValue2List(members);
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
