/*
 * Holds one contact as public fields and converts it to and from the sync JSON format, using the
 * short keys in the nested Params interface. build writes each scalar field only when it is
 * non-empty or non-zero. It then hands each non-empty multi-valued list to PimUtil with its key
 * array and the parsed other JSON, and ends with PimUtil.buildUnrecJson over the base key list.
 * parse reads the same keys back with org.json's opt getters, passes each list to PimUtil together
 * with the new Contact, and appends PimUtil.parse2String's result to other. The two methods share
 * no state; the Params arrays are what tie them together.
 */
package com.baidu.pimcontact.contact.bean.contacts;

import android.text.TextUtils;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and mutable and nothing validates them; build treats null and empty strings
 * alike.
 */
public class Contact {
    private static final String TAG = "Contact";
    public String lastName;
    public String middleName;
    public String firstName;
    public String prefix; // 前缀
    public String suffix; // 后缀
    public String displayName;
    public byte[] avatar;
    // url类型的头像地址
    public String hurl;

    // 本地的md5，针对hurl类型的头像
    public String hmd5;

    public byte[] hmd5Bytes;
    public boolean isMd5Changed;

    public String luid;
    public String guid;

    public String rmd5;
    public String fmd5;

    public ArrayList<HashMap<String, String>> mapRelationList; // 和我的关系列表
    public ArrayList<String> mapNoteList; // 备注列表
    public ArrayList<String> mapNickNameList; // 昵称列表
    public ArrayList<HashMap<String, String>> mapStructuredPostalList; // 地址列表
    public ArrayList<HashMap<String, String>> mapEventList; // 事件列表
    public ArrayList<HashMap<String, String>> mapEmailList; // 邮箱列表
    public ArrayList<HashMap<String, String>> mapImList; // im列表
    public ArrayList<HashMap<String, String>> mapWebSiteList; // 网址列表
    public ArrayList<HashMap<String, String>> mapPhoneList; // 电话列表
    public ArrayList<HashMap<String, String>> mapOrganizationList; // 组织列表
    /**
     * JSON object text. build parses it when it is non-empty and passes the result to every
     * PimUtil call. parse resets it to "" and appends PimUtil.parse2String's result.
     */
    public String other;
    /**
     * Server create and modify times, which parse fills from "_ctime" and "_mtime"; they are 0
     * when absent because optLong defaults to 0.
     */
    public long sctime = 0l;
    public long smtime = 0l;
    /**
     * Client times where 0 means unset, so build leaves the key out; lctime=0, for example,
     * produces no "lctime" entry.
     */
    public long lctime = 0l;
    public long lmtime = 0l;

    /**
     * Returns null only for a null contact; a contact whose fields are all empty still yields an
     * object. Throws JSONException when other holds text that is not a JSON object.
     */
    public static JSONObject build(Contact contact) throws JSONException {
        if (contact == null) {
            return null;
        }

        BaiduLogUtil.v(TAG, "build other=" + contact.other);
        JSONObject rootObject = new JSONObject();
        JSONObject otherJsonObject = null;
        // Parsed once up front so that every list builder and the final buildUnrecJson step get
        // the same object. It stays null when other is null or "", and new JSONObject throws
        // JSONException for malformed text.
        if (contact.other != null && !contact.other.equals("")) {
            otherJsonObject = new JSONObject(contact.other);
        }
        // A missing guid is only logged; the contact is still built, just without the guid key.
        if (!TextUtils.isEmpty(contact.guid)) {
            rootObject.put(Params.GUID, contact.guid);
        } else {
            BaiduLogUtil.e(TAG, "contact guid is null");
        }
        if (!TextUtils.isEmpty(contact.luid)) {
            rootObject.put(Params.LUID, contact.luid);
        }
        if (!TextUtils.isEmpty(contact.hurl)) {
            rootObject.put(Params.HURL, contact.hurl);
        }
        if (!TextUtils.isEmpty(contact.hmd5)) {
            rootObject.put(Params.HMD5, contact.hmd5);
        }

        // 0 serves as the unset marker, so a timestamp of exactly 0 is never written.
        if (contact.lctime != 0l) {
            rootObject.put(Params.LCTIME, contact.lctime);
        }
        if (contact.lmtime != 0l) {
            rootObject.put(Params.LMTIME, contact.lmtime);
        }

        // TextUtils.isEmpty covers both null and "". A contact produced by parse, whose missing
        // names come back as "", therefore writes no key for them.
        if (!TextUtils.isEmpty(contact.firstName)) {
            rootObject.put(Params.FIRST_NAME, contact.firstName);
        }
        if (!TextUtils.isEmpty(contact.displayName)) {
            rootObject.put(Params.DISPLAY_NAME, contact.displayName);
        }
        if (!TextUtils.isEmpty(contact.middleName)) {
            rootObject.put(Params.MIDDLE_NAME, contact.middleName);
        }
        if (!TextUtils.isEmpty(contact.lastName)) {
            rootObject.put(Params.LAST_NAME, contact.lastName);
        }
        if (!TextUtils.isEmpty(contact.prefix)) {
            rootObject.put(Params.PRE, contact.prefix);
        }
        if (!TextUtils.isEmpty(contact.suffix)) {
            rootObject.put(Params.AFT, contact.suffix);
        }
        if(!TextUtils.isEmpty(contact.fmd5)){
            rootObject.put(Params.FMD5,contact.fmd5);
        }
        if(!TextUtils.isEmpty(contact.rmd5)){
            rootObject.put(Params.RMD5,contact.rmd5);
        }

        // Each list is built into a fresh array and stored under the same key parse reads it from;
        // a null or empty list writes no key at all. The item key array (here ORG_ARRAY) and
        // otherJsonObject are passed straight through to PimUtil.
        if (contact.mapOrganizationList != null && contact.mapOrganizationList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            PimUtil.buildJsonArray(Params.ORG, jsonArray, Params.ORG_ARRAY,
                    contact.mapOrganizationList, otherJsonObject);
            rootObject.put(Params.ORG, jsonArray);
        }
        // Nick names and notes are plain strings, so they go through buildJsonList with a single
        // item key (N_NAME, NOTE_N) instead of a key array.
        if (contact.mapNickNameList != null && contact.mapNickNameList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            PimUtil.buildJsonList(Params.NICK_NAME, jsonArray, contact.mapNickNameList,
                    Params.N_NAME, otherJsonObject);
            rootObject.put(Params.NICK_NAME, jsonArray);
        }
        if (contact.mapPhoneList != null && contact.mapPhoneList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            PimUtil.buildJsonArray(Params.TEL, jsonArray, Params.TEL_ARRAY,
                    contact.mapPhoneList, otherJsonObject);
            rootObject.put(Params.TEL, jsonArray);
        }
        if (contact.mapWebSiteList != null && contact.mapWebSiteList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            PimUtil.buildJsonArray(Params.WEBSITE, jsonArray, Params.WEB_ARRAY,
                    contact.mapWebSiteList, otherJsonObject);
            rootObject.put(Params.WEBSITE, jsonArray);
        }
        if (contact.mapImList != null && contact.mapImList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            PimUtil.buildJsonArray(Params.IM, jsonArray, Params.IM_ARRAY, contact.mapImList,
                    otherJsonObject);
            rootObject.put(Params.IM, jsonArray);
        }
        if (contact.mapEmailList != null && contact.mapEmailList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            PimUtil.buildJsonArray(Params.EM, jsonArray, Params.EM_ARRAY, contact.mapEmailList,
                    otherJsonObject);
            rootObject.put(Params.EM, jsonArray);
        }
        // 地址
        if (contact.mapStructuredPostalList != null && contact.mapStructuredPostalList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            PimUtil.buildJsonArray(Params.ADDRESS, jsonArray, Params.ADDR_ARRAY,
                    contact.mapStructuredPostalList, otherJsonObject);
            rootObject.put(Params.ADDRESS, jsonArray);
        }
        if (contact.mapEventList != null && contact.mapEventList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            PimUtil.buildJsonArray(Params.EVENT, jsonArray, Params.EVENT_ARRAY,
                    contact.mapEventList, otherJsonObject);
            rootObject.put(Params.EVENT, jsonArray);
        }
        if (contact.mapRelationList != null && contact.mapRelationList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            PimUtil.buildJsonArray(Params.RELATION, jsonArray, Params.RE_ARRAY,
                    contact.mapRelationList, otherJsonObject);
            rootObject.put(Params.RELATION, jsonArray);
        }
        if (contact.mapNoteList != null && contact.mapNoteList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            PimUtil.buildJsonList(Params.NOTE, jsonArray, contact.mapNoteList, Params.NOTE_N,
                    otherJsonObject);
            rootObject.put(Params.NOTE, jsonArray);
        }
        //附加的字段
        PimUtil.buildUnrecJson(rootObject, Params.BASE_ARRAY, otherJsonObject);
        // Logged after buildUnrecJson, so the text includes anything that step added to
        // rootObject.
        BaiduLogUtil.v(TAG, "builder json = " + rootObject.toString());
        return rootObject;
    }

    /**
     * Unlike build, this throws JSONException carrying CONTACT_PARSE_ERROR on null input instead
     * of returning null. Because of the optString and optLong defaults, missing string keys come
     * back as "" and missing times as 0.
     */
    public static Contact parse(JSONObject object) throws JSONException {
        if (object == null) {
            throw new JSONException(Params.CONTACT_PARSE_ERROR);
        }
        Contact contact = new Contact();
        // Starts as "" so that the += at the end appends to an empty string and never to the text
        // "null".
        contact.other = "";
        contact.luid = object.optString(Params.LUID);
        contact.guid = object.optString(Params.GUID);
        contact.hurl = object.optString(Params.HURL);
        contact.hmd5 = object.optString(Params.HMD5);
        // _ctime and _mtime fill the server times, which build does not write; lctime and lmtime
        // below are the pair build sends back.
        contact.sctime = object.optLong(Params.CTIME);
        contact.smtime = object.optLong(Params.MTIME);
        contact.lctime = object.optLong(Params.LCTIME);
        contact.lmtime = object.optLong(Params.LMTIME);
        contact.firstName = object.optString(Params.FIRST_NAME);
        contact.lastName = object.optString(Params.LAST_NAME);
        contact.displayName = object.optString(Params.DISPLAY_NAME);
        contact.middleName = object.optString(Params.MIDDLE_NAME);
        contact.prefix = object.optString(Params.PRE);
        contact.suffix = object.optString(Params.AFT);
        // optJSONArray gives null when the key is missing or not an array. That null goes to
        // PimUtil together with the whole object and this contact, so PimUtil decides what an
        // absent list becomes.
        JSONArray jsonArray = object.optJSONArray(Params.ORG);
        contact.mapOrganizationList = PimUtil.parseHashMapList(Params.ORG, object, Params.ORG_ARRAY,
                jsonArray, contact);
        jsonArray = object.optJSONArray(Params.NICK_NAME);
        contact.mapNickNameList = PimUtil.parseList(Params.NICK_NAME, object, Params.N_NAME,
                jsonArray, contact);
        jsonArray = object.optJSONArray(Params.TEL);
        contact.mapPhoneList = PimUtil.parseHashMapList(Params.TEL, object, Params.TEL_ARRAY,
                jsonArray, contact);
        jsonArray = object.optJSONArray(Params.WEBSITE);
        contact.mapWebSiteList = PimUtil.parseHashMapList(Params.WEBSITE, object,
                Params.WEB_ARRAY, jsonArray, contact);
        jsonArray = object.optJSONArray(Params.IM);
        contact.mapImList = PimUtil.parseHashMapList(Params.IM, object, Params.IM_ARRAY, jsonArray,
                contact);
        jsonArray = object.optJSONArray(Params.EM);
        contact.mapEmailList = PimUtil.parseHashMapList(Params.EM, object, Params.EM_ARRAY,
                jsonArray , contact);
        jsonArray = object.optJSONArray(Params.ADDRESS);
        contact.mapStructuredPostalList = PimUtil.parseHashMapList(Params.ADDRESS, object,
                Params.ADDR_ARRAY, jsonArray, contact);
        jsonArray = object.optJSONArray(Params.EVENT);
        contact.mapEventList = PimUtil.parseHashMapList(Params.EVENT, object, Params.EVENT_ARRAY,
                jsonArray, contact);
        jsonArray = object.optJSONArray(Params.RELATION);
        contact.mapRelationList = PimUtil.parseHashMapList(Params.RELATION, object,
                Params.RE_ARRAY, jsonArray, contact);
        jsonArray = object.optJSONArray(Params.NOTE);
        contact.mapNoteList = PimUtil.parseList(Params.NOTE, object, Params.NOTE_N, jsonArray,
                contact);
        // Runs after every other field has been read. BASE_ARRAY names every top-level key read
        // above plus _isdelete, and the returned text is appended to other.
        contact.other += PimUtil.parse2String(object, Params.BASE_ARRAY, contact);

        return contact;
    }


    /**
     * Wire keys and code tables. Each *_ARRAY names the item keys of one list field. Each *_TYPE
     * array that has a *_NAME partner matches it index for index, and so does IM_PRTS with
     * IM_NAME.
     */
    public interface Params {

        /**
         * Message of the exception parse throws on null input.
         */
        final static String CONTACT_PARSE_ERROR = "contact_parse_error";
        final static String LUID = "luid";
        final static String GUID = "guid";
        final static String HURL = "hurl";
        final static String HMD5 = "hmd5";
        /**
         * parse reads these into sctime and smtime; build never writes them.
         */
        final static String CTIME = "_ctime";
        final static String MTIME = "_mtime";
        final static String LCTIME = "lctime"; // 客户端的创建时间
        final static String LMTIME = "lmtime"; // 客户端的修改时间

        final static String FIRST_NAME = "fn";
        final static String LAST_NAME = "ln";
        final static String DISPLAY_NAME = "dn";
        final static String MIDDLE_NAME = "mn";
        final static String PRE = "pre";
        final static String AFT = "aft";
        final static String FMD5 = "fmd5";
        final static String RMD5 = "rmd5";

        final static String ORG = "org"; // 公司
        final static String NAME = "name";
        final static String DEP = "dep";
        final static String LOC = "loc";
        final static String TITLE = "title";
        final static String TYPE = "tp";
        final static String JOB_DESCRIPTION = "jd";
        final static String SYMBOL = "sb";
        final static String PHONETIC_NAME = "pn";

        final static String ORG_C = "c";// 公司
        /**
         * Every type code array except RE_TYPE ends with this code, and the matching name array
         * ends with OTHER_NAME at the same index.
         */
        final static String OTHER = "o";
        final static String OTHER_NAME = "其他";
        /**
         * Organization items use these eight keys, including the type key tp.
         */
        final static String[] ORG_ARRAY = new String[]{
                NAME, DEP, LOC, TITLE, TYPE, JOB_DESCRIPTION, SYMBOL,
                PHONETIC_NAME};
        final static String[] ORG_TYPE = new String[]{ORG_C, OTHER};
        final static String[] ORG_NAME = new String[]{"公司", OTHER_NAME};

        final static String NICK_NAME = "nn";// nickname 昵称
        final static String N_NAME = "n";

        final static String TEL = "tel";// tel 电话
        final static String NUM = "num";
        final static String TEL_C = "c";
        final static String TEL_CHOME = "ch";
        final static String TEL_CW = "cw";
        final static String TEL_TEL = "t";
        final static String TEL_H = "w";
        final static String TEL_HOME = "h";
        final static String TEL_F = "f";
        final static String TEL_FH = "fh";
        final static String TEL_FW = "fw";
        final static String TEL_P = "p";
        /**
         * Each phone item is stored under two keys, the number and then the type code.
         */
        final static String TEL_ARRAY[] = new String[]{NUM, TYPE};
        /**
         * Ten codes matched by index with TEL_NAME's ten labels; for example index 0 "c" pairs
         * with 手机号码 and index 9 "o" pairs with 其他.
         */
        final static String TEL_TYPE[] = new String[]{TEL_C, TEL_CHOME, TEL_CW, TEL_TEL, TEL_H,
                TEL_F, TEL_FH, TEL_FW, TEL_P, OTHER};
        final static String TEL_NAME[] = new String[]{"手机号码", "家庭手机", "商务手机", "电话号码", "家庭电话",
                "商务电话", "传真号码", "商务传真", "寻呼机", OTHER_NAME};

        /** 网站 **/
        final static String WEBSITE = "ws";
        final static String URL = "url";
        final static String WS_H = "h";
        final static String WS_W = "w";
        final static String WEB_ARRAY[] = new String[]{URL, TYPE};

        final static String WEB_TYPE[] = new String[]{WS_H, WS_W, OTHER};
        final static String WEB_NAME[] = new String[]{"家庭", "工作", OTHER_NAME};

        /** IM 四种模式 **/
        final static String IM = "im";
        final static String IM_HOME = "h";
        final static String IM_WORK = "w";
        final static String IM_PRT = "prt";
        final static String IM_OTHER = "o";
        // qq、msn、gtalk、skype、icq、aim、yah、jabber
        final static String IM_QQ = "qq";
        final static String IM_MSN = "msn";
        final static String IM_GTALK = "gtalk";
        final static String IM_SKYPE = "skype";
        final static String IM_ICQ = "icq";
        final static String IM_AIM = "aim";
        final static String IM_YAH = "yah";
        final static String IM_JABBER = "jabber";
        final static String IM_NUM = "num";
        /**
         * IM items carry a third key, prt. IM_PRTS lists its codes and IM_TYPE the codes stored
         * under tp.
         */
        final static String IM_ARRAY[] = new String[]{NUM, TYPE, IM_PRT};
        final static String IM_PRTS[] = new String[]{IM_QQ, IM_MSN, IM_GTALK, IM_SKYPE, IM_ICQ,
                IM_AIM, IM_YAH, IM_JABBER, OTHER};
        /**
         * Matches IM_PRTS index for index; only the last entry differs, holding the label 其他 where
         * IM_PRTS has the code "o".
         */
        final static String IM_NAME[] = new String[]{IM_QQ, IM_MSN, IM_GTALK, IM_SKYPE, IM_ICQ,
                IM_AIM, IM_YAH, IM_JABBER, OTHER_NAME};
        final static String IM_TYPE[] = new String[]{IM_HOME, IM_WORK, OTHER};

        final static String EM = "em";// email 邮箱
        final static String EMAIL_H = "h";
        final static String EMAIL_W = "w";
        final static String MA = "ma";
        final static String EM_ARRAY[] = new String[]{MA, TYPE};
        final static String EM_TYPE[] = new String[]{EMAIL_H, EMAIL_W, OTHER};
        final static String EM_NAME[] = new String[]{"家庭邮件", "工作邮件", OTHER_NAME};

        final static String ADDRESS = "adr"; // 地址
        final static String ADDR_H = "h";
        final static String ADDR_W = "w";
        final static String FOMATTED_ADDRESS = "fmaddr";
        final static String COUNTRY = "cntry";
        final static String PROVINCE = "prv";
        final static String CITY = "cty";
        final static String STREET = "strt";
        final static String ZIP = "zip";
        final static String NEIGHBORHOOD = "nb";
        final static String MAIL = "mail";
        /**
         * Address items use nine keys, one of them the type key tp.
         */
        final static String ADDR_ARRAY[] = new String[]{FOMATTED_ADDRESS,
                COUNTRY, PROVINCE, CITY, MAIL, STREET, ZIP, TYPE, NEIGHBORHOOD};
        final static String ADDR_TYPE[] = new String[]{ADDR_H, ADDR_W, OTHER};
        final static String ADDR_NAME[] = new String[]{"家庭", "工作", OTHER_NAME};

        /** 事件 **/
        final static String EVENT = "event";
        final static String TIME = "time";// 日期
        final static String EVENT_ARRAY[] = new String[]{TIME, TYPE};
        final static String EVENT_BIRTH = "b";
        final static String EVENT_YEAR = "y";
        final static String EVENT_TYPE[] = new String[]{EVENT_BIRTH, EVENT_YEAR, OTHER};
        final static String EVENT_NAME[] = new String[]{"生日", "周年纪念日", OTHER_NAME};

        // 和我的关系
        final static String RELATION = "rl";
        final static String R = "r";
        final static String RE_ARRAY[] = new String[]{R, TYPE};
        /**
         * Relation has a single type entry and a single name entry, and here the type entry is the
         * tp key itself, not a list of codes.
         */
        final static String RE_TYPE[] = new String[]{TYPE};
        final static String RE_NAME[] = new String[]{"和我的关系"};

        // 备注
        final static String NOTE = "note";
        final static String NOTE_N = "n";

        // 删除
        final static String IS_DEL = "_isdelete";    // 是否删除
        final static String DEV_ID = "dev_id";        // 设备id


        final static String ERROR_CODE = "error_code";

        final static String DATA1 = "other";
        /**
         * Every top-level key that parse reads, plus _isdelete. build passes it to
         * PimUtil.buildUnrecJson and parse passes it to PimUtil.parse2String.
         */
        final static String BASE_ARRAY[] = new String[]{LUID, GUID, HURL, HMD5, CTIME, MTIME, LCTIME,
                LMTIME, FIRST_NAME, LAST_NAME, DISPLAY_NAME, MIDDLE_NAME, PRE, AFT, ORG,
                NICK_NAME, TEL, WEBSITE, IM, EM, ADDRESS, EVENT, RELATION, NOTE,IS_DEL};
    }
}
