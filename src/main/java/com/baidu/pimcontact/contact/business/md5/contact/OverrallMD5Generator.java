/*
 * Computes a per-contact digest from a fixed text form of the contact and combines all of them
 * into one overall digest. addContent digests the luid followed by the raw contact string and
 * stores the result keyed by luid. generate hex-concatenates the stored digests in insertion order
 * and digests that text, while get returns the per-contact list. Multi-valued fields pass through
 * sorting parsers, so the same data gives the same string regardless of list order.
 */
package com.baidu.pimcontact.contact.business.md5.contact;

import android.util.Pair;

import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.business.md5.IGetable;
import com.baidu.pimcontact.contact.business.md5.IMD5Generater;
import com.baidu.pimcontact.contact.business.md5.parser.IParse;
import com.baidu.pimcontact.contact.business.md5.parser.ListMapParser;
import com.baidu.pimcontact.contact.business.md5.parser.ListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 *      完整数据包的md5是单个联系人的md5合并得到的，这里用来产生一个完整数据包的md5。
 *      list用来存储每个联系人的md5，key=luid,val=md5
 * </pre>
 *
 */
public class OverrallMD5Generator implements IGetable<List<Pair<String, byte[]>>>, IMD5Generater<Contact> {
    private final String TAG = "OverrallMD5Generator";
    private List<Pair<String, byte[]>> mMD5List = new ArrayList<Pair<String, byte[]>>();

    /**
     * Prefixes luid with no separator, so two contacts with identical fields but different luids
     * produce different strings.
     */
    public static String parseFullContactData2Str(Contact contact) {
        return contact.luid + parseRawContactData2Str(contact);
    }

    /**
     * Emits displayName and hmd5, then ten field strings each preceded by a pipe; a null or empty
     * list becomes an empty string between pipes. A null displayName or hmd5 is appended as the
     * text null by string concatenation.
     */
    public static String parseRawContactData2Str(Contact contact) {
        String displayName = contact.displayName;
        String hmd5 = contact.hmd5;

        IParse<ArrayList<HashMap<String, String>>> listMapParser = new ListMapParser();
        String email = listMapParser.parse(contact.mapEmailList);
        String phone = listMapParser.parse(contact.mapPhoneList);
        String im = listMapParser.parse(contact.mapImList);
        String event = listMapParser.parse(contact.mapEventList);
        String organization = listMapParser.parse(contact.mapOrganizationList);
        String relation = listMapParser.parse(contact.mapRelationList);
        String structuredPostal = listMapParser.parse(contact.mapStructuredPostalList);
        String webSite = listMapParser.parse(contact.mapWebSiteList);

        // ListParser sorts the contact's nickname and note lists in place.
        ListParser listParser = new ListParser();
        String nickName = listParser.parse(contact.mapNickNameList);
        String note = listParser.parse(contact.mapNoteList);

        // 此处必须确保不能剪切, 保持原来顺序
        return displayName + hmd5
                + "|" + email + "|" + phone + "|" + im
                + "|" + event + "|" + organization + "|" + relation
                + "|" + structuredPostal + "|" + webSite + "|" + nickName + "|" + note;

    }

    /**
     * 计算单个联系人的MD5值并加入列表
     */
    @Override
    public void addContent(Contact contact) {
        byte[] t = MD5Util.digest(parseFullContactData2Str(contact));
        Pair<String, byte[]> pair = new Pair<String, byte[]>(contact.luid, t);
        mMD5List.add(pair);
    }

    @Override
    public Pair<String, byte[]> generate() {
        Pair<String, byte[]> res = null;
        // With no contacts added, generate returns null instead of a digest.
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
