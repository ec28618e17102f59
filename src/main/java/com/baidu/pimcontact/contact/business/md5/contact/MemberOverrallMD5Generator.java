/*
 * Builds member digests by expanding each contact member to one lmid per luid and digesting each
 * lmid on its own, with the lmid as key. Luids are sorted numerically first, so within one member
 * the list order, and with it the overall digest, does not depend on the order the luids arrive
 * in. generate hex-concatenates all stored digests in insertion order and digests the result. get
 * returns the per-lmid list.
 */
package com.baidu.pimcontact.contact.business.md5.contact;

import android.util.Pair;

import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.bean.members.ContactMember;
import com.baidu.pimcontact.contact.bean.members.RawMemberMD5;
import com.baidu.pimcontact.contact.business.md5.IGetable;
import com.baidu.pimcontact.contact.business.md5.IMD5Generater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 * member的md5是个list，每个成员就是Lmid和它的md5
 * </pre>
 *
 */

public class MemberOverrallMD5Generator implements IGetable<List<Pair<String, byte[]>>>, IMD5Generater<ContactMember> {
    private final String TAG = "MemberOverrallMD5Generator";
    private List<Pair<String, byte[]>> mMD5List = new ArrayList<Pair<String, byte[]>>();

    /**
     * Sorts member.luidList in place, then maps each luid together with the member's lgid through
     * RawMemberMD5.parse2Lmid. Each luid must parse as an int or Integer.valueOf throws
     * NumberFormatException. Example: luids 10, 2, 7 are handled in the order 2, 7, 10. Returns
     * null for a null or empty list.
     */
    public static String[] parseRawMemberData2Str(ContactMember member) {
        String[] lmids = null;
        List<String> luidList = member.luidList;
        if (luidList != null && !luidList.isEmpty()) {
            // 按luid的数值升序排列
            Collections.sort(luidList, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return Integer.valueOf(lhs) - Integer.valueOf(rhs);
                }
            });
            lmids = new String[luidList.size()];
            String lgid = member.lgid;
            Iterator<String> iterator = luidList.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                lmids[index] = RawMemberMD5.parse2Lmid(lgid, iterator.next());
                index++;
            }
        }
        return lmids;
    }


    @Override
    public void addContent(ContactMember member) {
        String[] str4Lmid = parseRawMemberData2Str(member);
        // A member with no luids adds nothing to the list.
        if (str4Lmid != null) {
            for (String lmid : str4Lmid) {
                byte[] t = MD5Util.digest(lmid);
                Pair<String, byte[]> pair = new Pair<String, byte[]>(lmid, t);
                mMD5List.add(pair);
            }
        }
    }

    @Override
    public Pair<String, byte[]> generate() {
        Pair<String, byte[]> res = null;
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
