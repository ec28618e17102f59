/*
 * Collects one digest per contact group, keyed by lgid, and folds them into a single overall
 * digest. Each addContent call digests the group's lgid followed by its name and appends the pair.
 * generate concatenates every stored digest as hex in insertion order and digests that string. get
 * exposes the per-group list itself.
 */
package com.baidu.pimcontact.contact.business.md5.contact;

import android.util.Pair;

import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.business.md5.IGetable;
import com.baidu.pimcontact.contact.business.md5.IMD5Generater;

import java.util.ArrayList;
import java.util.List;

public class GroupOverrallMD5Generator implements IGetable<List<Pair<String, byte[]>>>, IMD5Generater<ContactGroup> {
    private List<Pair<String, byte[]>> mMD5List = new ArrayList<Pair<String, byte[]>>();
    private final String TAG = "ContactOverrallMD5Generator";

    /**
     * Joins lgid and name with no separator, e.g. lgid 5 and name Work give 5Work.
     */
    public static String parseFullGroupData2Str(ContactGroup group) {
        return group.lgid + parseRawGroupData2Str(group);
    }

    public static String parseRawGroupData2Str(ContactGroup group) {
        return group.groupName;
    }

    @Override
    public void addContent(ContactGroup contactGroup) {
        byte[] t = MD5Util.digest(parseFullGroupData2Str(contactGroup));
        Pair<String, byte[]> pair = new Pair<String, byte[]>(contactGroup.lgid, t);
        mMD5List.add(pair);
    }

    @Override
    public Pair<String, byte[]> generate() {
        Pair<String, byte[]> res = null;
        // The overall key is null, and an empty list yields null rather than a digest of an empty
        // string.
        if (mMD5List != null && !mMD5List.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Pair<String, byte[]> pair4List : mMD5List) {
                sb.append(MD5Util.toHex(pair4List.second));
            }
            byte[] t = MD5Util.digest(sb.toString());
            res = new Pair<String, byte[]>(null, t);
        }
        return res;
    }

    @Override
    public List<Pair<String, byte[]>> get() {
        return mMD5List;
    }
}
