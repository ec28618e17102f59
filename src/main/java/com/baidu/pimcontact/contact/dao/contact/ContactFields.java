/*
 * Holds string tables for contact fields. The PUBLIC_ arrays list entry keys and type codes. The
 * unprefixed type arrays are ordered so that each code's position equals the matching
 * ContactsContract type constant. Two maps link short keys to the Data table's generic dataN
 * columns.
 */
package com.baidu.pimcontact.contact.dao.contact;

import java.util.HashMap;

public class ContactFields {

    /**
     * Each PUBLIC_*_ARRAYS lists the keys of one entry kind, and the matching PUBLIC_*_TYPES lists
     * its codes in an order that differs from the indexed arrays below.
     */
    public static final String[] PUBLIC_PHONE_ARRAYS = new String[] { "num", "tp" };
    public static final String[] PUBLIC_PHONE_TYPES = new String[] { "c", "ch", "cw", "t", "h", "w", "f", "fh", "fw",
            "p", "ca", "as", "o" };

    public static final String[] PUBLIC_ORGANIZATION_ARRAYS = new String[] { "name", "dep", "loc", "title", "tp" };
    public static final String[] PUBLIC_ORGANIZATION_TYPES = new String[] { "c", "o" };

    public static final String[] PUBLIC_IM_ARRAYS = new String[] { "num", "tp", "prt" };
    public static final String[] PUBLIC_IM_PROTOCOLS_TYPES = new String[] { "qq", "msn", "gtalk", "skype", "icq",
            "aim", "yah", "jabber", "o" };

    public static final String[] PUBLIC_EM_ARRAYS = new String[] { "ma", "tp" };

    public static final String[] PUBLIC_WEBSITE_ARRAYS = new String[] { "url", "tp" };

    public static final String[] PUBLIC_ADDRESS_ARRAYS = new String[] { "cntry", "prv", "cty", "mail", "strt", "zip",
            "tp" };

    public static final String[] PUBLIC_WEBSITE_EMAIL_ADDR_TYPES = new String[] { "h", "w", "o" };

    public static final String[] PUBLIC_EVENT_ARRAYS = new String[] { "time", "tp" };
    public static final String[] PUBLIC_EVENT_TYPES = new String[] { "b", "y", "o" };

    public static final String[] PUBLIC_RELATION_ARRAYS = new String[] { "r", "tp" };
    public static final String[] PUBLIC_RELATIVE_TYPES = new String[] { "as", "ch", "sp" };

    public static final String[] PUBLIC_ORG_TYPES = new String[] { "name", "dep", "loc", "title", "tp" };

    /**
     * The position of each code matches the Phone TYPE_ value, from 0 for custom to 20 for "mms";
     * for example, index 2, "c", lines up with TYPE_MOBILE. Inserting or reordering entries shifts
     * every later mapping.
     */
    public static final String[] PHONE_TYPES = new String[] { "custom", "h", "c", "w", "fw", "fh", "p", "o",
            "callback", "ca", "company_main", "Isdn", "main", "f", "radio", "telex", "tty_ttd", "cw", "work_pager",
            "as", "mms" };

    /**
     * Positions follow the Relation TYPE_ values, from "custom" at 0 to "sp" at 14.
     */
    public static final String[] RELATIVE_TYPES = new String[] { "custom", "as", "brother", "ch", "domestic_parent",
            "father", "friend", "manager", "mother", "parent", "partner", "referred_by", "relative", "sister", "sp", };

    // custom, home, work, other, mobile
    public static final String[] EMAIL_TYPES = new String[] { "custom", "h", "w", "o", "mobile" };

    // custom, home, work, other
    public static final String[] ADDR_TYPES = new String[] { "custom", "h", "w", "o" };

    // custom, homepage, blog, profile, home, work, ftp, other
    public static final String[] WEBSITE_TYPES = new String[] { "custom", "homepage", "blog", "profile", "h", "w",
            "ftp", "o" };

    // custom, anniversary, other, birthday
    public static final String[] EVENT_TYPES = new String[] { "custom", "y", "o", "b" };

    // 与数据库data2字段对应 TYPE_CUSTOM, TYPE_WORK, TYPE_OTHER
    public static final String[] ORGANIZATION_TYPES = new String[] { "custom", "c", "o" };

    /**
     * Positions follow the Im PROTOCOL_ values, from "aim" at 0 to "NETMEETING" at 8.
     */
    public static final String[] IM_PROTOCOLS = new String[] { "aim", "msn", "yah", "skype", "qq", "gtalk", "icq",
            "jabber", "NETMEETING" };

    /**
     * Maps organization keys to Data columns; "tp" goes to data2, the column whose values
     * ORGANIZATION_TYPES indexes. "jd", "sb" and "pn" appear here but not in
     * PUBLIC_ORGANIZATION_ARRAYS, and data3 has no key.
     */
    public static final HashMap<String, String> ORG_SKEY2DBDATA = new HashMap<String, String>();
    static {
        ORG_SKEY2DBDATA.put("name", "data1");
        ORG_SKEY2DBDATA.put("tp", "data2");
        ORG_SKEY2DBDATA.put("title", "data4");
        ORG_SKEY2DBDATA.put("dep", "data5");
        ORG_SKEY2DBDATA.put("jd", "data6");
        ORG_SKEY2DBDATA.put("sb", "data7");
        ORG_SKEY2DBDATA.put("pn", "data8");
        ORG_SKEY2DBDATA.put("loc", "data9");
    }

    /**
     * Maps address keys to Data columns; "nb" has a column here but is not listed in
     * PUBLIC_ADDRESS_ARRAYS, and data3 has no key.
     */
    public static final HashMap<String, String> ADRESS_SKEY2DBDATA = new HashMap<String, String>();
    static {
        ADRESS_SKEY2DBDATA.put("cntry", "data10");
        ADRESS_SKEY2DBDATA.put("prv", "data8");
        ADRESS_SKEY2DBDATA.put("cty", "data7");
        ADRESS_SKEY2DBDATA.put("nb", "data6");
        ADRESS_SKEY2DBDATA.put("mail", "data5");
        ADRESS_SKEY2DBDATA.put("strt", "data4");
        ADRESS_SKEY2DBDATA.put("zip", "data9");
        ADRESS_SKEY2DBDATA.put("tp", "data2");
    }
}
